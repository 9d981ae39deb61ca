package edu.cs.ai.kreator.logic;

import edu.cs.ai.kreator.exceptions.WriteProtectionException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The language of a knowledge base: its sorts with their constants, and its predicates. Each is
 * kept once under its name and in the order it was added.
 */
public class LanguageFactory {

	/**
	 * How constants and variables are written.
	 */
	public static enum GrammarStyle {
		/** Constants start upper-case, variables lower-case. */
		UPPER_CASE_CONSTS_AND_LOWER_CASE_VARS
	}

	/**
	 * A sort: a named set of constants.
	 */
	public static class Sort {

		private final String name;
		private final Map<String, Constant> constants = new LinkedHashMap<String, Constant>();

		private Sort(String name) {
			this.name = name;
		}

		/**
		 * @return the name of the sort
		 */
		public String getName() {
			return name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * A constant of a sort; it is ground.
	 */
	public static class Constant implements Term {

		private final String name;

		private Constant(String name) {
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public boolean isGround() {
			return true;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * A predicate with the sorts of its arguments.
	 */
	public static class GeneralizedPredicate {

		private final String name;
		private final List<Sort> argSorts;
		private final List<Integer> meeIndices;

		private GeneralizedPredicate(String name, List<Sort> argSorts, List<Integer> meeIndices) {
			this.name = name;
			this.argSorts = new ArrayList<Sort>(argSorts);
			this.meeIndices = new ArrayList<Integer>(meeIndices);
		}

		/**
		 * @return the name of the predicate
		 */
		public String getName() {
			return name;
		}

		/**
		 * @return the number of its arguments
		 */
		public int getArity() {
			return argSorts.size();
		}

		/**
		 * @param index the position of an argument, from 0
		 * @return the sort of that argument
		 */
		public Sort getArgSort(int index) {
			return argSorts.get(index);
		}

		/**
		 * @return the sorts of its arguments in order
		 */
		public List<Sort> getArgSorts() {
			return argSorts;
		}

		/**
		 * @return the predicate as <code>Name(sort,...)</code>, a mutually exclusive and
		 *         exhaustive argument marked by '!' as in its declaration
		 */
		@Override
		public String toString() {
			List<String> args = new ArrayList<String>();
			for (int i = 0; i < argSorts.size(); i++) {
				args.add(argSorts.get(i).getName() + (meeIndices.contains(i) ? "!" : ""));
			}
			return name + (args.isEmpty() ? "" : "(" + String.join(",", args) + ")");
		}
	}

	private final boolean extendable;
	private final Map<String, Sort> sorts = new LinkedHashMap<String, Sort>();
	private final Map<String, GeneralizedPredicate> predicates = new LinkedHashMap<String, GeneralizedPredicate>();

	/**
	 * Creates an empty language.
	 * @param style how constants and variables are written; the one style there is keeps every name as
	 *          given
	 * @param extendable whether sorts, constants and predicates may be added
	 */
	public LanguageFactory(GrammarStyle style, boolean extendable) {
		this.extendable = extendable;
	}

	/**
	 * @param name the name of a sort
	 * @return the sort of that name, added if there is none
	 * @throws WriteProtectionException if it would be added to a language that is not extendable
	 */
	public Sort getSort(String name) throws WriteProtectionException {
		Sort sort = sorts.get(name);
		if (sort == null) {
			checkExtendable("sort", name);
			sort = new Sort(name);
			sorts.put(name, sort);
		}
		return sort;
	}

	/**
	 * @param name the name of a constant
	 * @param sort the sort it belongs to
	 * @return the constant of that name in the sort, added if there is none
	 * @throws WriteProtectionException if it would be added to a language that is not extendable
	 */
	public Constant getConstant(String name, Sort sort) throws WriteProtectionException {
		Constant constant = sort.constants.get(name);
		if (constant == null) {
			checkExtendable("constant", name);
			constant = new Constant(name);
			sort.constants.put(name, constant);
		}
		return constant;
	}

	/**
	 * @param name the name of a predicate
	 * @param argSorts the sorts of its arguments
	 * @param meeIndices the positions of its mutually exclusive and exhaustive arguments
	 * @return the predicate of that name, added if there is none
	 * @throws WriteProtectionException if it would be added to a language that is not extendable
	 */
	public GeneralizedPredicate getPredicate(String name, List<Sort> argSorts, List<Integer> meeIndices)
			throws WriteProtectionException {
		GeneralizedPredicate predicate = predicates.get(name);
		if (predicate == null) {
			checkExtendable("predicate", name);
			predicate = new GeneralizedPredicate(name, argSorts, meeIndices);
			predicates.put(name, predicate);
		}
		return predicate;
	}

	/**
	 * @param name the name of a predicate
	 * @return whether the language has a predicate of that name
	 */
	public boolean isExistingPredicate(String name) {
		return predicates.containsKey(name);
	}

	/**
	 * @param name the name of a predicate
	 * @return the predicate of that name, null if there is none
	 */
	public GeneralizedPredicate getExistingPredicate(String name) {
		return predicates.get(name);
	}

	/**
	 * @return the predicates in the order they were added
	 */
	public List<GeneralizedPredicate> getPredicates() {
		return new ArrayList<GeneralizedPredicate>(predicates.values());
	}

	private void checkExtendable(String kind, String name) throws WriteProtectionException {
		if (!extendable) {
			throw new WriteProtectionException("The language is not extendable: the " + kind + " '" + name
					+ "' cannot be added.");
		}
	}

	/**
	 * @return the sorts with their constants, then the predicates, one a line
	 */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder("sorts:\n");
		for (Sort sort : sorts.values()) {
			text.append("  ").append(sort.name).append(" = {")
					.append(String.join(", ", sort.constants.keySet())).append("}\n");
		}
		text.append("predicates:\n");
		for (GeneralizedPredicate predicate : predicates.values()) {
			text.append("  ").append(predicate).append("\n");
		}
		return text.toString();
	}
}
