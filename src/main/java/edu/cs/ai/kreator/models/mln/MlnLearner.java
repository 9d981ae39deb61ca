package edu.cs.ai.kreator.models.mln;

import edu.cs.ai.kreator.KreatorMain;
import edu.cs.ai.kreator.control.config.ConfigurationFacility;
import edu.cs.ai.kreator.exceptions.AlchemyException;
import edu.cs.ai.kreator.exceptions.GeneralLearningException;
import edu.cs.ai.kreator.exceptions.GroundAtomParsingException;
import edu.cs.ai.kreator.exceptions.ParsingException;
import edu.cs.ai.kreator.exceptions.runtime.AbortedExecutionException;
import edu.cs.ai.kreator.exceptions.runtime.AbortedLearningException;
import edu.cs.ai.kreator.logic.AtomExpression;
import edu.cs.ai.kreator.logic.LanguageFactory;
import edu.cs.ai.kreator.models.Knowledgebase;
import edu.cs.ai.kreator.models.Learner;
import edu.cs.ai.kreator.parser.groundatom.QueryAndGroundAtomParsingFacility;
import edu.cs.ai.kreator.parser.mln.MlnKnowledgebaseParser;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A learner for MLNs.
 * 
 */
public class MlnLearner extends Learner {

	/** Class logger */
	public static final Logger LOG = Logger.getLogger(MlnLearner.class);
	
	/** file name for the temporary alchemy samples database file */
	private static final String TEMP_SAMPLES_FILE_NAME = "temp_alchemy_samples.db";
	
	/** file name for the new MLN .mln file with the learned declarations */
	private static final String NEW_MLN_FILE_NAME = "new_mln.mln";
	
	@Override
	public MlnKnowledgeBase learnModel(List<AtomExpression> data)
			throws AbortedLearningException, GeneralLearningException {
		// Null or empty data is rejected before any file is written.
		if (data == null) {
			throw new IllegalArgumentException("Arguments must not be null.");
		}
		if (data.isEmpty()) {
			throw new IllegalArgumentException("'data' must not be empty");
		}
		
		try {
			KreatorMain.getWorkerController().threadWaitOrAbort();
		} catch (AbortedExecutionException ex) { throw new AbortedLearningException(); }
		
		// create MLN file where the data declarations are stored
		List<LanguageFactory.GeneralizedPredicate> predicates = AtomExpression.getPredicates(data);
		// The relative name resolves against the working directory, not next to any MLN file.
		File mlnDeclarationFile = new File(NEW_MLN_FILE_NAME);
		LOG.trace("MLN file with predicate declarations: " + mlnDeclarationFile.getAbsolutePath());
		// A stale declaration file is removed first. A failed delete is only logged.
		if (mlnDeclarationFile.exists()) {
			if (mlnDeclarationFile.delete()) {
				LOG.debug("The already existing file '" + mlnDeclarationFile + "' was deleted.");
			} else {
				LOG.warn("The already existing file '" + mlnDeclarationFile + "' could not be deleted.");
			}
		}
		// The declarations are built from the predicates appearing in the data. The returned text
		// is used only for logging.
		try {
			String predicateDeclarationsString =
				AlchemyWrapper.createMlnDeclarationFile(predicates, mlnDeclarationFile);
			LOG.trace("Content of predicate declarations MLN file:\n" + predicateDeclarationsString);
				
			try {
				KreatorMain.getWorkerController().threadWaitOrAbort();
			} catch (AbortedExecutionException ex) { throw new AbortedLearningException(); }
			
			// parse the MLN declaration file
			// The declarations become the starting knowledgebase, whose base file is this
			// declaration file.
			MlnKnowledgeBase mlnDeclarationKBase =
				new MlnKnowledgebaseParser().parse(mlnDeclarationFile);

			try {
				KreatorMain.getWorkerController().threadWaitOrAbort();
			} catch (AbortedExecutionException ex) { throw new AbortedLearningException(); }
			
			// learn MLN for the parsed MLN declaration and return
			return learnModel(mlnDeclarationKBase, data);
		} catch (AlchemyException ex) {
			LOG.debug(ex);
			throw new GeneralLearningException(
					"An AlchemyException occured: " +
					ex.getMessage(), ex);
		} catch (ParsingException ex) {
			// Parser and I/O failures are wrapped, with their cause, in GeneralLearningException.
			LOG.debug(ex);
			throw new GeneralLearningException(
					"An MlnParsingException occured: " +
					ex.getMessage(), ex);
		} catch (IOException ex) {
			LOG.debug(ex);
			throw new GeneralLearningException(
					"An IOException occured: " +
					ex.getMessage(), ex);
		}
	}

