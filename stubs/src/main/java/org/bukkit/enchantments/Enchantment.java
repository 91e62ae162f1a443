// Stand-in for the Bukkit API, written from the plug-in's calls.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Enchantment {
	private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();
	public static final Enchantment PROTECTION_ENVIRONMENTAL = new Enchantment("PROTECTION_ENVIRONMENTAL") {
	};
	public static final Enchantment ARROW_INFINITE = new Enchantment("ARROW_INFINITE") {
	};

	private final String name;

	protected Enchantment(String name) {
		this.name = name;
		BY_NAME.put(name, this);
	}

	public String getName() {
		return name;
	}

	/** null for a name that is not an enchantment. */
	public static Enchantment getByName(String name) {
		return BY_NAME.get(name);
	}
}
