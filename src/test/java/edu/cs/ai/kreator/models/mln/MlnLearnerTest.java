/*
 * Checks MlnLearner's main, capturing from System.out the learned MLN and weights it prints.
 * Checks the argument tests of learnModel, which must throw IllegalArgumentException for empty
 * data and for a starting model that is not an MlnKnowledgeBase.
 */
package edu.cs.ai.kreator.models.mln;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.cs.ai.kreator.control.config.ConfigurationFacility;
import edu.cs.ai.kreator.logic.AtomExpression;
import edu.cs.ai.kreator.logic.LanguageFactory;
import edu.cs.ai.kreator.models.Knowledgebase;
import edu.cs.ai.kreator.models.Query;
import edu.cs.ai.kreator.parser.groundatom.QueryAndGroundAtomParsingFacility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/**
 * Tests the MLN learner.
 */
public class MlnLearnerTest {

	@Test
	public void mainPrintsTheLearnedMln() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush makes every print reach the buffer; finally restores the real stream even if
		// main throws.
		System.setOut(new PrintStream(printed, true));
		try {
			MlnLearner.main(new String[0]);
		} finally {
			System.setOut(out);
		}

		// Each weight is ln((true + 1) / (false + 1)) of the counts below: ln(3/4) = -0.287682,
		// ln(4/2) = 0.693147, ln(4/4) = 0.
		String text = printed.toString();
		// 2 true and 3 false Professor atoms, 3 true and 1 false Student atoms, 3 and 3 Advises atoms
		assertTrue(text, text.contains("-0.287682 Professor(a1)\n0.693147 Student(a1)\n0.000000 Advises(a1,a2)\n"));
		// Without a starting MLN the one sort is thing and lists no constants.
		assertTrue(text, text.contains("Learned MLN: sorts:\n  thing = {}\npredicates:\n  Professor(thing)\n"
				+ "  Student(thing)\n  Advises(thing,thing)\n"));
	}

	@Test
	public void rejectsEmptyDataAndAStartingPointOfAnotherModel() throws Exception {
		ConfigurationFacility.initialize("non-svn/kreater_config_local.xml");
		File samples = new File("examples/intern/learning/university_small.krsa");
		LanguageFactory langFac = QueryAndGroundAtomParsingFacility.constructLanguageFactoryFromGroundAtomExpressions(samples);
		List<AtomExpression> data = QueryAndGroundAtomParsingFacility.parseGroundAtomExpressions(samples, langFac);
		// Supplies only what Knowledgebase requires; not being an MlnKnowledgeBase, it must be
		// refused as a starting point.
		Knowledgebase otherModel = new Knowledgebase(langFac) {
			public List<AtomExpression> generateData(int numDataSets) {
				return data;
			}

			public Double query(Query query) {
				return 1.0;
			}

			public Set<LanguageFactory.GeneralizedPredicate> getAppearingPredicates() {
				return null;
			}

			public String getDescription() {
				return "another model";
			}
		};

		assertRejected(() -> new MlnLearner().learnModel(new ArrayList<AtomExpression>()), "'data' must not be empty");
		assertRejected(() -> new MlnLearner().learnModel(otherModel, data), "must be of the type MlnKnowledgeBase");
	}

	/**
	 * Lets the lambdas throw checked exceptions.
	 */
	private interface Learning {
		void run() throws Exception;
	}

	private static void assertRejected(Learning learning, String message) throws Exception {
		try {
			learning.run();
			// fail's AssertionError is not an IllegalArgumentException, so it escapes the catch.
			fail("not rejected: " + message);
		} catch (IllegalArgumentException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains(message));
		}
	}
}
