package edu.cs.ai.kreator.models;

import edu.cs.ai.kreator.exceptions.InvalidLanguageExpressionException;
import edu.cs.ai.kreator.exceptions.QueryException;
import edu.cs.ai.kreator.exceptions.runtime.AbortedQueryException;
import edu.cs.ai.kreator.logic.AtomExpression;
import edu.cs.ai.kreator.logic.LanguageFactory;

import java.util.List;
import java.util.Set;

/**
 * A knowledge base of some model over a language.
 */
public abstract class Knowledgebase {

	private final LanguageFactory languageFactory;

	/**
	 * Creates a knowledge base.
	 * @param languageFactory its language
	 */
	public Knowledgebase(LanguageFactory languageFactory) {
		this.languageFactory = languageFactory;
	}

	/**
	 * @return the language of the knowledge base
	 */
	public LanguageFactory getLanguage() {
		return languageFactory;
	}

	/**
	 * @return the predicates of its language
	 */
	public List<LanguageFactory.GeneralizedPredicate> getPredicates() {
		return languageFactory.getPredicates();
	}

	/**
	 * Samples data from the knowledge base.
	 * @param numDataSets the number of data sets
	 * @return the sampled ground atoms
	 */
	public abstract List<AtomExpression> generateData(int numDataSets);

	/**
	 * Answers a query.
	 * @param query the question atoms and the evidence
	 * @return the probability of the question
	 * @throws QueryException if the query fails
	 * @throws InvalidLanguageExpressionException if the query does not fit the language
	 * @throws AbortedQueryException if the query has been aborted
	 */
	public abstract Double query(Query query)
			throws QueryException, InvalidLanguageExpressionException, AbortedQueryException;

	/**
	 * @return the predicates that appear in the knowledge base
	 */
	public abstract Set<LanguageFactory.GeneralizedPredicate> getAppearingPredicates();

	/**
	 * @return what kind of knowledge base this is
	 */
	public abstract String getDescription();
}
