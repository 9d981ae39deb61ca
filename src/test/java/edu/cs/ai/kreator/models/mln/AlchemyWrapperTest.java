/*
 * Checks how AlchemyWrapper writes atoms and predicates as Alchemy text, names its output files,
 * writes database and declaration files and reports write failures. With the local configuration
 * it also runs weight learning on a small MLN. Each test builds its sorts and predicates in the
 * langFac field, which JUnit creates afresh for every test method.
 */
package edu.cs.ai.kreator.models.mln;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.cs.ai.kreator.control.config.ConfigurationFacility;
import edu.cs.ai.kreator.exceptions.AlchemyException;
import edu.cs.ai.kreator.logic.AtomExpression;
import edu.cs.ai.kreator.logic.GeneralizedAtom;
import edu.cs.ai.kreator.logic.LanguageFactory;
import edu.cs.ai.kreator.logic.Literal;
import edu.cs.ai.kreator.logic.Term;
import edu.cs.ai.kreator.logic.VariableFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests the rules by which Alchemy's files and names are written.
 */
public class AlchemyWrapperTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final LanguageFactory langFac = new LanguageFactory(
			LanguageFactory.GrammarStyle.UPPER_CASE_CONSTS_AND_LOWER_CASE_VARS, true);

	@Test
	public void writesAtomsAndPredicates() throws Exception {
		LanguageFactory.Sort sort = langFac.getSort("Person");
		LanguageFactory.GeneralizedPredicate friends = langFac.getPredicate("Friends", Arrays.asList(sort, sort),
				new ArrayList<Integer>());
		GeneralizedAtom atom = new GeneralizedAtom(friends,
				Arrays.<Term>asList(langFac.getConstant("anna", sort), new VariableFactory.Variable("X")));

		// With true the constant anna is written capitalised and the variable X lower-case; with
		// false both keep their given case.
		assertEquals("Friends(Anna,x)", AlchemyWrapper.atomToString(atom, true));
		assertEquals("Friends(anna,X)", AlchemyWrapper.atomToString(atom, false));
		// The declaration names each argument by its sort, lower-cased, so Person becomes person.
		assertEquals("Friends(person,person)", AlchemyWrapper.predicateToString(friends));
	}

	@Test
	public void generatesOutputNames() {
		assertEquals("model_learned_structure.mln",
				AlchemyWrapper.AlchemyOperation.LEARN_STRUCTURE.generateOutputName("model.mln"));
		// Inference output has a fixed name, whatever the model file is called.
		assertEquals("temp_alchemy_output.txt", AlchemyWrapper.AlchemyOperation.INFERENCE.generateOutputName("model.mln"));
	}

	@Test
	public void databaseFileMarksFalseAtoms() throws Exception {
		LanguageFactory.Sort sort = langFac.getSort("person");
		LanguageFactory.GeneralizedPredicate smokes = langFac.getPredicate("Smokes", Arrays.asList(sort),
				new ArrayList<Integer>());
		LanguageFactory.GeneralizedPredicate rain = langFac.getPredicate("Rain", new ArrayList<LanguageFactory.Sort>(),
				new ArrayList<Integer>());
		File file = folder.newFile();

		AlchemyWrapper.createDatabaseFile(Arrays.asList(
				new AtomExpression(new GeneralizedAtom(smokes, Arrays.<Term>asList(langFac.getConstant("bob", sort))),
						Literal.TruthValue.FALSE.toString()),
				new AtomExpression(new GeneralizedAtom(rain, new ArrayList<Term>()), Literal.TruthValue.TRUE.toString())),
				file);

		// The false atom gets a leading !, the arity-0 Rain has no parentheses, and each atom ends
		// with \n.
		assertEquals("!Smokes(Bob)\nRain\n", new String(Files.readAllBytes(file.toPath())));
	}

	@Test
	public void filesThatCannotBeWrittenAreReported() throws Exception {
		// The folder missing is never created, so opening the file fails.
		File missing = new File(folder.getRoot(), "missing/file.db");
		List<AtomExpression> noAtoms = new ArrayList<AtomExpression>();
		List<LanguageFactory.GeneralizedPredicate> noPredicates = new ArrayList<LanguageFactory.GeneralizedPredicate>();

		assertWriteError(() -> AlchemyWrapper.createDatabaseFile(noAtoms, missing), "cannot be opened");
		assertWriteError(() -> AlchemyWrapper.createMlnDeclarationFile(noPredicates, missing), "cannot be opened");
		// a full disk: the buffered text fails when it is flushed on closing
		assertWriteError(() -> AlchemyWrapper.createMlnDeclarationFile(noPredicates, new File("/dev/full")),
				"Error while closing");
	}

	/**
	 * The lambdas must throw the checked AlchemyException, which no standard functional interface
	 * allows; write returns String to match the methods it wraps.
	 */
	private interface FileWrite {
		String write() throws AlchemyException;
	}

	private void assertWriteError(FileWrite write, String message) {
		try {
			write.write();
			// fail throws an AssertionError, which the catch below does not take, so a call that
			// raises no error fails the test.
			fail("no AlchemyException: " + message);
		} catch (AlchemyException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains(message));
		}
	}

	@Test
	public void learnsWeightsOfSoftFormulasBesideTheMln() throws Exception {
		// Loads the configuration that says where Alchemy's programs are.
		ConfigurationFacility.initialize("non-svn/kreater_config_local.xml");
		File mln = folder.newFile("start.mln");
		Files.write(mln.toPath(), Arrays.asList("person = {Anna, Bob}", "game = {Chess, Go}", "Plays(person)",
				"Likes(person, game)", "0.5 Plays(h) => Likes(h, g)", "Likes(h, g) => Plays(h)."));
		File samples = folder.newFile("samples.db");
		Files.write(samples.toPath(), Arrays.asList("Plays(Anna)", "Plays(Bob)", "Plays(Carl)", "!Plays(Dan)",
				"Likes(Anna, Chess)", "Likes(Bob, Go)", "!Likes(Bob, Chess)"));

		String learned = AlchemyWrapper.runAlchemy(AlchemyWrapper.AlchemyOperation.LEARN_PARAMETERS, mln, samples,
				null, "");

		// The name inserts _learned_parameters before .mln, and the file is written beside the
		// MLN.
		assertEquals("start_learned_parameters.mln", learned);
		// 5 true and 2 false atoms of Plays and Likes: ln(6/3)
		List<String> lines = Files.readAllLines(new File(folder.getRoot(), learned).toPath());
		assertEquals("0.693147 Plays(h) => Likes(h, g)", lines.get(4));
		assertEquals("Likes(h, g) => Plays(h).", lines.get(5));
	}
}
