// Stand-in for the server's runtime behind the Bukkit API.
package org.bukkit.craftbukkit.v1_16_R3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;

/** An item's meta: name, lore, enchantments, flags, unbreakable, and the NBT tags that NBTEditor writes. */
public class CraftMetaItem implements ItemMeta {
	private String displayName;
	private List<String> lore;
	private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
	private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
	private boolean unbreakable;
	/** By their key path joined with dots. */
	public Map<String, Object> tags = new TreeMap<>();

	@Override
	public String getDisplayName() {
		return displayName == null ? "" : displayName;
	}

	@Override
	public void setDisplayName(String name) {
		displayName = name;
	}

	@Override
	public boolean hasLore() {
		return lore != null && !lore.isEmpty();
	}

	@Override
	public List<String> getLore() {
		return lore == null ? null : new ArrayList<>(lore);
	}

	@Override
	public void setLore(List<String> lore) {
		this.lore = lore == null ? null : new ArrayList<>(lore);
	}

	/**
	 * ignoreLevelRestriction is ignored and any level is stored, unlike CraftBukkit, which refuses
	 * a level outside the enchantment's start and max levels unless that flag is true.
	 */
	@Override
	public boolean addEnchant(Enchantment enchant, int level, boolean ignoreLevelRestriction) {
		return !Integer.valueOf(level).equals(enchants.put(enchant, level));
	}

	@Override
	public boolean hasEnchant(Enchantment enchant) {
		return enchants.containsKey(enchant);
	}

	@Override
	public boolean removeEnchant(Enchantment enchant) {
		return enchants.remove(enchant) != null;
	}

	@Override
	public void addItemFlags(ItemFlag... itemFlags) {
		flags.addAll(Arrays.asList(itemFlags));
	}

	@Override
	public void removeItemFlags(ItemFlag... itemFlags) {
		flags.removeAll(Arrays.asList(itemFlags));
	}

	@Override
	public boolean hasItemFlag(ItemFlag flag) {
		return flags.contains(flag);
	}

	@Override
	public void setUnbreakable(boolean unbreakable) {
		this.unbreakable = unbreakable;
	}

	public boolean isEmpty() {
		return equals(new CraftMetaItem());
	}

	@Override
	public CraftMetaItem clone() {
		try {
			CraftMetaItem meta = (CraftMetaItem) super.clone();
			meta.setLore(lore);
			meta.enchants = new LinkedHashMap<>(enchants);
			meta.flags = EnumSet.copyOf(flags);
			meta.tags = new TreeMap<>(tags);
			return meta;
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof CraftMetaItem))
			return false;
		CraftMetaItem meta = (CraftMetaItem) object;
		return Objects.equals(displayName, meta.displayName) && Objects.equals(lore, meta.lore)
				&& enchants.equals(meta.enchants) && flags.equals(meta.flags) && unbreakable == meta.unbreakable
				&& tags.equals(meta.tags);
	}

	@Override
	public int hashCode() {
		return Objects.hash(displayName, lore, enchants, flags, unbreakable, tags);
	}

	/** Puts what is set into an item's YAML form. */
	public void serialize(Map<String, Object> values) {
		if (displayName != null)
			values.put("display-name", displayName);
		if (lore != null)
			values.put("lore", lore);
		if (!enchants.isEmpty()) {
			Map<String, Object> byName = new LinkedHashMap<>();
			enchants.forEach((enchant, level) -> byName.put(enchant.getName(), level));
			values.put("enchants", byName);
		}
		// Flags go under "flags" and unbreakable under "unbreakable" here, while CraftBukkit uses
		// the keys "ItemFlags" and "Unbreakable".
		if (!flags.isEmpty())
			values.put("flags", flags.stream().map(Enum::name).toArray());
		if (unbreakable)
			values.put("unbreakable", true);
		if (!tags.isEmpty())
			values.put("tags", new LinkedHashMap<>(tags));
	}

	@SuppressWarnings("unchecked")
	public static CraftMetaItem deserialize(Map<String, Object> values) {
		CraftMetaItem meta = new CraftMetaItem();
		meta.displayName = (String) values.get("display-name");
		meta.setLore((List<String>) values.get("lore"));
		if (values.get("enchants") != null)
			((Map<String, Integer>) values.get("enchants"))
					.forEach((name, level) -> meta.enchants.put(Enchantment.getByName(name), level));
		if (values.get("flags") != null)
			for (String flag : (List<String>) values.get("flags"))
				meta.flags.add(ItemFlag.valueOf(flag));
		meta.unbreakable = Boolean.TRUE.equals(values.get("unbreakable"));
		if (values.get("tags") != null)
			meta.tags.putAll((Map<String, Object>) values.get("tags"));
		return meta;
	}
}
