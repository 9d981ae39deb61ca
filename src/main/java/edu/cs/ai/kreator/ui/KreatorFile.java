package edu.cs.ai.kreator.ui;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A file open in the user interface, with the text it was opened with.
 */
public class KreatorFile {

	private final String fileContent;

	/**
	 * Opens a file: reads its text.
	 * @param file the file
	 * @throws IOException if the file cannot be read
	 */
	public KreatorFile(File file) throws IOException {
		this.fileContent = new String(Files.readAllBytes(file.toPath()));
	}

	/**
	 * @return the text of the file
	 */
	public String getFileContent() {
		return fileContent;
	}
}
