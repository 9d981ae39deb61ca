package edu.cs.ai.kreator.exceptions;

/**
 * Thrown when a ground-atom file cannot be parsed.
 */
public class GroundAtomParsingException extends ParsingException {

	/**
	 * Creates the exception.
	 * @param message what went wrong
	 */
	public GroundAtomParsingException(String message) {
		super(message);
	}
}
