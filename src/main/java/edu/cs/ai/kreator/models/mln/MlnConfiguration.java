package edu.cs.ai.kreator.models.mln;

import edu.cs.ai.kreator.control.config.ConfigurationCategory;
import edu.cs.ai.kreator.control.config.PathConfigurationOption;
import edu.cs.ai.kreator.control.config.StringConfigurationOption;
import edu.cs.ai.kreator.models.ModelConfiguration;

/**
 * A utility class for setting and using the needed configuration settings for MLNs.
 */
public class MlnConfiguration implements ModelConfiguration {


	/** Option for the location of the Alchemy binaries. */
	public static final PathConfigurationOption MLN__PATH_ALCHEMY = new PathConfigurationOption(
			"path",
			"Binaries location",
			"The path of the alchemy binaries 'infer', 'learnstruct', and 'learnwts'.");

	/** Option for the arguments of the Alchemy binary 'infer'. */
	public static final StringConfigurationOption MLN__ALCHEMY_PARAMETERS_INFER = new StringConfigurationOption(
			"inferArgs",
			"Arguments of 'infer'",
			"Parameters for invocing 'infer'.");

	/** Option for the arguments of the Alchemy binary 'learnstruct'. */
	public static final StringConfigurationOption MLN__ALCHEMY_PARAMETERS_LEARNSTRUCT = new StringConfigurationOption(
			"learnstructArgs",
			"Arguments of 'learnstruct'",
			"Parameters for invocing 'learnstruct'.");

	/** Option for the arguments of the Alchemy binary 'learnwts'. */
	public static final StringConfigurationOption MLN__ALCHEMY_PARAMETERS_LEARNWTS = new StringConfigurationOption(
			"learnwtsArgs",
			"Arguments of 'learnwts'",
			"Parameters for invocing 'learnwts'.");


	/**
	 * Each call builds a new category tree but re-adds the same static option objects and resets
	 * their defaults.
	 */
	public ConfigurationCategory getConfig() {

		ConfigurationCategory mlnConfig = new ConfigurationCategory(
				"mln",
				"Markov Logic Networks",
				"Markov Logic Networks Configuration");

		ConfigurationCategory alchemyConfig = new ConfigurationCategory(
				"alchemy",
				"Alchemy",
				"Alchemy Configuration");

		// add alchemy sub-category to the mln category
		mlnConfig.add(alchemyConfig);

		// setting up all the options

		MLN__ALCHEMY_PARAMETERS_INFER.setDefaultValue("");
		// An empty default adds no argument when Alchemy is run. The binary path gets no default
		// here.
		MLN__ALCHEMY_PARAMETERS_LEARNSTRUCT.setDefaultValue("");
		MLN__ALCHEMY_PARAMETERS_LEARNWTS.setDefaultValue("");
		
		// adding options to the sub-category

		alchemyConfig.add(MLN__PATH_ALCHEMY);
		alchemyConfig.add(MLN__ALCHEMY_PARAMETERS_INFER);
		alchemyConfig.add(MLN__ALCHEMY_PARAMETERS_LEARNSTRUCT);
		alchemyConfig.add(MLN__ALCHEMY_PARAMETERS_LEARNWTS);

		return mlnConfig;
	}		

}
