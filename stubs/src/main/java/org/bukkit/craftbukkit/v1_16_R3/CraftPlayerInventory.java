// Stand-in for the server's runtime behind the Bukkit API.
package org.bukkit.craftbukkit.v1_16_R3;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** 36 slots, 0 the hand, then feet (36), legs, chest, head (39) and the off-hand (40). */
public class CraftPlayerInventory extends CraftInventory implements PlayerInventory, EntityEquipment {
	public static final int FEET = 36, LEGS = 37, CHEST = 38, HEAD = 39, OFF_HAND = 40;

	public CraftPlayerInventory() {
		// The holder is null here, so getHolder gives null, unlike CraftBukkit, where a player's
		// inventory gives that player as its holder.
		super(null, InventoryType.PLAYER, 41, 36, "Inventory");
	}

	@Override
	public ItemStack getItemInOffHand() {
		return items[OFF_HAND] == null ? new ItemStack(Material.AIR) : items[OFF_HAND];
	}

	@Override
	public void setItemInOffHand(ItemStack item) {
		setItem(OFF_HAND, item);
	}

	@Override
	public ItemStack getHelmet() {
		return items[HEAD];
	}

	@Override
	public void setHelmet(ItemStack helmet) {
		setItem(HEAD, helmet);
	}

	@Override
	public ItemStack getChestplate() {
		return items[CHEST];
	}

	@Override
	public void setChestplate(ItemStack chestplate) {
		setItem(CHEST, chestplate);
	}

	@Override
	public ItemStack getLeggings() {
		return items[LEGS];
	}

	@Override
	public void setLeggings(ItemStack leggings) {
		setItem(LEGS, leggings);
	}

	@Override
	public ItemStack getBoots() {
		return items[FEET];
	}

	@Override
	public void setBoots(ItemStack boots) {
		setItem(FEET, boots);
	}
}
