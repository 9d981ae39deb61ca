package edu.cs.ai.kreator.parser.mln;

import edu.cs.ai.kreator.exceptions.ParsingException;
import edu.cs.ai.kreator.models.mln.MlnKnowledgeBase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.ANTLRFileStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.CommonTreeNodeStream;

/**
 * Parses an Alchemy .mln file into an {@link MlnKnowledgeBase}: {@link MlnLexer} and
 * {@link MlnParser} build the tree, and {@link MlnWalker} registers its language.
 */
public class MlnKnowledgebaseParser {

	/**
	 * Parses an .mln file.
	 * @param file the .mln file; it becomes the base file of the knowledge base
	 * @return the knowledge base
	 * @throws ParsingException on a syntax error, or an error of the walker; its message has the line
	 * @throws IOException if the file cannot be read
	 */
	public MlnKnowledgeBase parse(File file) throws ParsingException, IOException {
		final List<String> errors = new ArrayList<String>();
		final MlnLexer lexer = new MlnLexer(new ANTLRFileStream(file.getPath())) {
			@Override
			public void emitErrorMessage(String message) {
				errors.add(message);
			}
		};
		MlnParser parser = new MlnParser(new CommonTokenStream(lexer)) {
			@Override
			public void emitErrorMessage(String message) {
				errors.add(message);
			}

			@Override
			public String getErrorHeader(RecognitionException ex) {
				// the end of the file has no line of its own: it is the line after the last one
				return ex.token.getType() == Token.EOF ? "line " + lexer.getLine() + ":" : super.getErrorHeader(ex);
			}
		};
		try {
			CommonTree tree = (CommonTree) parser.mlnInput().getTree();
			if (errors.isEmpty()) {
				MlnWalker walker = new MlnWalker(new CommonTreeNodeStream(tree)) {
					@Override
					public void emitErrorMessage(String message) {
						errors.add(message);
					}
				};
				walker.init(file);
				walker.mlnInput();
				if (errors.isEmpty()) {
					return walker.getMlnKb();
				}
			}
		} catch (RecognitionException ex) {
			errors.add(parser.getErrorHeader(ex) + " " + ex);
		} catch (RuntimeException ex) {
			// The walker rejects an undeclared or a redeclared predicate, naming its line. After a
			// syntax error, reported already, the parser may fail to build its tree.
			errors.add(ex.getMessage() == null ? ex.toString() : ex.getMessage());
		}
		throw new ParsingException("Cannot parse the MLN file '" + file.getPath() + "': " + String.join("; ", errors));
	}
}
