package edu.cs.ai.kreator.control.config;

/**
 * An option whose value is a file system path; it is read as an absolute path.
 */
public class PathConfigurationOption extends ConfigurationOption {

	/**
	 * Creates the option without default.
	 * @param id the key of the option in the configuration file
	 * @param name its name
	 * @param description what it sets
	 */
	public PathConfigurationOption(String id, String name, String description) {
		super(id, name, description);
	}
}
