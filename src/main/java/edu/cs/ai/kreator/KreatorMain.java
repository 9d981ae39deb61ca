package edu.cs.ai.kreator;

import edu.cs.ai.kreator.control.KreatorWorker;
import edu.cs.ai.kreator.control.WorkerController;
import edu.cs.ai.kreator.control.config.ConfigurationCategory;
import edu.cs.ai.kreator.control.config.ConfigurationFacility;
import edu.cs.ai.kreator.logic.AtomExpression;
import edu.cs.ai.kreator.logic.LanguageFactory;
import edu.cs.ai.kreator.models.Knowledgebase;
import edu.cs.ai.kreator.models.KreatorModelPlugin;
import edu.cs.ai.kreator.models.Learner;
import edu.cs.ai.kreator.models.Query;
import edu.cs.ai.kreator.models.mln.MlnKnowledgeBase;
import edu.cs.ai.kreator.models.mln.MlnPlugin;
import edu.cs.ai.kreator.parser.groundatom.QueryAndGroundAtomParsingFacility;
import edu.cs.ai.kreator.parser.mln.MlnKnowledgebaseParser;
import edu.cs.ai.kreator.ui.UserInterface;
import edu.cs.ai.kreator.writers.mln.MlnAlchemyWriter;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.log4j.xml.DOMConfigurator;

/**
 * The program: it holds the worker controller, the user interface and the loaded model plug-ins,
 * and its start runs one command on the MLN model.
 */
public class KreatorMain {

	private static final String USAGE = "usage: KreatorMain COMMAND [FILE...], run from the repository root\n"
			+ "  parse MODEL.mln                              the description and the language\n"
			+ "  query MODEL.mln QUESTION.krsa EVIDENCE.krsa  the probability of the question\n"
			+ "  learn SAMPLES.krsa [START.mln]               the learned MLN's file and language\n"
			+ "  latex MODEL.mln                              the MLN in LaTeX\n"
			+ "  write MODEL.mln TARGET                       writes the MLN in Alchemy format\n"
			+ "  config                                       the options with their values";

	private static final WorkerController workerController = new WorkerController();
	private static final UserInterface userInterface = new UserInterface();
	private static final List<KreatorModelPlugin> modelPlugins =
			Collections.<KreatorModelPlugin>singletonList(new MlnPlugin());

	/**
	 * @return the controller of the workers
	 */
	public static WorkerController getWorkerController() {
		return workerController;
	}

	/**
	 * @return the user interface
	 */
	public static UserInterface getUserInterface() {
		return userInterface;
	}

	/**
	 * @return the loaded model plug-ins: the MLN plug-in
	 */
	public static List<KreatorModelPlugin> getModelPlugins() {
		return modelPlugins;
	}

	/**
	 * Configures log4j.
	 * @param file the log4j XML configuration file
	 */
	public static void configureLog4j(String file) {
		DOMConfigurator.configure(file);
	}

	/**
	 * Starts the program from the repository root: configures logging and the configuration, then
	 * runs the command in a worker with the MLN plug-in's classes and prints its result; on an
	 * error it prints the message on standard error and exits with 1, on a wrong call the usage.
	 * @param args the command and its files (see the usage)
	 * @throws IOException if the configuration file cannot be read
	 * @throws InterruptedException if the wait for the worker is interrupted
	 */
	public static void main(String[] args) throws IOException, InterruptedException {
		configureLog4j("log4j_kreator.xml");
		ConfigurationFacility.initialize("non-svn/kreater_config_local.xml");
		Callable<String> command = command(args, getModelPlugins().get(0));
		if (command == null) {
			System.err.println(USAGE);
			System.exit(1);
		}
		KreatorWorker<String> worker = new KreatorWorker<String>(command);
		worker.start();
		worker.join();
		if (worker.getException() != null) {
			System.err.println("Error: " + worker.getException().getMessage());
			System.exit(1);
		}
		System.out.println(worker.getResult());
	}

	private static Callable<String> command(final String[] args, final KreatorModelPlugin plugin) {
		String name = args.length == 0 ? "" : args[0];
		if (name.equals("parse") && args.length == 2) {
			return () -> {
				Knowledgebase kb = parse(plugin, args[1]);
				return kb.getDescription() + "\n" + kb.getLanguage();
			};
		} else if (name.equals("query") && args.length == 4) {
			return () -> {
				Knowledgebase kb = parse(plugin, args[1]);
				return String.valueOf(kb.query(new Query(
						QueryAndGroundAtomParsingFacility.parseGroundAtomExpressions(new File(args[2]), kb.getLanguage()),
						QueryAndGroundAtomParsingFacility.parseGroundAtomExpressions(new File(args[3]), kb.getLanguage()))));
			};
		} else if (name.equals("learn") && (args.length == 2 || args.length == 3)) {
			return () -> {
				Learner learner = create(plugin.providesLearnerClasses(), Learner.class);
				File samples = new File(args[1]);
				MlnKnowledgeBase learned;
				if (args.length == 2) {
					LanguageFactory langFac = QueryAndGroundAtomParsingFacility.constructLanguageFactoryFromGroundAtomExpressions(samples);
					learned = (MlnKnowledgeBase) learner.learnModel(
							QueryAndGroundAtomParsingFacility.parseGroundAtomExpressions(samples, langFac));
				} else {
					Knowledgebase start = parse(plugin, args[2]);
					List<AtomExpression> data = QueryAndGroundAtomParsingFacility.parseGroundAtomExpressions(samples, start.getLanguage());
					learned = (MlnKnowledgeBase) learner.learnModel(start, data);
				}
				return "Learned MLN: " + learned.getBaseMlnFile() + "\n" + learned.getLanguage();
			};
		} else if (name.equals("latex") && args.length == 2) {
			return () -> {
				getUserInterface().openFile(new File(args[1]));
				return ((MlnKnowledgeBase) parse(plugin, args[1])).toLatex();
			};
		} else if (name.equals("write") && args.length == 3) {
			return () -> {
				create(plugin.providesKnowledgebaseWriterClasses(), MlnAlchemyWriter.class)
						.write(parse(plugin, args[1]), new File(args[2]));
				return "MLN written to " + args[2];
			};
		} else if (name.equals("config") && args.length == 1) {
			return () -> {
				String text = "";
				for (ConfigurationCategory category : ConfigurationFacility.getCategories()) {
					text += category;
				}
				return text;
			};
		}
		return null;
	}

	/** Parses an .mln file with the plug-in's parser into its knowledge base class. */
	private static Knowledgebase parse(KreatorModelPlugin plugin, String file) throws Exception {
		MlnKnowledgebaseParser parser = create(plugin.providesKnowledgebaseParserClasses(), MlnKnowledgebaseParser.class);
		return (Knowledgebase) plugin.providesKnowledgebaseClasses().get(0).cast(parser.parse(new File(file)));
	}

	/** Creates an instance of the first of a plug-in's classes. */
	private static <T> T create(List<Class<?>> classes, Class<T> type) throws ReflectiveOperationException {
		return type.cast(classes.get(0).getDeclaredConstructor().newInstance());
	}
}
