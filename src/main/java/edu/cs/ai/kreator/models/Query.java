package edu.cs.ai.kreator.models;

import edu.cs.ai.kreator.logic.AtomExpression;

import java.util.List;

/**
 * A query: question atoms with evidence.
 */
public class Query {

	private final List<AtomExpression> questionAtomExpressions;
	private final List<AtomExpression> evidences;

	/**
	 * Creates a query.
	 * @param questionAtomExpressions the atoms asked for
	 * @param evidences the atoms known
	 */
	public Query(List<AtomExpression> questionAtomExpressions, List<AtomExpression> evidences) {
		this.questionAtomExpressions = questionAtomExpressions;
		this.evidences = evidences;
	}

	/**
	 * @return the atoms asked for
	 */
	public List<AtomExpression> getQuestionAtomExpressions() {
		return questionAtomExpressions;
	}

	/**
	 * @return the atoms known
	 */
	public List<AtomExpression> getEvidences() {
		return evidences;
	}

	@Override
	public String toString() {
		return "question: " + questionAtomExpressions + ", evidence: " + evidences;
	}
}
