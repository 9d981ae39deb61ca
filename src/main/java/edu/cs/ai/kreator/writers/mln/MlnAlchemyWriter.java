package edu.cs.ai.kreator.writers.mln;

import edu.cs.ai.kreator.models.Knowledgebase;
import edu.cs.ai.kreator.models.mln.MlnKnowledgeBase;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Writes an MLN knowledge base in Alchemy format: the text of its base .mln file.
 */
public class MlnAlchemyWriter {

	/**
	 * Writes the knowledge base.
	 * @param kb an {@link MlnKnowledgeBase}
	 * @param file the file to write
	 * @throws IOException if the base file cannot be read or the file cannot be written
	 */
	public void write(Knowledgebase kb, File file) throws IOException {
		if (!(kb instanceof MlnKnowledgeBase)) {
			throw new IllegalArgumentException("'kb' must be of the type MlnKnowledgeBase");
		}
		Files.copy(((MlnKnowledgeBase) kb).getBaseMlnFile().toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
