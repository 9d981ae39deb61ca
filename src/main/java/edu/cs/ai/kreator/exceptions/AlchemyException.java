package edu.cs.ai.kreator.exceptions;

/**
 * Thrown when a call of Alchemy fails.
 */
public class AlchemyException extends QueryException {

	/**
	 * Creates the exception.
	 * @param message what went wrong
	 */
	public AlchemyException(String message) {
		super(message);
	}
}
