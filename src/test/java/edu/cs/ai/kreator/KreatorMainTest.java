/*
 * Each test starts KreatorMain as its own Java process with this JVM's class path and working
 * directory. It checks what the process prints, and for learn and write it also checks the files
 * left behind. The helper run stores the exit value and the standard-error text in fields, so a
 * test reads them only after its call. copy puts a model in the per-test temporary folder, so that
 * outputs named after the model land there.
 */
package edu.cs.ai.kreator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests each job through the start, run as a user runs it: a program of its own, from the
 * repository root, reading what it prints.
 */
public class KreatorMainTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Overwritten by every run with the last process's exit value and standard-error text.
	 */
	private int exitValue;
	private String errors;

	@Test
	public void queryPrintsTheProbabilityInferred() throws Exception {
		// Copied so that files written beside the model go to the temporary folder rather than
		// into examples/mln.
		File model = copy("examples/mln/smoking.mln");
		String printed = run("query", model.getPath(), "examples/mln/question.krsa", "examples/mln/evidence.krsa");

		// Cancer(Bob) is not in the evidence, and 0.7 Cancer(x) is the one unit formula on Cancer
		assertTrue(printed, printed.endsWith(String.format("%.6f%n", 1 / (1 + Math.exp(-0.7)))));
		assertEquals(errors, 0, exitValue);
	}

	@Test
	public void learnFromSamples() throws Exception {
		// With no starting MLN the learned file's name comes from no model and resolves against
		// the working directory, hence the absolute path.
		String printed = run("learn", "examples/intern/learning/university_small.krsa");

		assertTrue(printed, printed.contains("Learned MLN: " + new File("new_mln_learned_structure.mln").getAbsolutePath()
				+ "\nsorts:\n  thing = {}\npredicates:\n  Professor(thing)\n  Student(thing)\n  Advises(thing,thing)\n"));
	}

	@Test
	public void learnFromAStartingMlnOutsideTheWorkingDirectory() throws Exception {
		File start = copy("examples/mln/university_start.mln");
		// The learned file takes the start file's name plus _learned_structure and lies in the
		// start file's folder, not the working directory.
		File learned = new File(folder.getRoot(), "university_start_learned_structure.mln");
		String printed = run("learn", "examples/intern/learning/university_small.krsa", start.getPath());

		assertTrue(printed, printed.contains("Learned MLN: " + learned.getPath() + "\nsorts:\n"
				+ "  person = {Smith, Jones, Ann, Bob, Carl}\npredicates:\n  Professor(person)\n"));
		String text = new String(Files.readAllBytes(learned.toPath()));
		assertTrue(text, text.endsWith("-0.287682 Professor(a1)\n0.693147 Student(a1)\n0.000000 Advises(a1,a2)\n"));
	}

	@Test
	public void latexOfTheOpenFile() throws Exception {
		String printed = run("latex", "examples/mln/university_start.mln");

		// The set braces are escaped as \{ and \}, and each row ends with a \\ line break and a
		// space.
		assertTrue(printed, printed.contains("person = \\{Smith, Jones, Ann, Bob, Carl\\} \\\\ \n"));
		assertTrue(printed, printed.contains("1 Advises(x, y) \\Rightarrow Professor(x) \\wedge Student(y) \\\\ \n"));
		assertTrue(printed, printed.endsWith("\\end{array} \n\\end{eqnarray*}\n"));
	}

	@Test
	public void writeInAlchemyFormat() throws Exception {
		File target = new File(folder.getRoot(), "written.mln");
		run("write", "examples/mln/smoking.mln", target.getPath());

		// Writing in Alchemy format must reproduce the source file byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("examples/mln/smoking.mln").toPath()), Files.readAllBytes(target.toPath()));
	}

	@Test
	public void configPrintsTheOptionsWithTheirValues() throws Exception {
		String printed = run("config");

		// Each level is indented two spaces deeper, and each value follows "= " on its own line,
		// empty for the argument options; only the start of the output is checked.
		assertTrue(printed, printed.startsWith("[mln] Markov Logic Networks: Markov Logic Networks Configuration\n"
				+ "  [alchemy] Alchemy: Alchemy Configuration\n"
				+ "    path (Binaries location): The path of the alchemy binaries 'infer', 'learnstruct', and 'learnwts'.\n"
				+ "      = " + new File("stubs/alchemy").getAbsolutePath() + "\n"
				+ "    inferArgs (Arguments of 'infer'): Parameters for invocing 'infer'.\n      = \n"
				+ "    learnstructArgs (Arguments of 'learnstruct'): Parameters for invocing 'learnstruct'.\n      = \n"
				+ "    learnwtsArgs (Arguments of 'learnwts'): Parameters for invocing 'learnwts'.\n      = \n"));
	}

	@Test
	public void wrongCallsPrintTheUsageOrTheError() throws Exception {
		// An unknown command prints nothing on standard output, exits with 1 and writes the usage
		// to standard error.
		assertEquals("", run("frobnicate", "examples/mln/smoking.mln"));
		assertEquals(1, exitValue);
		assertTrue(errors, errors.startsWith("usage: KreatorMain COMMAND"));

		// A second file is one argument too many for parse.
		run("parse", "examples/mln/smoking.mln", "examples/mln/question.krsa");
		assertTrue(errors, errors.startsWith("usage: KreatorMain COMMAND"));

		run("parse", "examples/mln/missing.mln");
		assertEquals(1, exitValue);
		assertTrue(errors, errors.contains("Error: examples/mln/missing.mln (No such file or directory)"));
	}

	private File copy(String file) throws Exception {
		// The name is kept because output names are derived from it; Files.copy without options
		// would fail on an existing target, which a fresh folder per test rules out.
		File copy = new File(folder.getRoot(), new File(file).getName());
		Files.copy(new File(file).toPath(), copy.toPath());
		return copy;
	}

	/** Runs the start in a program of its own and returns what it prints on standard output. */
	private String run(String... args) throws Exception {
		// The child inherits the working directory, so relative paths such as examples/... resolve
		// as they do here.
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), KreatorMain.class.getName()));
		command.addAll(Arrays.asList(args));
		File errorFile = folder.newFile();
		// Standard error goes to a file, so only standard output is piped; it is read to its end
		// before waitFor, since a child blocked on a full pipe would never exit.
		Process process = new ProcessBuilder(command).redirectError(errorFile).start();
		String printed = new String(process.getInputStream().readAllBytes());
		exitValue = process.waitFor();
		errors = new String(Files.readAllBytes(errorFile.toPath()));
		return printed;
	}
}
