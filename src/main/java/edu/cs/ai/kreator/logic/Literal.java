package edu.cs.ai.kreator.logic;

/**
 * A literal: an atom with a truth value.
 */
public class Literal {

	/**
	 * The truth values of a literal; their text is the value of an {@link AtomExpression}.
	 */
	public static enum TruthValue {
		/** The atom holds. */
		TRUE,
		/** The atom does not hold. */
		FALSE
	}
}
