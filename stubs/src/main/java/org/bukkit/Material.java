// Stand-in for the Bukkit API, written from the plug-in's calls.
package org.bukkit;

/** The materials of the plug-in's screens and of the launcher's players. */
public enum Material {
	AIR, STONE, DIRT, DIAMOND, EMERALD, GOLD_INGOT, DIAMOND_SWORD, BOW, DIAMOND_HELMET, DIAMOND_CHESTPLATE,
	DIAMOND_LEGGINGS, DIAMOND_BOOTS, SHIELD, ARROW, HOPPER, CHEST, BUCKET, BARRIER, EMERALD_BLOCK,
	REDSTONE_BLOCK, CYAN_STAINED_GLASS_PANE;

	/** null for a name that is not a material. */
	public static Material getMaterial(String name) {
		for (Material material : values())
			if (material.name().equals(name))
				return material;
		return null;
	}
}
