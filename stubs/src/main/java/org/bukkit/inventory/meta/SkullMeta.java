// Stand-in for the Bukkit API, written from the plug-in's calls.
package org.bukkit.inventory.meta;

public interface SkullMeta extends ItemMeta {
	boolean setOwner(String owner);
}
