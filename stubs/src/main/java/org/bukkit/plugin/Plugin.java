// Stand-in for the Bukkit API, written from the plug-in's calls.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.Server;

public interface Plugin {
	File getDataFolder();

	PluginDescriptionFile getDescription();

	InputStream getResource(String filename);

	Logger getLogger();

	Server getServer();

	boolean isEnabled();
}
