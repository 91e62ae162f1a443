// Stand-in for the Bukkit API, written from the plug-in's calls.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

public class MemorySection implements ConfigurationSection {
	private final Map<String, Object> map = new LinkedHashMap<>();
	/** Where a path this section lacks is looked up; only a root has them. */
	protected MemorySection defaults;

	/** A section holding the map's entries, with each map inside it turned into a section. */
	public static MemorySection of(Map<?, ?> values) {
		MemorySection section = new MemorySection();
		for (Map.Entry<?, ?> entry : values.entrySet())
			section.set(String.valueOf(entry.getKey()), entry.getValue());
		return section;
	}

	/**
	 * Keys of the defaults are never added here, unlike Bukkit, which adds them while the root's
	 * copyDefaults option is on.
	 */
	@Override
	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<>();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			keys.add(entry.getKey());
			if (deep && entry.getValue() instanceof MemorySection)
				for (String key : ((MemorySection) entry.getValue()).getKeys(true))
					keys.add(entry.getKey() + "." + key);
		}
		return keys;
	}

	@Override
	public Map<String, Object> getValues(boolean deep) {
		Map<String, Object> values = new LinkedHashMap<>();
		for (String key : getKeys(deep))
			values.put(key, find(key));
		return values;
	}

	private Object find(String path) {
		Object value = this;
		for (String key : path.split("\\."))
			value = value instanceof MemorySection ? ((MemorySection) value).map.get(key) : null;
		return value;
	}

	@Override
	public Object get(String path) {
		Object value = find(path);
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	@Override
	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	@Override
	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	@Override
	public double getDouble(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	@Override
	public boolean getBoolean(String path) {
		return getBoolean(path, false);
	}

	@Override
	public boolean getBoolean(String path, boolean def) {
		Object value = get(path);
		return value instanceof Boolean ? (Boolean) value : def;
	}

	/** Strings, numbers and booleans of the list as strings; an empty list where there is none. */
	@Override
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		Object value = get(path);
		if (value instanceof List)
			for (Object element : (List<?>) value)
				if (element instanceof String || element instanceof Number || element instanceof Boolean)
					list.add(String.valueOf(element));
		return list;
	}

	@Override
	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
	}

	@Override
	public boolean isConfigurationSection(String path) {
		return get(path) instanceof ConfigurationSection;
	}

	@Override
	public boolean contains(String path) {
		return get(path) != null;
	}

	/**
	 * Ignores copyDefaults, unlike Bukkit, where a path found only in the defaults counts as set
	 * while copyDefaults is on.
	 */
	@Override
	public boolean isSet(String path) {
		return find(path) != null;
	}

	/** A map becomes a section, and null removes the path. */
	@Override
	public void set(String path, Object value) {
		// Bukkit's set keeps a map value as a map; only loading YAML turns maps into sections
		// there.
		String[] keys = path.split("\\.");
		MemorySection section = this;
		for (int i = 0; i < keys.length - 1; i++) {
			Object child = section.map.get(keys[i]);
			if (!(child instanceof MemorySection)) {
				if (value == null)
					return;
				section.map.put(keys[i], child = new MemorySection());
			}
			section = (MemorySection) child;
		}
		if (value == null)
			section.map.remove(keys[keys.length - 1]);
		else
			section.map.put(keys[keys.length - 1], value instanceof Map ? of((Map<?, ?>) value) : value);
	}

	@Override
	public ItemStack getItemStack(String path, ItemStack def) {
		Object value = get(path);
		return value instanceof ItemStack ? (ItemStack) value : def;
	}

	protected void clear() {
		map.clear();
	}
}
