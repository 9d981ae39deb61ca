package edu.cs.ai.kreator.models;

import edu.cs.ai.kreator.control.config.ConfigurationCategory;

/**
 * The configuration of a model.
 */
public interface ModelConfiguration {

	/**
	 * Builds the model's configuration and sets the defaults of its options.
	 * @return the category that holds the model's options
	 */
	ConfigurationCategory getConfig();
}
