/*
 * Lists the player's expired auctions over pages of a 54-slot screen. Buttons come from
 * expired.yml, and the auction items fill the slots named in that file's auctions list. The page
 * number lives on the holder. The click handler changes it, calls initializeItems to rebuild the
 * whole screen, and copies the result into the open view. Auction items carry the type auction and
 * their ID in NBT, so a click passes that auction to cancelAuction and then redraws.
 */
package com.dalmerix.auraauctionhouse.guis;

import com.dalmerix.auraauctionhouse.Auction;
import com.dalmerix.auraauctionhouse.AuraAuctionHousePlugin;
import com.dalmerix.auraauctionhouse.utils.AuraAPI;
import com.dalmerix.auraauctionhouse.utils.ItemStackAPI;
import com.dalmerix.auraauctionhouse.utils.NBTEditor;
import com.dalmerix.auraauctionhouse.utils.SQLAPI;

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

public class ExpiredAuctionsGUI implements InventoryHolder, Listener {

	private AuraAuctionHousePlugin plugin;
	private Inventory inv;
	/**
	 * The page is 1-based. The page buttons move it by one, and each button is hidden when there
	 * is no page in its direction.
	 */
	public int page = 1;

	public ExpiredAuctionsGUI(AuraAuctionHousePlugin plugin, Player p) {

		this.plugin = plugin;
		this.inv = Bukkit.createInventory(this, 54, AuraAPI.color(plugin.getLang().getString("general.gui.expired.title")));

		initializeItems(p);
	}

	@Override
	public Inventory getInventory() {

		return inv;
	}

	public void initializeItems(Player p) {

		if (p == null)
			return;

		// Clearing first removes items left from the previous page, since a short last page fills
		// fewer slots.
		inv.clear();

		List<Auction> auctions = SQLAPI.getExpiredAuctions(p);
		// The 1-based slot numbers that auctions fill, in order. The size of this list is the page
		// size.
		List<String> slots = plugin.getGUI("expired.yml").getStringList("auctions");
		ConfigurationSection items = plugin.getGUI("expired.yml").getConfigurationSection("items");

		for (String itemID : items.getKeys(false)) {

			ConfigurationSection item = items.getConfigurationSection(itemID);

			// With 28 auction slots on page 1, 30 auctions show next-page because 30 is not below
			// 29, while 28 auctions hide it. Previous-page is hidden on page 1, and a null
			// auctions list hides both buttons.
			String type = item.getString("type");
			// Page buttons are only shown when there is a page to move to
			if (type != null)
				if ((type.equals("next-page") || type.equals("previous-page")) && (auctions == null || !type.equals("next-page") || auctions.size() < 1 + (page * slots.size())) && (auctions == null || !type.equals("previous-page") || page <= 1))
					continue;
			// An amount outside 1 to 64 falls back to 1.
			ItemStack guiItem = new ItemStackAPI(item.getString("item.material").toUpperCase(), item.getInt("item.data"), item.getInt("item.amount") > 0 && item.getInt("item.amount") <= 64 ? item.getInt("item.amount") : 1)
					.setName(item.getString("name"))
					.setLore(item.getStringList("lore"))
					.setGlowing(item.getBoolean("item.glow"))
					.setUnbreakable(item.getBoolean("item.unbreakable"))
					.addEnchants(item.getStringList("enchants"))
					.addFlagsAsString(item.getStringList("flags"))
					.getItem();
			if (type != null)
				guiItem = NBTEditor.set(guiItem, type, "type", "item", "auction");
			// Slot numbers in the config are 1-based.
			if (item.getStringList("slots") != null && !item.getStringList("slots").isEmpty())
				for (String slot : item.getStringList("slots"))
					inv.setItem(Integer.parseInt(slot) - 1, guiItem);
			else
				inv.setItem(item.getInt("slot") - 1, guiItem);
		}

		// Auctions are taken from the end of the list backwards, so the last one fills the first
		// slot. With 30 auctions and 28 slots, page 2 reads index 1, then index 0. The third slot
		// gives -1, which stops the loop.
		for (String slot : slots) {

			if (auctions.size() - 1 - (slots.indexOf(slot) + (page - 1) * slots.size()) < 0)
				break;

			Auction auction = auctions.get(auctions.size() - 1 - (slots.indexOf(slot) + (page - 1) * slots.size()));
			// Both tags are written so the click handler can recognise the item as an auction and
			// look it up by ID.
			inv.setItem(Integer.parseInt(slot) - 1, NBTEditor.set(NBTEditor.set(auction.getItem(), "auction", "type", "item", "auction"), auction.getID(), "id", "item", "auction"));
		}
	}

	@EventHandler
	public void onInventoryClick(InventoryClickEvent event) {

		if (!(event.getInventory().getHolder() instanceof ExpiredAuctionsGUI))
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

		// The page is stored on this holder, so the change carries into the rebuild below.
		ExpiredAuctionsGUI gui = (ExpiredAuctionsGUI) event.getInventory().getHolder();
		if (type.equals("next-page")) {
			gui.page++;
			gui.initializeItems(p);
			// The rebuilt contents are copied into the view the player has open.
			p.getOpenInventory().getTopInventory().setContents(gui.getInventory().getContents());
		} else if (type.equals("previous-page")) {
			gui.page--;
			gui.initializeItems(p);
			p.getOpenInventory().getTopInventory().setContents(gui.getInventory().getContents());
		} else if (type.equals("listed") && p.hasPermission("auraauctionhouse.listed"))
			p.openInventory(new ListedAuctionsGUI(plugin, p).getInventory());
		else if (type.equals("auction")) {

			// The ID comes from the tag written when the slot was filled. After the call, the page
			// is rebuilt from a fresh query.
			plugin.getAuctionManager().cancelAuction(SQLAPI.getAuction(NBTEditor.getInt(item, "id", "item", "auction")), p);
			gui.initializeItems(p);
			p.getOpenInventory().getTopInventory().setContents(gui.getInventory().getContents());
		} else if (type.equals("sell"))
			p.openInventory(new PlayerInventoryView(plugin, p).getInventory());
		else if (type.equals("back"))
			p.openInventory(new AuctionHouseGUI(plugin, p).getInventory());
	}
}
