package edu.cs.ai.kreator.logic;

/**
 * Holds the variables of formulas.
 */
public class VariableFactory {

	/**
	 * A variable of a formula; it is never ground.
	 */
	public static class Variable implements Term {

		private final String name;

		/**
		 * Creates a variable.
		 * @param name the name of the variable
		 */
		public Variable(String name) {
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public boolean isGround() {
			return false;
		}
	}
}
