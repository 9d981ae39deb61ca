package edu.cs.ai.kreator.models.mln;

import edu.cs.ai.kreator.KreatorMain;
import edu.cs.ai.kreator.control.config.ConfigurationFacility;
import edu.cs.ai.kreator.exceptions.AlchemyException;
import edu.cs.ai.kreator.exceptions.InvalidLanguageExpressionException;
import edu.cs.ai.kreator.exceptions.QueryException;
import edu.cs.ai.kreator.exceptions.runtime.AbortedExecutionException;
import edu.cs.ai.kreator.exceptions.runtime.AbortedQueryException;
import edu.cs.ai.kreator.logic.AtomExpression;
import edu.cs.ai.kreator.logic.LanguageFactory;
import edu.cs.ai.kreator.logic.Literal;
import edu.cs.ai.kreator.models.Knowledgebase;
import edu.cs.ai.kreator.models.Query;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * This class represents an MLN knowledgebase.
 * 
 */
public class MlnKnowledgeBase extends Knowledgebase {
	/** Class logger */
	public static final Logger LOG = Logger.getLogger(MlnKnowledgeBase.class);
	
	/** file name for the temporary alchemy database file */
	private static final String TEMP_EVIDENCE_FILE_NAME = "temp_alchemy_evidence.db";
	
	/** the .mln file for the MLN */
	private File baseMlnFile;

	/**
	 * Creates a new {@link MlnKnowledgeBase}.
	 * @param languageFactory the associated language factory
	 * @param baseMlnFile the base .mln file for the MLN
	 */
	public MlnKnowledgeBase(LanguageFactory languageFactory, File baseMlnFile) {
		super(languageFactory);
		// The base file is required because its parent directory holds the temporary evidence
		// file, and every query runs against it.
		if (baseMlnFile == null) {
			throw new IllegalArgumentException("The baseFile parameter must not be null.");
		}
		this.baseMlnFile = baseMlnFile;
	}

	@Override
	public List<AtomExpression> generateData(int numDataSets) {
		// MLNs cannot generate data here; this method always throws.
		throw new RuntimeException(
				"This function is not implemented for MlnKnowledgebases yet");

	}

	@Override
	public Double query(Query query) throws QueryException, InvalidLanguageExpressionException, AbortedQueryException {
		try {
			// Aborts are checked before each costly step and rethrown as AbortedQueryException, so
			// callers see a query-specific abort.
			KreatorMain.getWorkerController().threadWaitOrAbort();
		} catch (AbortedExecutionException ex) { throw new AbortedQueryException(); }
		
		// create a temporary database file with the evidence
		File tempEvidenceFile = new File(baseMlnFile.getAbsoluteFile().getParentFile(), TEMP_EVIDENCE_FILE_NAME);
		// A leftover evidence file from an earlier query is removed first. A failed delete is only
		// logged, and the query goes on.
		if (tempEvidenceFile.exists()) {
			if (tempEvidenceFile.delete()) {
				LOG.debug("The already existing file '" + tempEvidenceFile + "' was deleted.");
			} else {
				LOG.warn("The already existing file '" + tempEvidenceFile + "' could not be deleted.");
			}
		}
		// convert query and evidence to Alchemy formats
		String mlnQueryString = "";
		for (Iterator<AtomExpression> it = query.getQuestionAtomExpressions().iterator();it.hasNext(); ) {
			AtomExpression atomExp = it.next();
			
			// Only atoms whose value equals the string form of TruthValue.TRUE are accepted; any
			// other value ends the query.
			if (!atomExp.getValue().equals(Literal.TruthValue.TRUE.toString())) {
				throw new AlchemyException("Queries for MLN support *true* atom expressions only: " + atomExp);
			}
			// Atoms are joined with commas and no trailing comma. For example, a(x) and b(y) give
			// "a(x),b(y)".
			mlnQueryString += AlchemyWrapper.atomToString(atomExp.getAtom(), false) + (it.hasNext() ? "," : "");
		}
		// This check runs after the loop, so a non-true atom is reported before a count error. A
		// query with no question atoms passes here with an empty query string.
		if (query.getQuestionAtomExpressions().size() > 1) {
			throw new AlchemyException(
					"Alchemy evaluates the atoms of a query separatey, i.e. each atom  has a probability.\n" +
					"It does not deliver a single probability for a conjunction of query atoms.\n" +
					"So more than one atom in a MLN query is not supported yet.");
		}
		// Writes the evidence and returns the written text, which is used here only for logging.
		String mlnEvidenceString = AlchemyWrapper.createDatabaseFile(query.getEvidences(), tempEvidenceFile);
		LOG.info("Temporary MLN query evidence written to file: " + tempEvidenceFile.getAbsolutePath());
		LOG.debug("Query object: " + query + "\n" +
				"Reconstructed MLN query String: " + mlnQueryString + "\n" +
				"Reconstructed MLN evidence:\n" + mlnEvidenceString);
		
		try {
			KreatorMain.getWorkerController().threadWaitOrAbort();
		} catch (AbortedExecutionException ex) { throw new AbortedQueryException(); }
		
		// run alchemy
		String resultString = query(mlnQueryString, tempEvidenceFile);

		try {
			KreatorMain.getWorkerController().threadWaitOrAbort();
		} catch (AbortedExecutionException ex) { throw new AbortedQueryException(); }
		
		// extract result value from result string
		
		// the result string has the form <predicate_term> <probability>
		StringTokenizer tokenizer = new StringTokenizer(resultString);
		// Alchemy output must be exactly two whitespace-separated tokens. For example,
		// "imputed(x,a,b) 0.75" yields 0.75. Any other count is collected only to be reported.
		if (tokenizer.countTokens() != 2) {
			ArrayList<String> tokens = new ArrayList<String>();
			while (tokenizer.hasMoreTokens()) {
				tokens.add(tokenizer.nextToken());
			}
			String msg = "The result string contains " + tokens.size() + " tokens" +
					" (instead, it should contain two tokens): " + tokens;
			LOG.error(msg);
			throw new AlchemyException(msg);
		}
		String firstToken = tokenizer.nextToken();
		String secondToken = tokenizer.nextToken();
		LOG.debug("Result string tokens: '" + firstToken + "', '" + secondToken + "'");
		// we assume that the second token contains the value string
		double resultValue = -1;
		try {
			resultValue = Double.parseDouble(secondToken);
		} catch (NumberFormatException e) {
			String msg = "The result value '" + secondToken +
					"' cannot be converted to a double value:" + e.getMessage();
			LOG.error(msg);
			throw new AlchemyException(msg);
		}
		LOG.debug("Query result value: " + resultValue);
		return resultValue;
	}

