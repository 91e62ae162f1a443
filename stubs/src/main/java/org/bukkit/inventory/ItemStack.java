// Stand-in for the Bukkit API, written from the plug-in's calls.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.craftbukkit.v1_16_R3.CraftMetaItem;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable, ConfigurationSerializable {
	private Material type;
	private int amount;
	private short durability;
	private CraftMetaItem meta = new CraftMetaItem();

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short damage) {
		if (type == null)
			throw new IllegalArgumentException("Material cannot be null");
		this.type = type;
		this.amount = amount;
		this.durability = damage;
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public short getDurability() {
		return durability;
	}

	public void setDurability(short durability) {
		this.durability = durability;
	}

	public boolean hasItemMeta() {
		return !meta.isEmpty();
	}

	/** A copy of the meta, or null for air. */
	public ItemMeta getItemMeta() {
		return type == Material.AIR ? null : meta.clone();
	}

	public boolean setItemMeta(ItemMeta itemMeta) {
		meta = itemMeta == null ? new CraftMetaItem() : (CraftMetaItem) itemMeta.clone();
		// This always returns true and does not check the meta against the material. Bukkit
		// returns false when the meta cannot be applied to the item's type.
		return true;
	}

	public void addUnsafeEnchantment(Enchantment enchantment, int level) {
		meta.addEnchant(enchantment, level, true);
	}

	/** Equal in all but the amount. */
	public boolean isSimilar(ItemStack stack) {
		return stack != null && type == stack.type && durability == stack.durability && meta.equals(stack.meta);
	}

	@Override
	public boolean equals(Object object) {
		return object instanceof ItemStack && amount == ((ItemStack) object).amount && isSimilar((ItemStack) object);
	}

	@Override
	public int hashCode() {
		return type.hashCode() * 31 + amount * 7 + durability + meta.hashCode();
	}

	@Override
	public ItemStack clone() {
		try {
			ItemStack stack = (ItemStack) super.clone();
			stack.meta = meta.clone();
			return stack;
		} catch (CloneNotSupportedException e) {
			throw new Error(e);
		}
	}

	@Override
	public Map<String, Object> serialize() {
		Map<String, Object> values = new LinkedHashMap<>();
		values.put("type", type.name());
		values.put("amount", amount);
		values.put("damage", durability);
		meta.serialize(values);
		return values;
	}

	public static ItemStack deserialize(Map<String, Object> values) {
		ItemStack stack = new ItemStack(Material.getMaterial((String) values.get("type")),
				((Number) values.get("amount")).intValue(), ((Number) values.get("damage")).shortValue());
		stack.meta = CraftMetaItem.deserialize(values);
		return stack;
	}

	@Override
	public String toString() {
		return "ItemStack{" + type + " x " + amount + ", " + serialize() + "}";
	}
}
