package edu.cs.ai.kreator.exceptions;

/**
 * Thrown when learning a model fails; it keeps the failure that caused it.
 */
public class GeneralLearningException extends Exception {

	/**
	 * Creates the exception.
	 * @param message what went wrong
	 * @param cause the failure that caused it
	 */
	public GeneralLearningException(String message, Throwable cause) {
		super(message, cause);
	}
}
