/*
 * Registers the Markov logic network support with the host's plugin framework by naming its
 * knowledgebase, parser, writer, learner and configuration classes; each method builds a fresh
 * one-element list on every call, so callers may change it freely.
 */
package edu.cs.ai.kreator.models.mln;

import edu.cs.ai.kreator.models.KreatorModelPlugin;
import edu.cs.ai.kreator.parser.mln.MlnKnowledgebaseParser;
import edu.cs.ai.kreator.writers.mln.MlnAlchemyWriter;

import java.util.ArrayList;
import java.util.List;

import net.xeoh.plugins.base.annotations.PluginImplementation;

/**
 * The annotation lets the plugin framework discover this class.
 */
@PluginImplementation
public class MlnPlugin implements KreatorModelPlugin {

	@Override
	public List<Class<?>> providesKnowledgebaseClasses() {
		List<Class<?>> knowledgebases = new ArrayList<Class<?>>();
		knowledgebases.add(MlnKnowledgeBase.class);
		return knowledgebases;
	}

	@Override
	public List<Class<?>> providesKnowledgebaseParserClasses() {
		List<Class<?>> parser = new ArrayList<Class<?>>();
		parser.add(MlnKnowledgebaseParser.class);
		return parser;
	}

	@Override
	public List<Class<?>> providesKnowledgebaseWriterClasses() {
		List<Class<?>> writer = new ArrayList<Class<?>>();
		writer.add(MlnAlchemyWriter.class);
		return writer;
	}

	/**
	 * MlnLearner reports MlnKnowledgeBase as its supported class, matching the knowledgebase
	 * listed above.
	 */
	@Override
	public List<Class<?>> providesLearnerClasses() {
		List<Class<?>> learner = new ArrayList<Class<?>>();
		learner.add(MlnLearner.class);
		return learner;
	}

	@Override
	public List<Class<?>> providesConfigurationClasses() {
		List<Class<?>> configuration = new ArrayList<Class<?>>();
		configuration.add(MlnConfiguration.class);
		return configuration;
	}

}
