package edu.cs.ai.kreator.control;

/**
 * The console of a worker: verbose lines go to standard error.
 */
public class KreatorConsole {

	/**
	 * Prints a verbose line.
	 * @param line the line
	 */
	public void printVerboseLine(String line) {
		System.err.println(line);
	}
}
