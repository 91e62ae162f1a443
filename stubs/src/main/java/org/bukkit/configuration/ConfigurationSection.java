// Stand-in for the Bukkit API, written from the plug-in's calls.
package org.bukkit.configuration;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

/** Paths are keys joined by dots, such as "general.auction.max". */
public interface ConfigurationSection {
	Set<String> getKeys(boolean deep);

	Map<String, Object> getValues(boolean deep);

	Object get(String path);

	String getString(String path);

	int getInt(String path);

	double getDouble(String path);

	boolean getBoolean(String path);

	boolean getBoolean(String path, boolean def);

	List<String> getStringList(String path);

	ConfigurationSection getConfigurationSection(String path);

	boolean isConfigurationSection(String path);

	boolean contains(String path);

	boolean isSet(String path);

	void set(String path, Object value);

	ItemStack getItemStack(String path, ItemStack def);
}
