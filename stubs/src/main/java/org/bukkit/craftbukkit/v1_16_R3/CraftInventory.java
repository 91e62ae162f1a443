// Stand-in for the server's runtime behind the Bukkit API.
package org.bukkit.craftbukkit.v1_16_R3;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/** A chest, an anvil or a player's inventory. It keeps a copy of each stack put in it. */
public class CraftInventory implements Inventory {
	private final InventoryHolder holder;
	private final InventoryType type;
	private final String title;
	protected final ItemStack[] items;
	/** How many slots, from the first, addItem, first and firstEmpty look at. */
	private final int storage;

	public CraftInventory(InventoryHolder holder, InventoryType type, int size, int storage, String title) {
		this.holder = holder;
		this.type = type;
		this.items = new ItemStack[size];
		this.storage = storage;
		this.title = title;
	}

	public InventoryType getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public int getSize() {
		return items.length;
	}

	@Override
	public ItemStack getItem(int index) {
		return items[index];
	}

	@Override
	public void setItem(int index, ItemStack item) {
		items[index] = item == null || item.getType() == Material.AIR ? null : item.clone();
	}

	/** Puts each stack in the first empty slot. */
	@Override
	public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < stacks.length; i++) {
			int slot = firstEmpty();
			if (slot < 0)
				left.put(i, stacks[i]);
			else
				setItem(slot, stacks[i]);
		}
		return left;
	}

	@Override
	public ItemStack[] getContents() {
		return items.clone();
	}

	@Override
	public void setContents(ItemStack[] stacks) {
		for (int i = 0; i < items.length; i++)
			setItem(i, i < stacks.length ? stacks[i] : null);
	}

	/** The first slot holding an equal stack, amount included, or -1. */
	@Override
	public int first(ItemStack item) {
		for (int i = 0; i < storage; i++)
			if (item != null && item.equals(items[i]))
				return i;
		return -1;
	}

	@Override
	public int firstEmpty() {
		for (int i = 0; i < storage; i++)
			if (items[i] == null)
				return i;
		return -1;
	}

	@Override
	public void clear(int index) {
		items[index] = null;
	}

	@Override
	public void clear() {
		java.util.Arrays.fill(items, null);
	}

	@Override
	public InventoryHolder getHolder() {
		return holder;
	}
}
