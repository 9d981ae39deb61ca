package edu.cs.ai.kreator.misc.util;

/**
 * Helpers for file name extensions.
 */
public class Extensions {

	/**
	 * @param fileName a file name
	 * @return the text after its last '.', "" if it has none
	 */
	public static String getExtension(String fileName) {
		int dot = fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot + 1);
	}
}
