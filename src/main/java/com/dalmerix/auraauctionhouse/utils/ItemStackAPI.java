/*
 * Builds and edits a Bukkit ItemStack through chained calls that each return this object, so
 * settings can be stacked before getItem hands back the result. Most setters read the stack's
 * ItemMeta, change it and write it back. Most setters also do nothing when given null. How the
 * spawn-egg type and unbreakability are set depends on the server version reported by AuraAPI: on
 * 1.8 to 1.10 they go through durability or a raw NBT tag, and on later versions through ItemMeta.
 * Enchantments are read from "NAME;LEVEL" strings, and flags from ItemFlag constant names.
 */
package com.dalmerix.auraauctionhouse.utils;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R1.inventory.CraftItemStack;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.inventory.meta.SpawnEggMeta;

@SuppressWarnings("all")
public class ItemStackAPI {

	/**
	 * The wrapped stack. Setters change it in place, except setUnbreakable on 1.8 to 1.10 servers,
	 * which swaps in a new copy.
	 */
	private ItemStack item;

	public ItemStackAPI(String material) {
		// The material is looked up by its enum name, for example "DIAMOND_SWORD", and the stack
		// holds one item.
		item = new ItemStack(Material.getMaterial(material));
	}

	public ItemStackAPI(String material, int data) {
		// The data value is narrowed to short and used as the stack's damage value, so data 3
		// gives damage 3, with an amount of 1.
		item = new ItemStack(Material.getMaterial(material), 1, (short) data);
	}

	public ItemStackAPI(String material, int data, int amount) {
		item = new ItemStack(Material.getMaterial(material), amount, (short) data);
	}

	public ItemStackAPI(ItemStack item) {
		// The given stack is wrapped, not copied, so the caller sees edits made by setters that
		// work in place.
		this.item = item;
	}

	public ItemStack getItem() {
		return this.item;
	}

	public ItemStackAPI setAmount(int amount) {
		this.item.setAmount(amount);
		return this;
	}

	public ItemStackAPI setSkullOwner(String owner) {
		if (owner == null)
			return this;
		// The cast holds only for items whose meta is skull meta, such as player heads.
		SkullMeta meta = (SkullMeta) this.item.getItemMeta();
		meta.setOwner(owner);
		this.item.setItemMeta(meta);
		return this;
	}

	public ItemStackAPI setMob(String mob) {
		if (mob == null)
			return this;
		// Versions 1.8 through 1.10 carry the spawned mob as the egg's durability, set to the
		// entity type id; newer versions store it in SpawnEggMeta. mob must be an EntityType
		// constant name, or valueOf throws IllegalArgumentException.
		if (AuraAPI.equalsOne(AuraAPI.getServerVersion(), "v1_8", "v1_9", "v1_10"))
			this.item.setDurability(EntityType.valueOf(mob).getTypeId());
		else {
			SpawnEggMeta meta = (SpawnEggMeta) this.item.getItemMeta();
			meta.setSpawnedType(EntityType.valueOf(mob));
			this.item.setItemMeta(meta);
		}
		return this;
	}

	public ItemStackAPI setName(String name) {
		if (name == null)
			return this;
		ItemMeta itemMeta = this.item.getItemMeta();
		itemMeta.setDisplayName(AuraAPI.color(name));
		this.item.setItemMeta(itemMeta);
		return this;
	}

	public ItemStackAPI setLore(List<String> lore) {
		if (lore == null)
			return this;
		ItemMeta itemMeta = this.item.getItemMeta();
		itemMeta.setLore(AuraAPI.colorList(lore));
		this.item.setItemMeta(itemMeta);
		return this;
	}

