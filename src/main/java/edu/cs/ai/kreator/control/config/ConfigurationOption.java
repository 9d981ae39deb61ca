package edu.cs.ai.kreator.control.config;

/**
 * An option of the configuration: its value is read by {@link ConfigurationFacility#getProperty}.
 */
public abstract class ConfigurationOption {

	private final String id;
	private final String name;
	private final String description;
	private String defaultValue;

	/**
	 * Creates an option without default.
	 * @param id the key of the option in the configuration file
	 * @param name its name
	 * @param description what it sets
	 */
	public ConfigurationOption(String id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}

	/**
	 * @return the key of the option in the configuration file
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the name of the option
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return what the option sets
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the value when the configuration file sets none, null if there is no default
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * @param defaultValue the value when the configuration file sets none
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
}