	@Override
	public MlnKnowledgeBase learnModel(Knowledgebase startingPoint,
			List<AtomExpression> data)
			throws AbortedLearningException, GeneralLearningException {
		
		// Alchemy needs the base .mln file, so only an MlnKnowledgeBase can serve as the starting
		// point.
		if (startingPoint == null || data == null) {
			throw new IllegalArgumentException("Arguments must not be null.");
		}
		if (!(startingPoint instanceof MlnKnowledgeBase)) {
			throw new IllegalArgumentException("'startingPoint' must be of the type MlnKnowledgeBase");
		}
		if (data.isEmpty()) {
			throw new IllegalArgumentException("'data' must not be empty");
		}
		
		try {
			KreatorMain.getWorkerController().threadWaitOrAbort();
		} catch (AbortedExecutionException ex) { throw new AbortedLearningException(); }
		
		// create a temporary database file with the data beside the starting MLN's base file, where
		// Alchemy reads it and writes the learned file
		File mlnInputFile = ((MlnKnowledgeBase) startingPoint).getBaseMlnFile();
		File mlnDirectory = mlnInputFile.getAbsoluteFile().getParentFile();
		File tempDatabaseFile = new File(mlnDirectory, TEMP_SAMPLES_FILE_NAME);
		LOG.trace("Temporary database file: " + tempDatabaseFile.getAbsolutePath());
		// Samples from an earlier run are removed first, and a failed delete is only logged.
		if (tempDatabaseFile.exists()) {
			if (tempDatabaseFile.delete()) {
				LOG.debug("The already existing file '" + tempDatabaseFile + "' was deleted.");
			} else {
				LOG.warn("The already existing file '" + tempDatabaseFile + "' could not be deleted.");
			}
		}
		try {
			String dataString = AlchemyWrapper.createDatabaseFile(data, tempDatabaseFile);
			LOG.trace("Content of temporary database file:\n" + dataString);
				
			// run alchemy
			// Structure learning takes no query string. The returned string is the name of the
			// learned .mln file in the folder of the starting MLN.
			String learnedMlnFileName = AlchemyWrapper.runAlchemy(
					AlchemyWrapper.AlchemyOperation.LEARN_STRUCTURE, mlnInputFile, tempDatabaseFile, null,
					ConfigurationFacility.getProperty(MlnConfiguration.MLN__ALCHEMY_PARAMETERS_LEARNSTRUCT));
			LOG.trace("Name of the MLN file learned by structure learning: " + learnedMlnFileName);
			
			// parse learned MLN and return it
			MlnKnowledgeBase learnedMlnKBase =
				new MlnKnowledgebaseParser().parse(new File(mlnDirectory, learnedMlnFileName));
			
			// The final abort check comes after parsing, so an abort requested during learning
			// discards the result.
			try {
				KreatorMain.getWorkerController().threadWaitOrAbort();
				return learnedMlnKBase;
				
			} catch (AbortedExecutionException ex) { throw new AbortedLearningException(); }
			
		} catch (AlchemyException ex) {
			// Each failure is wrapped, with its cause, in GeneralLearningException.
			LOG.debug(ex);
			throw new GeneralLearningException(
					"An AlchemyException occured: " +
					ex.getMessage(), ex);
			
		} catch (ParsingException ex) {
			LOG.debug(ex);
			throw new GeneralLearningException(
					"An MlnParsingException occured: " +
					ex.getMessage(), ex);
			
		} catch (IOException ex) {
			LOG.debug(ex);
			throw new GeneralLearningException(
					"An IOException occured: " +
					ex.getMessage(), ex);
		}
	}

	@Override
	public String getDescription() {
		return "Standard learner for Markov Logic Networks";
	}

	@Override
	public String getId() {
		return "standardmln.learner";
	}

	/**
	 * Test function that uses a small, hardcoded example for learning an MLN.
	 * @param args unused
	 */
	public static void main(String[] args) throws GroundAtomParsingException, IOException,
			AbortedLearningException, GeneralLearningException {
		
		// Both paths are relative to the working directory.
		KreatorMain.configureLog4j("log4j_kreator.xml");
		ConfigurationFacility.initialize("non-svn/kreater_config_local.xml");
		
		String filename = "examples/intern/learning/university_small.krsa";
		
		// create a language fitting for the given data
		LanguageFactory langFac = QueryAndGroundAtomParsingFacility.
			constructLanguageFactoryFromGroundAtomExpressions(new File(filename));
			
		// create the data knowledgebase
		List<AtomExpression> samples = 
			QueryAndGroundAtomParsingFacility.parseGroundAtomExpressions(new File(filename), langFac);
		
		// learn the MLN
		Knowledgebase mln = (new MlnLearner()).learnModel(samples);
		
		// print the MLN
		System.out.println();
		System.out.print("Learned MLN: " + mln.getLanguage());
		System.out.println();
	}

	@Override
	public Class<?> getSupportedKnowledgeBaseClass() {
		return MlnKnowledgeBase.class;
	}
}
