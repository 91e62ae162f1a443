/*
 * Shows a 9-slot view of the player's armour and off-hand item between filler panes, as the first
 * step of selling an item. Every click is cancelled. A click on a real item, either here or in the
 * player's own inventory below, opens the price prompt for that item.
 */
package com.dalmerix.auraauctionhouse.guis;

import com.dalmerix.auraauctionhouse.AuraAuctionHousePlugin;
import com.dalmerix.auraauctionhouse.utils.AuraAPI;
import com.dalmerix.auraauctionhouse.utils.ItemStackAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class PlayerInventoryView implements InventoryHolder, Listener {

	private AuraAuctionHousePlugin plugin;
	private Inventory inv;

	public PlayerInventoryView(AuraAuctionHousePlugin plugin, Player p) {

		this.plugin = plugin;
		// Without a player no inventory is created, and getInventory then returns null.
		if (p == null)
			return;
		this.inv = Bukkit.createInventory(this, 9, "Player Inventory");

		initializeItems(p);
	}

	@Override
	public Inventory getInventory() {

		return inv;
	}

	public void initializeItems(Player p) {

		// The pane material is picked by server version. On any version not named here it stays
		// null.
		String fillerMaterial = null;
		int fillerData = 9;
		if (AuraAPI.equalsOne(AuraAPI.getServerVersion(), "v1_13", "v1_14", "v1_15", "v1_16"))
			fillerMaterial = "CYAN_STAINED_GLASS_PANE";
		else if (AuraAPI.equalsOne(AuraAPI.getServerVersion(), "v1_8", "v1_9", "v1_10", "v1_11", "v1_12"))
			fillerMaterial = "STAINED_GLASS_PANE";

		// Slots 0, 5, 6 and 8 hold filler, and the click handler ignores those same raw slots.
		for (int slot : new int[] { 0, 5, 6, 8 })
			inv.setItem(slot, new ItemStackAPI(fillerMaterial, fillerData).setName("&f").getItem());

		inv.setItem(1, p.getEquipment().getHelmet());
		inv.setItem(2, p.getEquipment().getChestplate());
		inv.setItem(3, p.getEquipment().getLeggings());
		inv.setItem(4, p.getEquipment().getBoots());
		// 1.8 has no off-hand, so slot 7 also gets filler there and is ignored on click.
		if (AuraAPI.getServerVersion().equals("v1_8"))
			inv.setItem(7, new ItemStackAPI(fillerMaterial, fillerData).setName("&f").getItem());
		else
			inv.setItem(7, p.getInventory().getItemInOffHand());
	}

	@EventHandler
	public void onInventoryClick(InventoryClickEvent event) {

		if (!(event.getInventory().getHolder() instanceof PlayerInventoryView))
			return;
		event.setCancelled(true);

		// Raw slots 0 to 8 are this screen, and higher ones are the player's inventory, so items
		// there can be chosen for sale too.
		int slot = event.getRawSlot();
		if (slot == 0 || slot == 5 || slot == 6 || slot == 8 || AuraAPI.getServerVersion().equals("v1_8") && slot == 7)
			return;
		Player p = (Player) event.getWhoClicked();
		ItemStack item = event.getCurrentItem();
		if (item == null || item.getType().name() == "AIR")
			return;
		new SellPriceAnvilGUI(plugin, p, item);
	}
}
