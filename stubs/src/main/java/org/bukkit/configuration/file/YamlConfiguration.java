// Stand-in for the Bukkit API, written from the plug-in's calls.
package org.bukkit.configuration.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.NoSuchFileException;
import java.util.Map;
import java.util.logging.Level;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
	private final YamlConfigurationOptions options = new YamlConfigurationOptions();

	public YamlConfigurationOptions options() {
		return options;
	}

	private static Yaml yaml() {
		DumperOptions dumperOptions = new DumperOptions();
		dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(new YamlConstructor(), new YamlRepresenter(), dumperOptions);
	}

	@Override
	public String saveToString() {
		if (options.copyDefaults() && defaults != null)
			for (String path : defaults.getKeys(true))
				if (!defaults.isConfigurationSection(path) && !isSet(path))
					set(path, defaults.get(path));
		Map<String, Object> values = getValues(false);
		String header = options.header() == null ? "" : "# " + options.header().replace("\n", "\n# ") + "\n\n";
		return header + (values.isEmpty() ? "" : yaml().dump(values));
	}

	/**
	 * Leading comment lines are not read back into options().header() here, unlike Bukkit's
	 * YamlConfiguration, which does read them.
	 */
	@Override
	public void loadFromString(String contents) throws InvalidConfigurationException {
		Object values;
		try {
			values = yaml().load(contents);
		} catch (YAMLException e) {
			throw new InvalidConfigurationException(e);
		}
		if (values != null && !(values instanceof Map))
			throw new InvalidConfigurationException(new ClassCastException("Top level is not a Map."));
		clear();
		if (values != null)
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) values).entrySet())
				set(String.valueOf(entry.getKey()), entry.getValue());
	}

	/** An empty configuration where the file is missing or broken; the latter is logged. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.load(file);
		} catch (FileNotFoundException | NoSuchFileException e) {
		} catch (IOException | InvalidConfigurationException e) {
			Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
		}
		return config;
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			config.loadFromString(new BufferedReader(reader).lines().collect(Collectors.joining("\n")));
		} catch (InvalidConfigurationException e) {
			Bukkit.getLogger().log(Level.SEVERE, "Cannot load configuration from stream", e);
		}
		return config;
	}
}
