package edu.cs.ai.kreator;

import edu.cs.ai.kreator.control.WorkerController;
import edu.cs.ai.kreator.models.KreatorModelPlugin;
import edu.cs.ai.kreator.models.mln.MlnPlugin;
import edu.cs.ai.kreator.ui.UserInterface;

import java.util.Collections;
import java.util.List;

import org.apache.log4j.xml.DOMConfigurator;

/**
 * The program: it holds the worker controller, the user interface and the loaded model plug-ins.
 */
public class KreatorMain {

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
}