	public ItemStackAPI setUnbreakable(boolean unbreakable) {
		// On 1.8 to 1.10 the flag is written straight into the item's NBT. The stack is copied to
		// its server-side form, its existing tag is reused or a new compound is made,
		// "Unbreakable" is set, and a fresh Bukkit copy replaces item. A 1.8 or 1.9 revision not
		// listed here leaves the item unchanged.
		if (AuraAPI.getServerVersion().equals("v1_8")) {
			String r = AuraAPI.getServerVersionR();
			if (r.equals("R1")) {
				net.minecraft.server.v1_8_R1.ItemStack stack = CraftItemStack.asNMSCopy(this.item);
				net.minecraft.server.v1_8_R1.NBTTagCompound tag = stack.hasTag() ? stack.getTag()
						: new net.minecraft.server.v1_8_R1.NBTTagCompound();
				tag.setBoolean("Unbreakable", unbreakable);
				stack.setTag(tag);
				this.item = CraftItemStack.asBukkitCopy(stack);
			} else if (r.equals("R2")) {
				net.minecraft.server.v1_8_R2.ItemStack stack = org.bukkit.craftbukkit.v1_8_R2.inventory.CraftItemStack
						.asNMSCopy(this.item);
				net.minecraft.server.v1_8_R2.NBTTagCompound tag = stack.hasTag() ? stack.getTag()
						: new net.minecraft.server.v1_8_R2.NBTTagCompound();
				tag.setBoolean("Unbreakable", unbreakable);
				stack.setTag(tag);
				this.item = org.bukkit.craftbukkit.v1_8_R2.inventory.CraftItemStack.asBukkitCopy(stack);
			} else if (r.equals("R3")) {
				net.minecraft.server.v1_8_R3.ItemStack stack = org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemStack
						.asNMSCopy(this.item);
				net.minecraft.server.v1_8_R3.NBTTagCompound tag = stack.hasTag() ? stack.getTag()
						: new net.minecraft.server.v1_8_R3.NBTTagCompound();
				tag.setBoolean("Unbreakable", unbreakable);
				stack.setTag(tag);
				this.item = org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemStack.asBukkitCopy(stack);
			}
		} else if (AuraAPI.getServerVersion().equals("v1_9")) {
			String r = AuraAPI.getServerVersionR();
			if (r.equals("R1")) {
				net.minecraft.server.v1_9_R1.ItemStack stack = org.bukkit.craftbukkit.v1_9_R1.inventory.CraftItemStack
						.asNMSCopy(this.item);
				net.minecraft.server.v1_9_R1.NBTTagCompound tag = stack.hasTag() ? stack.getTag()
						: new net.minecraft.server.v1_9_R1.NBTTagCompound();
				tag.setBoolean("Unbreakable", unbreakable);
				stack.setTag(tag);
				this.item = org.bukkit.craftbukkit.v1_9_R1.inventory.CraftItemStack.asBukkitCopy(stack);
			} else if (r.equals("R2")) {
				net.minecraft.server.v1_9_R2.ItemStack stack = org.bukkit.craftbukkit.v1_9_R2.inventory.CraftItemStack
						.asNMSCopy(this.item);
				net.minecraft.server.v1_9_R2.NBTTagCompound tag = stack.hasTag() ? stack.getTag()
						: new net.minecraft.server.v1_9_R2.NBTTagCompound();
				tag.setBoolean("Unbreakable", unbreakable);
				stack.setTag(tag);
				this.item = org.bukkit.craftbukkit.v1_9_R2.inventory.CraftItemStack.asBukkitCopy(stack);
			}
		} else if (AuraAPI.getServerVersion().equals("v1_10")) {
			net.minecraft.server.v1_10_R1.ItemStack stack = org.bukkit.craftbukkit.v1_10_R1.inventory.CraftItemStack
					.asNMSCopy(this.item);
			net.minecraft.server.v1_10_R1.NBTTagCompound tag = stack.hasTag() ? stack.getTag()
					: new net.minecraft.server.v1_10_R1.NBTTagCompound();
			tag.setBoolean("Unbreakable", unbreakable);
			stack.setTag(tag);
			this.item = org.bukkit.craftbukkit.v1_10_R1.inventory.CraftItemStack.asBukkitCopy(stack);
		} else {
			// Later versions expose the flag directly on ItemMeta.
			ItemMeta itemMeta = this.item.getItemMeta();
			itemMeta.setUnbreakable(unbreakable);
			this.item.setItemMeta(itemMeta);
		}
		return this;
	}

