/*
 * Shows a 36-slot screen for confirming the purchase of one auction. The screen is built from the
 * items section of confirm.yml, and the auction's own item goes in the slot that file names under
 * item. Each configured button carries its type as an NBT tag, and the click handler reads that
 * tag back. A confirm click buys the auction only while SQLAPI still returns it by ID. Any other
 * tagged button, and a completed confirm, sends the player back to the main auction house one tick
 * later.
 */
package com.dalmerix.auraauctionhouse.guis;

import com.dalmerix.auraauctionhouse.Auction;
import com.dalmerix.auraauctionhouse.AuraAuctionHousePlugin;
import com.dalmerix.auraauctionhouse.utils.AuraAPI;
import com.dalmerix.auraauctionhouse.utils.ItemStackAPI;
import com.dalmerix.auraauctionhouse.utils.NBTEditor;
import com.dalmerix.auraauctionhouse.utils.SQLAPI;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class ConfirmationGUI implements InventoryHolder, Listener {

	private AuraAuctionHousePlugin plugin;
	private Inventory inv;
	/**
	 * The auction this screen buys. The click handler gets it from the holder of the clicked
	 * inventory, so each open screen buys its own auction and not anything read from the clicked
	 * item.
	 */
	private Auction auction;

	public ConfirmationGUI(AuraAuctionHousePlugin plugin, Auction auction) {

		this.plugin = plugin;
		this.auction = auction;
		// Making this object the holder is how onInventoryClick recognises the screen and gets
		// back to the auction field.
		this.inv = Bukkit.createInventory(this, 36, AuraAPI.color(plugin.getLang().getString("general.gui.confirm.title")));

		initializeItems();
	}

	@Override
	public Inventory getInventory() {

		return inv;
	}

	public void initializeItems() {

		ConfigurationSection items = plugin.getGUI("confirm.yml").getConfigurationSection("items");

		for (String itemID : items.getKeys(false)) {

			ConfigurationSection item = items.getConfigurationSection(itemID);

			String type = item.getString("type");
			// An amount outside 1 to 64, including a missing value read as 0, falls back to 1.
			ItemStack guiItem = new ItemStackAPI(item.getString("item.material").toUpperCase(), item.getInt("item.data"), item.getInt("item.amount") > 0 && item.getInt("item.amount") <= 64 ? item.getInt("item.amount") : 1)
					.setName(item.getString("name"))
					.setLore(item.getStringList("lore"))
					.setGlowing(item.getBoolean("item.glow"))
					.setUnbreakable(item.getBoolean("item.unbreakable"))
					.addEnchants(item.getStringList("enchants"))
					.addFlagsAsString(item.getStringList("flags"))
					.getItem();
			// This tag is what onInventoryClick matches on, so an item without a type does nothing
			// when clicked.
			if (type != null)
				guiItem = NBTEditor.set(guiItem, type, "type", "item", "auction");
			// Config slots are 1-based, so slot 1 becomes the top-left index 0. A non-empty slots
			// list wins over a single slot value.
			if (item.getStringList("slots") != null && !item.getStringList("slots").isEmpty())
				for (String slot : item.getStringList("slots"))
					inv.setItem(Integer.parseInt(slot) - 1, guiItem);
			else
				inv.setItem(item.getInt("slot") - 1, guiItem);

			if (this.auction == null)
				return;

			// Splits the expiration in seconds into days, hours, minutes and seconds by repeated
			// subtraction. For example, 90061 becomes 1501 minutes and 1 second, then 25 hours and
			// 1 minute, then 1 day and 1 hour, giving 1d 1h 1m 1s.
			int sec = auction.getExpiration(), min = 0, hrs = 0, days = 0;
			while (sec >= 60) {
				sec = sec - 60;
				min++;
			}
			while (min >= 60) {
				min = min - 60;
				hrs++;
			}
			while (hrs >= 24) {
				hrs = hrs - 24;
				days++;
			}
			String expire = days + "d " + hrs + "h " + min + "m " + sec + "s";
			// The item's existing lore comes first, followed by each line of the language lore
			// with seller, price and time filled in.
			List<String> lore = new ArrayList<>();
			if (auction.getItem().getItemMeta().hasLore())
				lore.addAll(auction.getItem().getItemMeta().getLore());
			for (String l : plugin.getLang().getStringList("general.auction.lore"))
				lore.add(l.replace("{seller}", auction.getSeller().getName())
					.replace("{price}", plugin.getConfig().getString("general.auction.price.prefix") + auction.getPrice() + plugin.getConfig().getString("general.auction.price.suffix"))
					.replace("{expire}", expire));
			// The new lore is set on a clone, so the auction's stored item keeps its own lore.
			inv.setItem(plugin.getGUI("confirm.yml").getInt("item") - 1, new ItemStackAPI(auction.getItem().clone()).setLore(lore).getItem());
		}
	}

	@EventHandler
	public void onInventoryClick(InventoryClickEvent event) {

		if (!(event.getInventory().getHolder() instanceof ConfirmationGUI))
			return;
		// Clicks in the player's own inventory have differing raw and local slots and are let
		// through uncancelled, but for a shift-click, which would move the item into this
		// screen, where it is lost.
		if (event.getRawSlot() != event.getSlot()) {
			if (event.isShiftClick())
				event.setCancelled(true);
			return;
		}
		event.setCancelled(true);

		Player p = (Player) event.getWhoClicked();
		ItemStack item = event.getCurrentItem();
		if (item == null || item.getType().name() == "AIR")
			return;

		String type = NBTEditor.getString(item, "type", "item", "auction");
		if (type == null)
			return;

		ConfirmationGUI gui = (ConfirmationGUI) event.getInventory().getHolder();
		// The auction is looked up again because it may have been bought or removed since the
		// screen opened. If it is gone, the method returns without reopening anything.
		if (type.equals("confirm")) {
			if (SQLAPI.getAuction(gui.auction.getID()) != null)
				plugin.getAuctionManager().purchaseAuction(gui.auction, p);
			else
				return;
		}
		// The next screen opens one tick later, after this click event has finished.
		new BukkitRunnable() {
			@Override
			public void run() {
				p.openInventory(new AuctionHouseGUI(plugin, p).getInventory());
			}
		}.runTaskLater(plugin, 1);
	}
}
