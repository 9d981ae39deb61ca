package edu.cs.ai.kreator.exceptions;

/**
 * Thrown when a query on a knowledge base fails.
 */
public class QueryException extends Exception {

	/**
	 * Creates the exception.
	 * @param message what went wrong
	 */
	public QueryException(String message) {
		super(message);
	}
}