	public ItemStackAPI setGlowing(boolean glowing) {
		ItemMeta itemMeta = item.getItemMeta();
		// The glow comes from a real enchantment hidden by HIDE_ENCHANTS. For the BOW type the
		// branch picks protection instead of infinity, which would change how a bow uses arrows.
		if (glowing) {
			itemMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
			if (item.getType().name() != "BOW")
				itemMeta.addEnchant(Enchantment.ARROW_INFINITE, 1, true);
			else
				itemMeta.addEnchant(Enchantment.PROTECTION_ENVIRONMENTAL, 1, true);
		} else {
			// Turning the glow off removes the flag and only the one enchantment that glowing
			// would have added for this item type, so other enchantments stay.
			if (itemMeta.hasItemFlag(ItemFlag.HIDE_ENCHANTS))
				itemMeta.removeItemFlags(ItemFlag.HIDE_ENCHANTS);
			if (item.getType().name() != "BOW" && itemMeta.hasEnchant(Enchantment.ARROW_INFINITE))
				itemMeta.removeEnchant(Enchantment.ARROW_INFINITE);
			else if (item.getType().name() == "BOW" && itemMeta.hasEnchant(Enchantment.PROTECTION_ENVIRONMENTAL))
				itemMeta.removeEnchant(Enchantment.PROTECTION_ENVIRONMENTAL);
		}
		item.setItemMeta(itemMeta);
		return this;
	}

	public ItemStackAPI addEnchant(String enchant) {
		if (enchant == null)
			return this;
		ItemMeta itemMeta = this.item.getItemMeta();
		// enchant is "NAME;LEVEL", so "DAMAGE_ALL;5" adds the enchantment named DAMAGE_ALL at
		// level 5. The true argument lets the level go above the normal maximum. A string without
		// ';' throws ArrayIndexOutOfBoundsException, and a non-numeric level throws
		// NumberFormatException.
		itemMeta.addEnchant(Enchantment.getByName(enchant.split(";")[0]), Integer.parseInt(enchant.split(";")[1]),
				true);
		this.item.setItemMeta(itemMeta);
		return this;
	}

	public ItemStackAPI addEnchants(List<String> enchants) {
		if (enchants == null)
			return this;
		ItemMeta itemMeta = this.item.getItemMeta();
		for (String enchant : enchants) {
			// Semicolons are turned into colons so list entries may use either separator;
			// "DURABILITY:3" and "DURABILITY;3" both give level 3.
			enchant = enchant.replace(";", ":");
			itemMeta.addEnchant(Enchantment.getByName(enchant.split(":")[0]), Integer.parseInt(enchant.split(":")[1]),
					true);
		}
		this.item.setItemMeta(itemMeta);
		return this;
	}

	public ItemStackAPI addUnsafeEnchant(String enchant) {
		if (enchant == null)
			return this;
		// The enchantment is added straight to the stack with no check on level or item type. Only
		// ';' is accepted as the separator here.
		this.item.addUnsafeEnchantment(Enchantment.getByName(enchant.split(";")[0]),
				Integer.parseInt(enchant.split(";")[1]));
		return this;
	}

	public ItemStackAPI addUnsafeEnchants(List<String> enchants) {
		if (enchants == null)
			return this;
		for (String enchant : enchants)
			this.item.addUnsafeEnchantment(Enchantment.getByName(enchant.split(";")[0]),
					Integer.parseInt(enchant.split(";")[1]));
		return this;
	}

	public ItemStackAPI addFlagAsString(String flag) {
		if (flag == null)
			return this;
		ItemMeta itemMeta = this.item.getItemMeta();
		// flag must be an ItemFlag constant name such as "HIDE_ATTRIBUTES"; unknown names make
		// valueOf throw IllegalArgumentException.
		itemMeta.addItemFlags(ItemFlag.valueOf(flag));
		this.item.setItemMeta(itemMeta);
		return this;
	}

	public ItemStackAPI addFlag(ItemFlag flag) {
		if (flag == null)
			return this;
		ItemMeta itemMeta = this.item.getItemMeta();
		itemMeta.addItemFlags(flag);
		this.item.setItemMeta(itemMeta);
		return this;
	}

	public ItemStackAPI addFlagsAsString(List<String> flags) {
		if (flags == null)
			return this;
		ItemMeta itemMeta = this.item.getItemMeta();
		for (String flag : flags)
			itemMeta.addItemFlags(ItemFlag.valueOf(flag));
		this.item.setItemMeta(itemMeta);
		return this;
	}

	public ItemStackAPI addFlags(List<ItemFlag> flags) {
		if (flags == null)
			return this;
		ItemMeta itemMeta = this.item.getItemMeta();
		// The list is turned into an array so all the flags go in one addItemFlags call.
		itemMeta.addItemFlags(flags.toArray(new ItemFlag[0]));
		this.item.setItemMeta(itemMeta);
		return this;
	}

}
