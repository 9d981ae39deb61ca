package edu.cs.ai.kreator.models.mln;

import edu.cs.ai.kreator.KreatorMain;
import edu.cs.ai.kreator.control.KreatorWorker;
import edu.cs.ai.kreator.control.config.ConfigurationFacility;
import edu.cs.ai.kreator.exceptions.AlchemyException;
import edu.cs.ai.kreator.exceptions.runtime.AbortedExecutionException;
import edu.cs.ai.kreator.exceptions.runtime.AbortedLearningException;
import edu.cs.ai.kreator.exceptions.runtime.AbortedQueryException;
import edu.cs.ai.kreator.logic.AtomExpression;
import edu.cs.ai.kreator.logic.GeneralizedAtom;
import edu.cs.ai.kreator.logic.LanguageFactory;
import edu.cs.ai.kreator.logic.Literal;
import edu.cs.ai.kreator.logic.Term;
import edu.cs.ai.kreator.misc.util.Extensions;

import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Wraps the command line calls of Alchemy.
 */
public class AlchemyWrapper {

	/**
	 * All possible Alchemy operations with parameterizations.
	 * 
	 */
	public static enum AlchemyOperation {
		/**
		 * The option set to execute inference with Alchemy. Provides the binary
		 * interface 'infer'.
		 */
		INFERENCE("infer", "temp_alchemy_output.txt", false),

		/**
		 * This option set provides access to the structure learning capabilities of
		 * Alchemy.
		 */
		LEARN_STRUCTURE("learnstruct", "_learned_structure", true),
		
		/**
		 * This option set provides access to the weight learning capabilities of
		 * Alchemy.
		 */
		LEARN_PARAMETERS("learnwts", "_learned_parameters", true);

		/**
		 * binaryFileName is appended to the configured Alchemy directory. outputNamePart is either
		 * the whole output file name or the part inserted into the input name, depending on
		 * isSuffix.
		 */
		private String binaryFileName;
		private String outputNamePart;
		private boolean isSuffix;
		
		/**
		 * The parameterizing constructor for the Alchemy options sets.
		 * 
		 * @param binaryFileName
		 *          The file name of the binary for executing the designated
		 *          Alchemy operation.
		 * @param outputNamePart 
		 * 					The file name to add to the input-MLN file.
		 * @param isSuffix 
		 * 					Flag whether the outputNamePart has to be added before the file extension.
		 */
		AlchemyOperation(String binaryFileName, String outputNamePart, boolean isSuffix) {
			this.binaryFileName = binaryFileName;
			this.outputNamePart = outputNamePart;
			this.isSuffix = isSuffix;
		}

		/**
		 * Fetches the file name of the binary for executing the designated Alchemy
		 * operation.
		 * 
		 * @return The file name of the binary for executing the designated Alchemy
		 *         operation.
		 */
		public String getBinaryFileName() {
			return binaryFileName;
		}
		
		/**
		 * Builds the output name depending on the input MLN file name and the operations output part.
		 * 
		 * @param inputName
		 *            The whole name of the input MLN file.
		 * @return The calculated output name.
		 */
		public String generateOutputName(String inputName){
			// Example: input "model.mln" with "_learned_structure" gives 9 - 3 - 1 = 5 kept chars,
			// so the result is "model_learned_structure.mln". The extra -1 drops the dot. The
			// input name is assumed to have an extension.
			if(this.isSuffix){
				String ext = Extensions.getExtension(inputName);
				return inputName.substring(0,inputName.length()-ext.length()-1)+this.outputNamePart+"."+ext;
			} else
				return this.outputNamePart;
		}
	}

	/**
	 * Records from this class are logged under the MlnKnowledgeBase logger name.
	 */
	public static final Logger LOG = Logger.getLogger(MlnKnowledgeBase.class);

