// Stand-in for the Bukkit API, written from the plug-in's calls.
package org.bukkit.inventory.meta;

import org.bukkit.entity.EntityType;

public interface SpawnEggMeta extends ItemMeta {
	void setSpawnedType(EntityType type);
}
