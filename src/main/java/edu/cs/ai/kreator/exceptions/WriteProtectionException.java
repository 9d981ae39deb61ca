package edu.cs.ai.kreator.exceptions;

/**
 * Thrown when a language factory that is not extendable would be extended.
 */
public class WriteProtectionException extends Exception {

	/**
	 * Creates the exception.
	 * @param message what went wrong
	 */
	public WriteProtectionException(String message) {
		super(message);
	}
}
