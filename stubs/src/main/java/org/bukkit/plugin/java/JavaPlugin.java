// Stand-in for the Bukkit API, written from the plug-in's calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private ClassLoader loader;
	private boolean enabled;
	private FileConfiguration config;
	private Logger logger;
	private final Map<String, PluginCommand> commands = new LinkedHashMap<>();

	/** Called by the server before the plug-in loads; its data folder is plugins/NAME. */
	public final void init(Server server, PluginDescriptionFile description, File pluginsFolder, ClassLoader loader) {
		this.server = server;
		this.description = description;
		this.dataFolder = new File(pluginsFolder, description.getName());
		this.loader = loader;
		this.logger = Logger.getLogger(description.getName());
		for (Map.Entry<String, Object> command : description.getCommands().entrySet()) {
			List<String> aliases = command.getValue() instanceof ConfigurationSection
					? ((ConfigurationSection) command.getValue()).getStringList("aliases")
					: Collections.<String>emptyList();
			commands.put(command.getKey(), new PluginCommand(command.getKey(), aliases, this));
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public final void setEnabled(boolean enabled) {
		if (this.enabled == enabled)
			return;
		this.enabled = enabled;
		if (enabled)
			onEnable();
		else
			onDisable();
	}

	@Override
	public final boolean isEnabled() {
		return enabled;
	}

	@Override
	public Server getServer() {
		return server;
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public File getDataFolder() {
		return dataFolder;
	}

	@Override
	public PluginDescriptionFile getDescription() {
		return description;
	}

	public PluginCommand getCommand(String name) {
		// This finds only exact command names from plugin.yml. Bukkit lowercases the name, matches
		// aliases and tries the plugin:name form, giving null for another plug-in's command.
		return commands.get(name);
	}

	public Map<String, PluginCommand> getCommands() {
		return commands;
	}

	/** The file from the plug-in's own jar (or, when loaded from the class path, from that), or null. */
	@Override
	public InputStream getResource(String filename) {
		try {
			URL url = findResource(loader, filename);
			return url == null ? null : url.openStream();
		} catch (IOException e) {
			return null;
		}
	}

	/** The file in the loader's own jar (or, when that is the class path, in that), or null. */
	public static URL findResource(ClassLoader loader, String filename) {
		return loader instanceof URLClassLoader ? ((URLClassLoader) loader).findResource(filename) : loader.getResource(filename);
	}

	public void saveResource(String resourcePath, boolean replace) {
		File out = new File(dataFolder, resourcePath);
		try (InputStream in = getResource(resourcePath)) {
			if (in == null)
				throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
			if (out.exists() && !replace) {
				logger.warning("Could not save " + out.getName() + " to " + out + " because it already exists.");
				return;
			}
			out.getParentFile().mkdirs();
			Files.copy(in, out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			logger.severe("Could not save " + out.getName() + " to " + out + ": " + e);
		}
	}

	public void saveDefaultConfig() {
		if (!new File(dataFolder, "config.yml").exists())
			saveResource("config.yml", false);
	}

	/** Loaded once, with the jar's config.yml as its defaults, and kept until reloadConfig. */
	public FileConfiguration getConfig() {
		if (config == null)
			reloadConfig();
		return config;
	}

	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		InputStream defaults = getResource("config.yml");
		if (defaults != null)
			config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
	}

	public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
		// This returns the first loaded plug-in that is an instance of the class. Bukkit instead
		// takes the plug-in from the class's own plug-in class loader.
		for (Plugin plugin : ((org.bukkit.craftbukkit.v1_16_R3.CraftServer) Bukkit.getServer()).getPlugins())
			if (clazz.isInstance(plugin))
				return clazz.cast(plugin);
		throw new IllegalArgumentException(clazz + " is not loaded");
	}
}
