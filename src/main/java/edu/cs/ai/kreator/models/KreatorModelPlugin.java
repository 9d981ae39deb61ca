package edu.cs.ai.kreator.models;

import java.util.List;

/**
 * A model plug-in: it offers the classes of one kind of model.
 */
public interface KreatorModelPlugin {

	/**
	 * @return the knowledge base classes
	 */
	List<Class<?>> providesKnowledgebaseClasses();

	/**
	 * @return the classes that parse knowledge bases
	 */
	List<Class<?>> providesKnowledgebaseParserClasses();

	/**
	 * @return the classes that write knowledge bases
	 */
	List<Class<?>> providesKnowledgebaseWriterClasses();

	/**
	 * @return the learner classes
	 */
	List<Class<?>> providesLearnerClasses();

	/**
	 * @return the configuration classes, each a {@link ModelConfiguration}
	 */
	List<Class<?>> providesConfigurationClasses();
}