	@Override
	public Set<LanguageFactory.GeneralizedPredicate> getAppearingPredicates() {
		throw new UnsupportedOperationException("IMPLEMENT ME");
	}

	/**
	 * Execute a query with evidence using the {@link #baseMlnFile} and the 
	 * {@link MlnConfiguration#MLN__ALCHEMY_PARAMETERS_INFER} parameter.
	 * @param queryString string containing the arguments of the main query predicates as
	 * they appear in an Alchemy infer query (constants and variables), e.g. 'imputed(x, a, b)'
	 * @param evidenceFile the database file containing the evidence
	 * @return alchemy output
	 * @throws AlchemyException
	 */
	public String query(String queryString, File evidenceFile) throws AlchemyException {
		// Uses the inference parameters from the configuration.
		return query(baseMlnFile, queryString, evidenceFile);
	}

	/**
	 * Execute a query with evidence with custom Alchemy parameters.
	 * @param queryString queryString string containing the arguments of the main query predicates as
	 * they appear in an Alchemy infer query (constants and variables), e.g. 'imputed(x, a, b)'
	 * @param evidenceFile the database file containing the evidence
	 * @param alchemyArgs parameter string for Alchemy
	 * @return alchemy output
	 * @throws AlchemyException
	 */
	public String query(String queryString, File evidenceFile, String alchemyArgs) throws AlchemyException {
		// The caller's parameter string replaces the configured inference parameters.
		return AlchemyWrapper.runAlchemy(AlchemyWrapper.AlchemyOperation.INFERENCE, baseMlnFile, evidenceFile, queryString, alchemyArgs);
	}
	
	/**
	 * Run an Alchemy query using the {@link MlnConfiguration#MLN__ALCHEMY_PARAMETERS_INFER} parameter.
	 * @param mlnFile the underlying MLN file
	 * @param queryString string containing the arguments of the main query predicates as
	 * they appear in an Alchemy infer query (constants and variables), e.g. 'imputed(x, a, b)'
	 * @param evidenceFile the database file containing the evidence
	 * @return alchemy output
	 * @throws AlchemyException
	 */
	public static String query(File mlnFile, String queryString, File evidenceFile) throws AlchemyException {
		// The configuration property is read on every call.
		return AlchemyWrapper.runAlchemy(AlchemyWrapper.AlchemyOperation.INFERENCE, mlnFile, evidenceFile, queryString,
				ConfigurationFacility.getProperty(MlnConfiguration.MLN__ALCHEMY_PARAMETERS_INFER));
	}
	
	/**
	 * Returns a string that contains the Latex code of the MLN.
	 * @return a string containing the Latex code of the MLN
	 */
	public String toLatex(){
		String latex = "\\begin{eqnarray*} \n";
		latex += "\\begin{array}{l} \n";
		System.err.println(baseMlnFile.toString());
		System.err.println(super.getPredicates());
		// Converts the file currently open in the user interface, not baseMlnFile.
		String content = KreatorMain.getUserInterface().getCurrentOpenFile().getFileContent();
		// The replacement string reduces to " \\ ", so each input line becomes one array row.
		content = content.replaceAll("\n", " \\\\\\\\ \n");
		// Rule comments become LaTeX comments.
		content = content.replaceAll("//", "%");
		// Underscore and braces are LaTeX special characters and get escaped.
		content = content.replaceAll("_", "\\\\_");
		content = content.replaceAll("\\{", "\\\\{");
		content = content.replaceAll("\\}", "\\\\}");
		content = content.replaceAll("\\!","\\\\neg ");
		// The spaces are required around the arrow so only a standalone implication is replaced.
		content = content.replaceAll("\\ => "," \\\\Rightarrow ");
		// The command always ends in one space, so a name right after the caret stays apart.
		content = content.replaceAll("\\^ ?", "\\\\wedge ");
		// The spaces around "v" keep the letter inside predicate or constant names untouched.
		content = content.replaceAll("\\ v "," \\\\vee ");
		latex = latex + content + "\n";
		latex = latex + "\\end{array} \n";
		latex = latex + "\\end{eqnarray*}";
		return latex;
	}

	public File getBaseMlnFile() {
		return baseMlnFile;
	}

	@Override
	public String getDescription() {
		return "Markov Logic Network";
	}
	
}
