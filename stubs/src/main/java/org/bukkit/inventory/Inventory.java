// Stand-in for the Bukkit API, written from the plug-in's calls.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {
	int getSize();

	ItemStack getItem(int index);

	void setItem(int index, ItemStack item);

	/** Returns what did not fit, by the index of the argument. */
	HashMap<Integer, ItemStack> addItem(ItemStack... items);

	ItemStack[] getContents();

	void setContents(ItemStack[] items);

	int first(ItemStack item);

	int firstEmpty();

	void clear(int index);

	void clear();

	InventoryHolder getHolder();
}
