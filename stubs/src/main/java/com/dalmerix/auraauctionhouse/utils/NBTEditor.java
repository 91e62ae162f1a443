// Stand-in for the NBTEditor library, which the plug-in names under its own package and no registry serves:
// it keeps each value in the item's meta under its key path. On a real server the jar needs the real NBTEditor here.
package com.dalmerix.auraauctionhouse.utils;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.bukkit.craftbukkit.v1_16_R3.CraftMetaItem;
import org.bukkit.inventory.ItemStack;

public final class NBTEditor {
	private NBTEditor() {
	}

	private static String path(Object... keys) {
		return Arrays.stream(keys).map(String::valueOf).collect(Collectors.joining("."));
	}

	/** A copy of the item that carries the value under the key path. */
	public static ItemStack set(ItemStack item, Object value, Object... keys) {
		ItemStack copy = item.clone();
		CraftMetaItem meta = (CraftMetaItem) copy.getItemMeta();
		meta.tags.put(path(keys), value);
		copy.setItemMeta(meta);
		return copy;
	}

	private static Object get(ItemStack item, Object... keys) {
		return item.getItemMeta() == null ? null : ((CraftMetaItem) item.getItemMeta()).tags.get(path(keys));
	}

	/** null where the item has no string there. */
	public static String getString(ItemStack item, Object... keys) {
		Object value = get(item, keys);
		return value instanceof String ? (String) value : null;
	}

	/** 0 where the item has no number there. */
	public static int getInt(ItemStack item, Object... keys) {
		Object value = get(item, keys);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}
}
