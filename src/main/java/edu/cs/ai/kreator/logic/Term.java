package edu.cs.ai.kreator.logic;

/**
 * A term of an atom: a constant or a variable.
 */
public interface Term {

	/**
	 * @return the name of the term
	 */
	String getName();

	/**
	 * @return whether the term is ground, that is a constant
	 */
	boolean isGround();
}
