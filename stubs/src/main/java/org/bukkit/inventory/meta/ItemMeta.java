// Stand-in for the Bukkit API, written from the plug-in's calls.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

public interface ItemMeta extends Cloneable {
	/** "" when the item has no name. */
	String getDisplayName();

	void setDisplayName(String name);

	boolean hasLore();

	List<String> getLore();

	void setLore(List<String> lore);

	boolean addEnchant(Enchantment enchant, int level, boolean ignoreLevelRestriction);

	boolean hasEnchant(Enchantment enchant);

	boolean removeEnchant(Enchantment enchant);

	void addItemFlags(ItemFlag... flags);

	void removeItemFlags(ItemFlag... flags);

	boolean hasItemFlag(ItemFlag flag);

	void setUnbreakable(boolean unbreakable);

	ItemMeta clone();
}
