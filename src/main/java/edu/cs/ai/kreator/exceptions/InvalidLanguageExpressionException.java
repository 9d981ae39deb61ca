package edu.cs.ai.kreator.exceptions;

/**
 * Thrown when an expression does not fit the language of a knowledge base.
 */
public class InvalidLanguageExpressionException extends Exception {

	/**
	 * Creates the exception.
	 * @param message what went wrong
	 */
	public InvalidLanguageExpressionException(String message) {
		super(message);
	}
}
