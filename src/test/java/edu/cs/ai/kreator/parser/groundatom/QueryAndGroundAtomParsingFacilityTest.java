/*
 * Builds languages from ground-atom files and parses atoms over them. It checks the sorts,
 * predicates and truth values, and the file-and-line text of each parse error. Each call to write
 * puts its text in a new temporary file.
 */
package edu.cs.ai.kreator.parser.groundatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.cs.ai.kreator.exceptions.GroundAtomParsingException;
import edu.cs.ai.kreator.logic.AtomExpression;
import edu.cs.ai.kreator.logic.LanguageFactory;
import edu.cs.ai.kreator.logic.Literal;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests reading ground-atom files.
 */
public class QueryAndGroundAtomParsingFacilityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void readsTrueAndFalseAtomsOverTheBuiltLanguage() throws Exception {
		// The comment and the blank line are skipped, leaving three atoms; Rain has no arguments.
		File file = write("// samples\nAdvises(Ann, Bob)\n\n!Advises(Bob, Ann)\nRain\n");
		LanguageFactory langFac = QueryAndGroundAtomParsingFacility.constructLanguageFactoryFromGroundAtomExpressions(file);
		List<AtomExpression> atoms = QueryAndGroundAtomParsingFacility.parseGroundAtomExpressions(file, langFac);

		// All constants share the one sort Thing, listed in order of first appearance, and the
		// arity-0 predicate is printed bare.
		assertEquals("sorts:\n  Thing = {Ann, Bob}\npredicates:\n  Advises(Thing,Thing)\n  Rain\n", langFac.toString());
		assertEquals(3, atoms.size());
		assertEquals(Literal.TruthValue.TRUE.toString(), atoms.get(0).getValue());
		// The negation lives in the value, not the atom, which prints without spaces.
		assertEquals("Advises(Bob,Ann)", atoms.get(1).getAtom().toString());
		assertEquals(Literal.TruthValue.FALSE.toString(), atoms.get(1).getValue());
	}

	@Test
	public void badLinesGiveErrorsNamingFileAndLine() throws Exception {
		File language = write("Advises(Ann, Bob)\n");
		// This language knows only Advises, with two arguments.
		LanguageFactory langFac = QueryAndGroundAtomParsingFacility.constructLanguageFactoryFromGroundAtomExpressions(language);

		assertError(write("Advises(Ann, Bob)\nKnows(Ann)\n"), langFac, "line 2: unknown predicate 'Knows'");
		assertError(write("Advises(Ann)\n"), langFac, "line 1: the predicate Advises(Thing,Thing) takes 2 arguments");
		// The split keeps the empty argument between the commas, and it is not a constant.
		assertError(write("Advises(Ann,, Bob)\n"), langFac, "line 1: malformed ground atom");
		// Without its closing parenthesis the line no longer matches the whole atom pattern.
		assertError(write("Advises(Ann, Bob\n"), langFac, "line 1: malformed ground atom");
		try {
			QueryAndGroundAtomParsingFacility.constructLanguageFactoryFromGroundAtomExpressions(write("Rain\nRain(Ann)\n"));
			fail("no error on a predicate at two arities");
		} catch (GroundAtomParsingException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains("line 2: the predicate 'Rain' appears at arities 0 and 1"));
		}
	}

	private void assertError(File file, LanguageFactory langFac, String message) throws Exception {
		try {
			QueryAndGroundAtomParsingFacility.parseGroundAtomExpressions(file, langFac);
			fail("no error for " + message);
		} catch (GroundAtomParsingException ex) {
			// The message starts with the file's path, then ", line N: ".
			assertTrue(ex.getMessage(), ex.getMessage().startsWith(file.getPath() + ", " + message));
		}
	}

	private File write(String text) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), text.getBytes());
		return file;
	}
}
