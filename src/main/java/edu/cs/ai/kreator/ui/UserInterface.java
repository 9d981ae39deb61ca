package edu.cs.ai.kreator.ui;

import java.io.File;
import java.io.IOException;

/**
 * The user interface: it keeps the file that is open.
 */
public class UserInterface {

	private KreatorFile currentOpenFile;

	/**
	 * Opens a file; it becomes the current open file.
	 * @param file the file
	 * @throws IOException if the file cannot be read
	 */
	public void openFile(File file) throws IOException {
		currentOpenFile = new KreatorFile(file);
	}

	/**
	 * @return the current open file, null if none
	 */
	public KreatorFile getCurrentOpenFile() {
		return currentOpenFile;
	}
}
