/*
 * Runs queries on smoking.mln, which is copied to a temporary folder and parsed before each test,
 * and checks the errors they raise. The cases are a question that is not one true atom, a
 * configured path without Alchemy's programs, and an interrupted thread. A further test checks
 * that the result file is closed after a query. Question and evidence atoms are parsed over the
 * model's own language, so they may use only its predicates.
 */
package edu.cs.ai.kreator.models.mln;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import edu.cs.ai.kreator.control.KreatorWorker;
import edu.cs.ai.kreator.control.config.ConfigurationFacility;
import edu.cs.ai.kreator.exceptions.AlchemyException;
import edu.cs.ai.kreator.exceptions.runtime.AbortedQueryException;
import edu.cs.ai.kreator.logic.AtomExpression;
import edu.cs.ai.kreator.models.Query;
import edu.cs.ai.kreator.parser.groundatom.QueryAndGroundAtomParsingFacility;
import edu.cs.ai.kreator.parser.mln.MlnKnowledgebaseParser;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests the errors of MLN queries.
 */
public class MlnKnowledgeBaseTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MlnKnowledgeBase kb;

	@Before
	public void parseModel() throws Exception {
		ConfigurationFacility.initialize("non-svn/kreater_config_local.xml");
		File model = folder.newFile("smoking.mln");
		// The copy makes files written beside the model, such as temp_alchemy_output.txt, go to
		// the temporary folder.
		Files.copy(new File("examples/mln/smoking.mln").toPath(), model.toPath(), StandardCopyOption.REPLACE_EXISTING);
		kb = new MlnKnowledgebaseParser().parse(model);
	}

	@After
	public void restoreConfiguration() throws Exception {
		ConfigurationFacility.initialize("non-svn/kreater_config_local.xml");
	}

	@Test
	public void asksForOneTrueAtomOnly() throws Exception {
		// A negated question is rejected, and so are two question atoms.
		assertAlchemyError(query("!Cancer(Bob)", "Smokes(Bob)"), "*true* atom expressions only");
		assertAlchemyError(query("Cancer(Bob)\nCancer(Anna)", "Smokes(Bob)"), "more than one atom");
	}

	@Test
	public void aPathWithoutThePrograms() throws Exception {
		File configuration = folder.newFile("configuration.xml");
		// A Java properties XML file whose path entry is a new, empty folder.
		Files.write(configuration.toPath(), ("<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">"
				+ "<properties><entry key=\"path\">" + folder.newFolder() + "</entry></properties>").getBytes());
		ConfigurationFacility.initialize(configuration.getPath());

		assertAlchemyError(query("Cancer(Bob)", "Smokes(Bob)"), "Error while starting the Alchemy process");
	}

	@Test
	public void anInterruptedWorkerAbortsTheQuery() throws Exception {
		final Query query = query("Cancer(Bob)", "Smokes(Bob)");
		KreatorWorker<Double> worker = new KreatorWorker<Double>(() -> {
			// The flag is set on the worker's own thread before query runs, so the query finds it
			// already set.
			Thread.currentThread().interrupt();
			return kb.query(query);
		});
		worker.start();
		worker.join();

		// The worker holds the exception rather than throwing it; it must be an
		// AbortedQueryException.
		assertTrue(String.valueOf(worker.getException()), worker.getException() instanceof AbortedQueryException);
	}

	@Test
	public void closesTheResultFileAfterReadingIt() throws Exception {
		kb.query(query("Cancer(Bob)", "Smokes(Bob)"));

		File result = new File(folder.getRoot(), "temp_alchemy_output.txt").getCanonicalFile();
		// On Linux /proc/self/fd lists this process's open descriptors as links; getCanonicalFile
		// resolves each link to its file for the comparison.
		for (File descriptor : new File("/proc/self/fd").listFiles()) {
			assertNotEquals("still open", result, descriptor.getCanonicalFile());
		}
	}

	private void assertAlchemyError(Query query, String message) throws Exception {
		try {
			kb.query(query);
			fail("no AlchemyException: " + message);
		} catch (AlchemyException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains(message));
		}
	}

	private Query query(String question, String evidence) throws Exception {
		return new Query(atoms(question), atoms(evidence));
	}

	private List<AtomExpression> atoms(String text) throws Exception {
		// Each call writes a new temporary file, since the parser reads only files.
		File file = folder.newFile();
		Files.write(file.toPath(), text.getBytes());
		return QueryAndGroundAtomParsingFacility.parseGroundAtomExpressions(file, kb.getLanguage());
	}
}
