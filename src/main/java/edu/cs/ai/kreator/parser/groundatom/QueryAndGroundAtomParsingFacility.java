package edu.cs.ai.kreator.parser.groundatom;

import edu.cs.ai.kreator.exceptions.GroundAtomParsingException;
import edu.cs.ai.kreator.exceptions.WriteProtectionException;
import edu.cs.ai.kreator.logic.AtomExpression;
import edu.cs.ai.kreator.logic.GeneralizedAtom;
import edu.cs.ai.kreator.logic.LanguageFactory;
import edu.cs.ai.kreator.logic.Literal;
import edu.cs.ai.kreator.logic.Term;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads ground-atom files (.krsa): one ground atom a line, <code>Pred(C1, ..., Cn)</code> true,
 * <code>!Pred(...)</code> false, <code>Pred</code> at arity 0; blank lines and lines starting with
 * <code>//</code> are skipped.
 */
public class QueryAndGroundAtomParsingFacility {

	/** The name of the one sort of a language built from ground atoms. */
	private static final String SORT_NAME = "Thing";

	private static final Pattern ATOM = Pattern.compile("(!?)\\s*([A-Za-z]\\w*)\\s*(?:\\((.*)\\))?");
	private static final Pattern CONSTANT = Pattern.compile("\\w+|\"[^\"]*\"");

	/**
	 * Builds a new extendable language from a ground-atom file: one sort for all its constants, and
	 * each predicate with that sort at every argument.
	 * @param file the ground-atom file
	 * @return the language
	 * @throws IOException if the file cannot be read
	 * @throws GroundAtomParsingException if a line is malformed or a predicate appears at two arities
	 */
	public static LanguageFactory constructLanguageFactoryFromGroundAtomExpressions(File file)
			throws IOException, GroundAtomParsingException {
		LanguageFactory langFac = new LanguageFactory(
				LanguageFactory.GrammarStyle.UPPER_CASE_CONSTS_AND_LOWER_CASE_VARS, true);
		try {
			LanguageFactory.Sort sort = langFac.getSort(SORT_NAME);
			for (GroundAtomLine line : readLines(file)) {
				LanguageFactory.GeneralizedPredicate pred = langFac.getPredicate(line.name,
						Collections.nCopies(line.arguments.size(), sort), new ArrayList<Integer>());
				if (pred.getArity() != line.arguments.size()) {
					throw line.error("the predicate '" + line.name + "' appears at arities " + pred.getArity()
							+ " and " + line.arguments.size());
				}
				for (String argument : line.arguments) {
					langFac.getConstant(argument, sort);
				}
			}
		} catch (WriteProtectionException ex) {
			throw new IllegalStateException(ex);
		}
		return langFac;
	}

	/**
	 * Reads the ground atoms of a file over the predicates of a language.
	 * @param file the ground-atom file
	 * @param langFac the language; each constant is taken from the sort of its argument
	 * @return the atoms, each with the value TRUE or FALSE
	 * @throws IOException if the file cannot be read
	 * @throws GroundAtomParsingException if a line is malformed, its predicate unknown or of another
	 *           arity, or a constant cannot be added to the language
	 */
	public static List<AtomExpression> parseGroundAtomExpressions(File file, LanguageFactory langFac)
			throws IOException, GroundAtomParsingException {
		List<AtomExpression> atomExpressions = new ArrayList<AtomExpression>();
		for (GroundAtomLine line : readLines(file)) {
			LanguageFactory.GeneralizedPredicate pred = langFac.getExistingPredicate(line.name);
			if (pred == null) {
				throw line.error("unknown predicate '" + line.name + "'");
			}
			if (pred.getArity() != line.arguments.size()) {
				throw line.error("the predicate " + pred + " takes " + pred.getArity() + " arguments, not "
						+ line.arguments.size());
			}
			List<Term> terms = new ArrayList<Term>();
			try {
				for (int i = 0; i < line.arguments.size(); i++) {
					terms.add(langFac.getConstant(line.arguments.get(i), pred.getArgSort(i)));
				}
			} catch (WriteProtectionException ex) {
				throw line.error(ex.getMessage());
			}
			atomExpressions.add(new AtomExpression(new GeneralizedAtom(pred, terms),
					(line.negated ? Literal.TruthValue.FALSE : Literal.TruthValue.TRUE).toString()));
		}
		return atomExpressions;
	}

	private static List<GroundAtomLine> readLines(File file) throws IOException, GroundAtomParsingException {
		List<GroundAtomLine> lines = new ArrayList<GroundAtomLine>();
		List<String> texts = Files.readAllLines(file.toPath());
		for (int i = 0; i < texts.size(); i++) {
			String text = texts.get(i).trim();
			if (!text.isEmpty() && !text.startsWith("//")) {
				lines.add(new GroundAtomLine(file, i + 1, text));
			}
		}
		return lines;
	}

	/**
	 * One ground atom of a file, split into its parts.
	 */
	private static class GroundAtomLine {

		private final File file;
		private final int number;
		private final boolean negated;
		private final String name;
		private final List<String> arguments = new ArrayList<String>();

		private GroundAtomLine(File file, int number, String text) throws GroundAtomParsingException {
			this.file = file;
			this.number = number;
			Matcher matcher = ATOM.matcher(text);
			if (!matcher.matches()) {
				throw error("malformed ground atom '" + text + "'");
			}
			negated = !matcher.group(1).isEmpty();
			name = matcher.group(2);
			if (matcher.group(3) != null) {
				for (String argument : matcher.group(3).split(",", -1)) {
					if (!CONSTANT.matcher(argument.trim()).matches()) {
						throw error("malformed ground atom '" + text + "'");
					}
					arguments.add(argument.trim());
				}
			}
		}

		private GroundAtomParsingException error(String message) {
			return new GroundAtomParsingException(file.getPath() + ", line " + number + ": " + message);
		}
	}
}
