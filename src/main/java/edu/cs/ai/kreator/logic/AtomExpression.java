package edu.cs.ai.kreator.logic;

import java.util.ArrayList;
import java.util.List;

/**
 * A ground atom with its value, the text of a {@link Literal.TruthValue}.
 */
public class AtomExpression {

	private final GeneralizedAtom atom;
	private final String value;

	/**
	 * Creates an atom expression.
	 * @param atom the atom
	 * @param value its value
	 */
	public AtomExpression(GeneralizedAtom atom, String value) {
		this.atom = atom;
		this.value = value;
	}

	/**
	 * @return the atom
	 */
	public GeneralizedAtom getAtom() {
		return atom;
	}

	/**
	 * @return the value of the atom
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param atomExpressions atom expressions
	 * @return the predicates of their atoms, each once, in the order they first appear
	 */
	public static List<LanguageFactory.GeneralizedPredicate> getPredicates(List<AtomExpression> atomExpressions) {
		List<LanguageFactory.GeneralizedPredicate> predicates = new ArrayList<LanguageFactory.GeneralizedPredicate>();
		for (AtomExpression atomExpression : atomExpressions) {
			if (!predicates.contains(atomExpression.getAtom().getPredicate())) {
				predicates.add(atomExpression.getAtom().getPredicate());
			}
		}
		return predicates;
	}

	@Override
	public String toString() {
		return atom + " = " + value;
	}
}
