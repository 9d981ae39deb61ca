package edu.cs.ai.kreator.control.config;

/**
 * An option whose value is a string.
 */
public class StringConfigurationOption extends ConfigurationOption {

	/**
	 * Creates the option without default.
	 * @param id the key of the option in the configuration file
	 * @param name its name
	 * @param description what it sets
	 */
	public StringConfigurationOption(String id, String name, String description) {
		super(id, name, description);
	}
}
