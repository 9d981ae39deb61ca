package edu.cs.ai.kreator.control.config;

import edu.cs.ai.kreator.KreatorMain;
import edu.cs.ai.kreator.models.KreatorModelPlugin;
import edu.cs.ai.kreator.models.ModelConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Holds the configuration: the categories of the model plug-ins and the values of the
 * configuration file, a properties XML file keyed by option id.
 */
public class ConfigurationFacility {

	/** Class logger */
	public static final Logger LOG = Logger.getLogger(ConfigurationFacility.class);

	private static final List<ConfigurationCategory> categories = new ArrayList<ConfigurationCategory>();
	private static final Properties properties = new Properties();

	/**
	 * Registers the configuration of every model plug-in, which sets the defaults, and reads the
	 * configuration file.
	 * @param file the configuration file
	 * @throws IOException if the file cannot be read
	 */
	public static void initialize(String file) throws IOException {
		categories.clear();
		properties.clear();
		for (KreatorModelPlugin plugin : KreatorMain.getModelPlugins()) {
			for (Class<?> configurationClass : plugin.providesConfigurationClasses()) {
				try {
					categories.add(((ModelConfiguration) configurationClass.getDeclaredConstructor().newInstance()).getConfig());
				} catch (ReflectiveOperationException ex) {
					throw new IllegalStateException("The configuration class " + configurationClass + " cannot be created.", ex);
				}
			}
		}
		try (InputStream in = new FileInputStream(file)) {
			properties.loadFromXML(in);
		}
		LOG.debug("Configuration read from '" + file + "': " + properties);
	}

	/**
	 * @param option an option
	 * @return the configuration file's value for the option, else its default; a path option's
	 *         value as an absolute path, resolved against the directory the program was started in
	 */
	public static String getProperty(ConfigurationOption option) {
		String value = properties.getProperty(option.getId(), option.getDefaultValue());
		if (value != null && option instanceof PathConfigurationOption) {
			return new File(value).getAbsolutePath();
		}
		return value;
	}

	/**
	 * @return the registered categories, one for each configuration class of the plug-ins
	 */
	public static List<ConfigurationCategory> getCategories() {
		return categories;
	}
}
