// Stand-in for the Bukkit API, written from the plug-in's calls.
package org.bukkit.plugin;

import java.io.Reader;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.MemorySection;
import org.bukkit.configuration.file.YamlConfiguration;

/** A plug-in's plugin.yml: name, main, version, commands and permissions. */
public class PluginDescriptionFile {
	private final String name;
	private final String version;
	private final String main;
	private final ConfigurationSection commands;
	private final ConfigurationSection permissions;

	public PluginDescriptionFile(Reader reader) {
		YamlConfiguration yaml = YamlConfiguration.loadConfiguration(reader);
		name = yaml.getString("name");
		version = yaml.getString("version");
		main = yaml.getString("main");
		commands = yaml.isConfigurationSection("commands") ? yaml.getConfigurationSection("commands") : new MemorySection();
		permissions = yaml.isConfigurationSection("permissions") ? yaml.getConfigurationSection("permissions") : new MemorySection();
	}

	public PluginDescriptionFile(String name, String version, String main) {
		this.name = name;
		this.version = version;
		this.main = main;
		commands = permissions = new MemorySection();
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getMain() {
		return main;
	}

	/** Each command by name, with its settings, such as aliases. */
	public Map<String, Object> getCommands() {
		return commands.getValues(false);
	}

	/** The default of a permission that plugin.yml names (true, false, op or not op), or null. */
	public String getPermissionDefault(String node) {
		return permissions.getString(node + ".default");
	}
}
