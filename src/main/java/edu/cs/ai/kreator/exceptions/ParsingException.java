package edu.cs.ai.kreator.exceptions;

/**
 * Thrown when a file cannot be parsed; the message names the file and the line.
 */
public class ParsingException extends Exception {

	/**
	 * Creates the exception.
	 * @param message what went wrong
	 */
	public ParsingException(String message) {
		super(message);
	}
}
