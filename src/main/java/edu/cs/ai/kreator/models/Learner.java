package edu.cs.ai.kreator.models;

import edu.cs.ai.kreator.exceptions.GeneralLearningException;
import edu.cs.ai.kreator.exceptions.runtime.AbortedLearningException;
import edu.cs.ai.kreator.logic.AtomExpression;

import java.util.List;

/**
 * Learns a knowledge base from data.
 */
public abstract class Learner {

	/**
	 * Learns a knowledge base from nothing.
	 * @param data the ground-atom samples
	 * @return the learned knowledge base
	 * @throws AbortedLearningException if learning has been aborted
	 * @throws GeneralLearningException if learning fails
	 */
	public abstract Knowledgebase learnModel(List<AtomExpression> data)
			throws AbortedLearningException, GeneralLearningException;

	/**
	 * Learns a knowledge base from a starting one.
	 * @param startingPoint the knowledge base to start from
	 * @param data the ground-atom samples
	 * @return the learned knowledge base
	 * @throws AbortedLearningException if learning has been aborted
	 * @throws GeneralLearningException if learning fails
	 */
	public abstract Knowledgebase learnModel(Knowledgebase startingPoint, List<AtomExpression> data)
			throws AbortedLearningException, GeneralLearningException;

	/**
	 * @return what the learner does
	 */
	public abstract String getDescription();

	/**
	 * @return the id of the learner
	 */
	public abstract String getId();

	/**
	 * @return the class of the knowledge bases it learns
	 */
	public abstract Class<?> getSupportedKnowledgeBaseClass();
}