	/**
	 * Executes a given Alchemy operation.
	 * 
	 * @param operation
	 *          Alchemy operation to perform.
	 * @param inputMlnFile
	 *          A *.mln file to be used as input.
	 * @param groundAtomsDbFile
	 *          A *.db file (evidence) or in case of learning a sample file.
	 * @param queryString
	 *          The query; required for inference.
	 * @param additionalAlchemyArgs
	 *          Additional arguments for the Alchemy call, separated by
	 *          whitespace.
	 * @return The result of the Alchemy operation, which is the name of the
	 *         learned file in case of learning, and the result of the queries in
	 *         case of querying.
	 * @throws AlchemyException
	 *           This exception is thrown if an error occurs during Alchemy
	 *           execution.
	 */
	public static String runAlchemy(
			AlchemyOperation operation,
			File inputMlnFile,
			File groundAtomsDbFile,
			String queryString,
			String additionalAlchemyArgs)
			throws AlchemyException {

		// parameter check
		if(groundAtomsDbFile == null){
			// Every operation passes this file to Alchemy: as evidence for inference and as
			// samples for learning. Only inference needs a query.
			throw new IllegalArgumentException("The evidenceFile parameter must not be null.");
		}

		if(operation == AlchemyOperation.INFERENCE && (queryString == null || queryString.equals(""))){
			throw new IllegalArgumentException("The queryString parameter must not be null or empty.");
		}
		
		// check for an abort request before starting the process
		try {
			// The abort is mapped to an operation-specific exception so callers can tell an
			// aborted query from an aborted learning run.
			KreatorMain.getWorkerController().threadWaitOrAbort();
		} catch (AbortedExecutionException ex) {
			if(operation == AlchemyOperation.INFERENCE){
				throw new AbortedQueryException();
			} else {
				throw new AbortedLearningException();
			}
		}
		
		// alchemy binary file
		String alchemyBinary = ConfigurationFacility.getProperty(MlnConfiguration.MLN__PATH_ALCHEMY)
				+ System.getProperty("file.separator")
				+ operation.getBinaryFileName();

		// mandatory parameters required for the different operations
		String inputParam = inputMlnFile.getName();
		String queryParam = queryString;
		String dbParam = groundAtomsDbFile.getName();
		String outputParam = operation.generateOutputName(inputParam);
		String additionalParams = additionalAlchemyArgs;
		File workingDir = inputMlnFile.getAbsoluteFile().getParentFile();

		// check for existence of an already existing output file
		File outputFile = new File(workingDir, outputParam);
		// A stale output file is removed first, so a missing file after the run means Alchemy
		// wrote none. If the delete fails, only a warning is logged, and the old content may later
		// be read as the new result.
		if (outputFile.exists()) {
			if (outputFile.delete()) {
				LOG.debug("The already existing file '" + outputFile + "' was deleted.");
			} else {
				LOG.warn("The already existing file '" + outputFile + "' could not be deleted.");
			}
		}
		
		// check whether the evidence/sample file is in the same directory as
		// the input file
		if (!inputMlnFile.getAbsoluteFile().getParentFile()
				.equals(groundAtomsDbFile.getAbsoluteFile().getParentFile())) {
			throw new AlchemyException(
					"The Alchemy input-MLN-file and the evidence/sample-db-file must be in the same directory.");
		}
		
		// Log command foldout parameters
		LOG.debug("Alchemy mandatory parameters:\n" + "Alchemy binary: " + alchemyBinary + "\n" + "workingDir: "
				+ workingDir.getAbsolutePath() + "\n" + "input: " + inputParam + "\n" + "evidence/samples: "
				+ dbParam + "\n"
				+ "output: " + outputParam + "\n" +
				(operation == AlchemyOperation.INFERENCE ?
				"query: " + queryParam : ""));
		LOG.debug("Additional calculation parameters: " + additionalParams);
		
		// split the single additional parameters 
		if (additionalParams.contains("\"")) {
			// No shell is involved and arguments are split on whitespace, so quotes cannot group
			// words. They would reach Alchemy literally.
			throw new AlchemyException("The addtional Alchemy parameters must not contain double-quotes.");
		}
		// Runs of whitespace split, so "-a  -b" gives "-a", "-b", and an empty or blank string gives
		// no argument at all. additionalAlchemyArgs must not be null.
		final String[] paramsArray = additionalParams.trim().isEmpty() ? new String[0] : additionalParams.trim().split("\\s+");
		final ArrayList<String> processCommandsList = new ArrayList<>();
		

		// Log split calculation parameters
		LOG.debug("Splitted parameters string: " + Arrays.asList(paramsArray));

		// fill process commands list
		processCommandsList.add(alchemyBinary);
		
		// Argument order: binary, -i input, -e evidence or -t samples, -r result or -o output, -q
		// query for inference only, then the extra arguments.
		processCommandsList.add("-i");
		
		// input param
		processCommandsList.add(inputParam);

		processCommandsList.add(operation == AlchemyOperation.INFERENCE ? "-e" : "-t");
		
		// evidence or sample file
		processCommandsList.add(dbParam);
		
		processCommandsList.add(operation == AlchemyOperation.INFERENCE ? "-r" : "-o");
		
		// result/data output file
		processCommandsList.add(outputParam);
		
		
		if (operation == AlchemyOperation.INFERENCE) {

			processCommandsList.add("-q");
		
			// query param
			processCommandsList.add(queryParam);
		}		
			
		// add other parameters as they are - each separated string constitutes a
		// parameter here
		for (int i = 0; i < paramsArray.length; i++) {
			processCommandsList.add(paramsArray[i]);
		}

		// Merging stderr into stdout lets the single reader below drain both streams, so the child
		// cannot block on a full error pipe.
		ProcessBuilder processBuilder = new ProcessBuilder(processCommandsList);
		processBuilder.directory(workingDir); // the alchemy call's working
																				// directory
		processBuilder.redirectErrorStream(true); // redirect error stream to
																							// output stream!


		// run the process and grab its output and error streams
		Process process;


		// rebuild the command line from the ProcessBuilder's command list
		String commandLine = "";
		// This string is only for logging and display. Arguments containing spaces are not quoted
		// in it.
		for (String cmd : processBuilder.command()) {
			commandLine += cmd + " ";
		}
		commandLine = commandLine.trim(); // remove trailing space(s)

		LOG.info("Alchemy working-directory: " + processBuilder.directory());
		LOG.info("Alchemy command line to invoke (reconstructed from ProcessBuilder):\n" + commandLine);

		// gui kreator, verbose-option - print the command to the system output
		// console
		final KreatorWorker<?> worker = KreatorMain.getWorkerController().getMyWorker();
		// Without a worker there is no console, so the output goes only to System.out and the log.
		if (worker != null) {
			worker.getConsole().printVerboseLine("Running Alchemy...");
			worker.getConsole().printVerboseLine("Alchemy command line (reconstructed):");
			worker.getConsole().printVerboseLine(commandLine);
		}

		try {
			process = processBuilder.start();
		} catch (IOException ex) {
			final String msg = "Error while starting the Alchemy process: ";
			LOG.error(msg + ex);
			throw new AlchemyException(msg + ex);
		}

		// The output is decoded with the platform default charset.
		BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));

		String firstOutputLine = "";
		String secondLastOutputLine = "";
		String lastOutputLine = ""; // remember Alchemy's output for error
																// logging issues
		boolean firstLine = true;
		
		// read output stream of process
		for (String line = ""; true; line = "") {
			try {
				KreatorMain.getWorkerController().threadWaitOrAbort();
			} catch (AbortedExecutionException ex) {
				// Destroy the Alchemy process that may be still running...
				process.destroy();
				if(operation == AlchemyOperation.INFERENCE){
					throw new AbortedQueryException();
				} else {
					throw new AbortedLearningException();
				}
			}
			try {
				line = br.readLine();
			} catch (IOException ex) {
				final String msg = "Error while the reading Alchemy output stream: ";
				LOG.error(msg + ex);
				throw new AlchemyException(msg + ex);
			}

			// A null line means Alchemy closed its output. waitFor below then collects the exit
			// value.
			if (line == null) {
				
				// process finished execution
				
				// emit notification sound
				Toolkit.getDefaultToolkit().beep();

				try {
					// A late abort is checked again here, so result handling is skipped even
					// though the output was complete.
					KreatorMain.getWorkerController().threadWaitOrAbort();
				} catch (AbortedExecutionException ex) {
					if(operation == AlchemyOperation.INFERENCE){
						throw new AbortedQueryException();
					} else {
						throw new AbortedLearningException();
					}
				}

				// check exit value:
				// 0: Operation successful
				// 1: Problem with program parameters
				// 255: Problem during computation
				try {
					int exitValue = process.waitFor();

					LOG.debug("Alchemy process exit value: " + exitValue);
					if (exitValue != 0) {
						// Exit 1 reports the first output line. Exit 255 reports the last two
						// lines. Any other non-zero value only points to the full output.
						if (exitValue == 1) {
							final String msg = "The Alchemy process terminated with exit value "
									+ exitValue + " (problem with program parameters):"
									+ "\n  Alchemy output: '" + firstOutputLine + "'";
							LOG.error(msg);
							throw new AlchemyException(msg);
						} else if (exitValue == 255) {
							final String msg = "The Alchemy process terminated with exit value "
									+ exitValue + " (problem during computation):"
									+ "\n  Last lines of Alchemy output (see 'System Output' for more):\n  "
									+ secondLastOutputLine + "\n  " + lastOutputLine;
							LOG.error(msg);
							throw new AlchemyException(msg);
						} else {
							final String msg = "The Alchemy process terminated with the exit value "
									+ exitValue + ":" + "\n  See \"System output\" for full Alchemy output.";
							LOG.error(msg);
							throw new AlchemyException(msg);
						}
					}
				} catch (InterruptedException ex) {
					LOG.error(ex);
					throw new AlchemyException(
							"An interruption occured while waiting for the Alchemy process to terminate.");
				}

				if (operation == AlchemyOperation.INFERENCE) { // operation (inference was performed, return result)

					String resultString = "";

					// read the result of MLN inference
					try (BufferedReader resultReader = new BufferedReader(new FileReader(outputFile))) {
						// Each line checks for an abort. Reading the result always throws
						// AbortedQueryException, since only inference reaches this point.

						// write results file to string
						line = "";
						while (line != null) {
							try {
								KreatorMain.getWorkerController().threadWaitOrAbort();
							} catch (AbortedExecutionException ex) {
								throw new AbortedQueryException();
							}
							line = resultReader.readLine();
							resultString += (line != null ? line + "\n" : "");
						}
					} catch (FileNotFoundException ex) {
						// The stale file was deleted before the run, so its absence here means
						// Alchemy produced no result.
						final String msg = "The Alchemy run most probably failed, since Alchemy did not produce the expected result file '"
								+ outputFile.getAbsolutePath() + "'.";
						LOG.debug(msg);
						throw new AlchemyException(msg);

					} catch (IOException ex) {
						final String msg = "Error while readung the reading the Alchemy result file '"
								+ outputFile.getAbsolutePath() + "':" + ex;
						LOG.warn(msg);
						throw new AlchemyException(msg);
					}

					// A file of only blank lines still yields "\n" per line. Only a file with no
					// lines at all counts as empty.
					if (resultString.equals("")) {
						final String msg = "The Alchemy result file '" + outputFile.getAbsolutePath()
								+ "' is empty.";
						LOG.warn(msg);
						throw new AlchemyException(msg);
					}

					LOG.info("MLN query result from Alchemy result file ' " + outputFile + "':\n"
							+ resultString);

					return resultString;
				} else { // no operation (learning was performed, return source
									// definition)
					return outputParam;
				}

			} else {
				// write the line the system out and into the console (if verbose
				// output is enabled)
				System.out.println(line);
				if (worker != null) {
					worker.getConsole().printVerboseLine(line);
				}

				// remember first line and last (real) line for error message display
				if (firstLine) {
					// firstLine guards the assignment, so an empty first line is still kept as the
					// first line.
					firstOutputLine = line;
					firstLine = false;
				}
				// Both values start as "", so after a single output line secondLastOutputLine is
				// still empty.
				secondLastOutputLine = lastOutputLine;
				lastOutputLine = line;
			}
		}
	}

	/**
	 * Given a GeneralizedAtom, return its string representation (suitable for the
	 * display in the GUI and in files).
	 * 
	 * @param atom
	 *          The GeneralizedAtom of which the string representation is
	 *          returned.
	 * @param adjustCapitalization
	 *          If set, the first character of ground terms is written in upper
	 *          case and the first character of variables in lower case, as
	 *          Alchemy expects. If not set, the term names are written as they
	 *          are.
	 * @return The String representation of a GeneralizedAtom suitable for the
	 *         display in the GUI and in files.
	 * @see #firstCharToLowerCase(String)
	 * @see #firstCharToUpperCase(String)
	 */
	public static String atomToString(GeneralizedAtom atom, boolean adjustCapitalization) {

		String atomString = atom.getPredicate().getName();

		// Arity 0 prints the bare name with no parentheses. The loop below runs over the actual
		// parameters, not the arity.
		if (atom.getPredicate().getArity() > 0) {
			atomString += "(";

			for (int i = 0; i < atom.getParameters().size(); i++) {
				Term term = atom.getParameters().get(i);

				if (adjustCapitalization) {
					// Example with adjustment: Friends(anna, X) with anna ground and X a variable
					// gives "Friends(Anna,x)". An empty term name throws IllegalArgumentException.
					if (term.isGround()) {
						atomString += firstCharToUpperCase(term.getName());
					} else {
						atomString += firstCharToLowerCase(term.getName());
					}
				} else {
					atomString += term.getName();
				}

				atomString += i < atom.getParameters().size() - 1 ? "," : "";
			}

			atomString += ")";
		}

		return atomString;
	}

	/**
	 * Given a GeneralizedPredicate, return its string representation (suitable 
	 * for the display in the GUI and in files).
	 * 
	 * @param pred
	 *          The GeneralizedPredicate of which the string representation is
	 *          returned.
	 * @return The String representation of a GeneralizedPredicate suitable for 
	 * the display in the GUI and in files.
	 */
	public static String predicateToString(LanguageFactory.GeneralizedPredicate pred) {
		String predString = pred.getName();

		if (pred.getArity() > 0) {
			predString += "(";

			for (int i = 0; i < pred.getArity(); i++) {
				// Argument sorts are written lower-cased as declaration types, e.g.
				// "Friends(person,person)".
				predString += firstCharToLowerCase(pred.getArgSort(i).getName());
				predString += i < pred.getArity() - 1 ? "," : "";
			}

			predString += ")";
		}

		return predString;
	}

	/**
	 * Transforms the first letter of the string if it is an upper-case character
	 * to an lower-case one.
	 * 
	 * @param identifier
	 *          The string, which first letter shall be changed.
	 * @return The string including its modified first character.
	 */
	public static String firstCharToLowerCase(String identifier) {
		if (identifier == null || identifier.length() == 0) {
			throw new IllegalArgumentException("String must not be null or empty.");
		}

		// Case mapping uses the default locale. A first character without case, such as a digit or
		// "_", stays as it is and triggers the warning below.
		String changedString = identifier.substring(0, 1).toLowerCase() + identifier.substring(1);

		if (changedString.equals(identifier)) {
			LOG.warn("The capitilization of the string '" + changedString + "'has not been changed.");
		}

		return changedString;
	}

	/**
	 * Transforms the first letter of the string if it is a lower-case character
	 * to an upper-case one.
	 * 
	 * @param identifier
	 *          The string, which first letter shall be changed.
	 * @return The string including its modified first character.
	 */
	public static String firstCharToUpperCase(String identifier) {
		if (identifier == null || identifier.length() == 0) {
			throw new IllegalArgumentException("String must not be null or empty.");
		}

		// Case mapping uses the default locale. A first character without case, such as a digit or
		// "_", stays as it is and triggers the warning below.
		String changedString = identifier.substring(0, 1).toUpperCase() + identifier.substring(1);

		if (changedString.equals(identifier)) {
			LOG.warn("The capitilization of the string '" + changedString + "'has not been changed.");
		}

		return changedString;
	}

	/**
	 * Converts a list of given atom expressions (atoms with positive or negative
	 * sign) into a string in Alchemy database format to enable the retrieval by
	 * Alchemy. Negative atoms are prefixed by the ! character. Additionally this
	 * string is written to a file.
	 * 
	 * @param atomExpList
	 *          List of atom expressions to convert into database format.
	 * @param outputFile
	 *          The file to be written with the atom expressions in string
	 *          format.
	 * @return The string representation of the given atoms in Alchemy database
	 *         format.
	 * @throws AlchemyException
	 *           This exception is thrown if the file cannot be written.
	 */
	public static String createDatabaseFile(List<AtomExpression> atomExpList, File outputFile)
			throws AlchemyException {
		if (atomExpList == null || outputFile == null) {
			throw new IllegalArgumentException("Arguments must not be null.");
		}

		// in this string we collect all atom expressions in textual format
		String atomExpressionsString = "";

		// write atom expressions into string
		for (AtomExpression atomExp : atomExpList) {
			// Only a value equal to TruthValue.FALSE's text gets the "!" prefix, e.g.
			// "!Smokes(Anna)". Every other value is written as a positive atom.
			atomExpressionsString += (atomExp.getValue().equals(Literal.TruthValue.FALSE.toString()) ? "!" : "")
					+ atomToString(atomExp.getAtom(), true) + "\n";
		}

		BufferedWriter writer = null;

		// open output writer
		try {
			// FileWriter truncates an existing file rather than appending.
			writer = new BufferedWriter(new FileWriter(outputFile));
		} catch (IOException e) {
			throw new AlchemyException("The output file '" + outputFile.getAbsolutePath()
					+ "' cannot be opened for writing: " + e.getMessage());
		}

		// write string of atom expressions to output writer
		try {
			writer.write(atomExpressionsString);
		} catch (IOException e) {
			throw new AlchemyException("Error while writing to the output file '"
					+ outputFile.getAbsolutePath() + "': " + e.getMessage());
		}

		// close writer
		try {
			writer.close();
		} catch (IOException e) {
			throw new AlchemyException("Error while closing the output file '"
					+ outputFile.getAbsolutePath() + "': " + e.getMessage());
		}

		return atomExpressionsString;
	}

	/**
	 * Converts a list of predicates into a string in MLN-Alchemy declaration
	 * format. Additionally this string is written to a file.
	 * 
	 * @param predList
	 *          List of predicates to convert into declaration format.
	 * @param outputFile
	 *          The file to be written with the predicate declarations.
	 * @return The string representation of the given predicates in Alchemy
	 *         declaration format.
	 * @throws AlchemyException
	 *           This exception is thrown if the file cannot be written.
	 */
	public static String createMlnDeclarationFile(List<LanguageFactory.GeneralizedPredicate> predList, File outputFile)
			throws AlchemyException {
		if (predList == null || outputFile == null) {
			throw new IllegalArgumentException("Arguments must not be null.");
		}

		// in this string we collect all predicate declarations in textual format
		String predicateDeclarationString = "// predicate declarations\n";

		// write predicate declarations into string
		for (LanguageFactory.GeneralizedPredicate pred : predList) {
			predicateDeclarationString += predicateToString(pred) + "\n";
		}

		BufferedWriter writer = null;

		// open output writer
		try {
			// FileWriter truncates an existing file rather than appending.
			writer = new BufferedWriter(new FileWriter(outputFile));
		} catch (IOException e) {
			throw new AlchemyException("The file '" + outputFile.getAbsolutePath()
					+ "' cannot be opened for writing: " + e.getMessage());
		}

		// write string of predicate declarations to output writer
		try {
			writer.write(predicateDeclarationString);
		} catch (IOException e) {
			throw new AlchemyException("Error while writing to the file '"
					+ outputFile.getAbsolutePath() + "': " + e.getMessage());
		}

		// close writer
		try {
			writer.close();
		} catch (IOException e) {
			throw new AlchemyException("Error while closing the file '"
					+ outputFile.getAbsolutePath() + "': " + e.getMessage());
		}

		return predicateDeclarationString;
	}
}
