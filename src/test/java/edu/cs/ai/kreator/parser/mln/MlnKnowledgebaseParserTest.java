/*
 * Tests that parsing a .mln file yields a knowledge base whose language lists the declared sorts
 * and predicates, and that syntax and declaration errors surface as ParsingException messages
 * naming the offending line.
 */
package edu.cs.ai.kreator.parser.mln;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.cs.ai.kreator.exceptions.ParsingException;
import edu.cs.ai.kreator.models.mln.MlnKnowledgeBase;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests parsing .mln files.
 */
public class MlnKnowledgebaseParserTest {

	/**
	 * Gives each test a fresh directory for throwaway model files, deleted after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void parsesTheWholeLanguageOfTheExampleModel() throws Exception {
		File file = new File("examples/mln/smoking.mln");
		MlnKnowledgeBase kb = new MlnKnowledgebaseParser().parse(file);

		assertEquals(file, kb.getBaseMlnFile());
		// Sorts come first, then predicates; the quotes around "Chris Doe" and the ! after year
		// are kept in the output.
		assertEquals("sorts:\n"
				+ "  person = {Anna, Bob, \"Chris Doe\"}\n"
				+ "  year = {1, 2, 3}\n"
				+ "  size = {1, 2, 10}\n"
				+ "predicates:\n"
				+ "  Smokes(person)\n"
				+ "  Cancer(person)\n"
				+ "  Friends(person,person)\n"
				+ "  Born(person,year!)\n"
				+ "  Rain\n"
				+ "  tall(person)\n", kb.getLanguage().toString());
		// Argument sorts are indexed from zero, so 1 is Born's second argument.
		assertEquals("year", kb.getLanguage().getExistingPredicate("Born").getArgSort(1).getName());
	}

	@Test
	public void generatedParserHasTheTokenTypesOfTheWalker() {
		assertArrayEquals(MlnWalker.tokenNames, MlnParser.tokenNames);
	}

	@Test
	public void errorsBecomeParsingExceptionsNamingTheLine() throws Exception {
		assertParsingError("person = {Anna}\nSmokes(person)\n1 Smokes(x) => Cancer(x)\n", "[Line 3:");
		assertParsingError("person = {Anna}\nSmokes(person)\nSmokes(x) =>\n", "line 4:");
		assertParsingError("person = {Anna}\nSmokes(person)\nSmokes(person)\n", "[Line 3:");
	}

	private void assertParsingError(String model, String line) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), model.getBytes());
		try {
			new MlnKnowledgebaseParser().parse(file);
			// fail throws an AssertionError, which the catch below does not take, so it still
			// fails the test.
			fail("no ParsingException for: " + model);
		} catch (ParsingException ex) {
			// The actual message is the assertion text, so a mismatch shows what was reported.
			assertTrue(ex.getMessage(), ex.getMessage().contains(line));
		}
	}
}
