package edu.cs.ai.kreator.logic;

import java.util.ArrayList;
import java.util.List;

/**
 * An atom: a predicate applied to terms.
 */
public class GeneralizedAtom {

	private final LanguageFactory.GeneralizedPredicate predicate;
	private final List<Term> parameters;

	/**
	 * Creates an atom.
	 * @param predicate the predicate of the atom
	 * @param parameters its terms, one for each argument of the predicate
	 */
	public GeneralizedAtom(LanguageFactory.GeneralizedPredicate predicate, List<Term> parameters) {
		this.predicate = predicate;
		this.parameters = parameters;
	}

	/**
	 * @return the predicate of the atom
	 */
	public LanguageFactory.GeneralizedPredicate getPredicate() {
		return predicate;
	}

	/**
	 * @return the terms of the atom
	 */
	public List<Term> getParameters() {
		return parameters;
	}

	/**
	 * @return the atom as <code>Name(term,...)</code>, or the bare name at arity 0
	 */
	@Override
	public String toString() {
		List<String> names = new ArrayList<String>();
		for (Term term : parameters) {
			names.add(term.getName());
		}
		return predicate.getName() + (names.isEmpty() ? "" : "(" + String.join(",", names) + ")");
	}
}
