package edu.cs.ai.kreator.control.config;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of the configuration: it holds options and sub-categories.
 */
public class ConfigurationCategory {

	private final String id;
	private final String name;
	private final String description;
	private final List<ConfigurationCategory> categories = new ArrayList<ConfigurationCategory>();
	private final List<ConfigurationOption> options = new ArrayList<ConfigurationOption>();

	/**
	 * Creates an empty category.
	 * @param id the id of the category
	 * @param name its name
	 * @param description what it holds
	 */
	public ConfigurationCategory(String id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}

	/**
	 * @param category the sub-category to add
	 */
	public void add(ConfigurationCategory category) {
		categories.add(category);
	}

	/**
	 * @param option the option to add
	 */
	public void add(ConfigurationOption option) {
		options.add(option);
	}

	/**
	 * @return the category, its options with their values and its sub-categories, one a line and
	 *         indented by depth
	 */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder("[" + id + "] " + name + ": " + description + "\n");
		for (ConfigurationOption option : options) {
			text.append("  ").append(option.getId()).append(" (").append(option.getName()).append("): ")
					.append(option.getDescription()).append("\n    = ")
					.append(ConfigurationFacility.getProperty(option)).append("\n");
		}
		for (ConfigurationCategory category : categories) {
			text.append(category.toString().replaceAll("(?m)^", "  "));
		}
		return text.toString();
	}
}
