/*
 * Builds and drives the paged 54-slot main auction inventory. The constructor draws it through
 * initializeItems, which first lays out the button and decoration items from auctionhouse.yml. It
 * then fills the configured slots with the current page of live auctions, ordered by the player's
 * stored sorter. Each placed item carries an NBT type tag, and auction items also carry their id.
 * onInventoryClick reads these back to change the sorter or page, open other views, cancel or buy.
 * The page number lives on the GUI instance that owns the open inventory, so paging changes and
 * redraws that instance.
 */
package com.dalmerix.auraauctionhouse.guis;

import com.dalmerix.auraauctionhouse.Auction;
import com.dalmerix.auraauctionhouse.AuraAuctionHousePlugin;
import com.dalmerix.auraauctionhouse.utils.AuraAPI;
import com.dalmerix.auraauctionhouse.utils.ItemStackAPI;
import com.dalmerix.auraauctionhouse.utils.NBTEditor;
import com.dalmerix.auraauctionhouse.utils.SQLAPI;

import java.util.ArrayList;
import java.util.Collections;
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

public class AuctionHouseGUI implements InventoryHolder, Listener{

	private AuraAuctionHousePlugin plugin;
	private Inventory inv;	
	/**
	 * One-based page number, kept per GUI instance and changed only by the page buttons in
	 * onInventoryClick.
	 */
	private int page = 1;

	public AuctionHouseGUI(AuraAuctionHousePlugin plugin, Player p) {
		this.plugin = plugin;
		// This object is the holder, so the click handler can recognise these inventories by
		// holder type and get back the instance with its page.
		inv = Bukkit.createInventory(this, 54, AuraAPI.color(plugin.getLang().getString("general.gui.auctionhouse.title")));
		initializeItems(p);
	}

	@Override
	public Inventory getInventory() {
		return inv;
	}

	// Sorts by keeping the keys in a list parallel to the auctions and consuming both in sorted key order
	private List<Auction> sort(List<Auction> auctions, String type, boolean reverse) {
		List<Auction> newAuctions = new ArrayList<>();
		if(type.equals("abc")) {
			List<String> original = new ArrayList<>();

			for(Auction auction : auctions) {
				// Items without meta sort under the empty string, ahead of any name.
				original.add(auction.getItem().hasItemMeta() ? auction.getItem().getItemMeta().getDisplayName() : "");
			}

			List<String> sorted = new ArrayList<>(original);
			Collections.sort(sorted);

			if(reverse) Collections.reverse(sorted);

			for(String s : sorted) {
				// Taking the first index of a key and then removing that entry from both lists
				// keeps them aligned, so duplicate keys map to successive auctions. For names [b,
				// a, b] this yields auctions 1, 0, 2. The list passed in is emptied along the way.
				newAuctions.add(auctions.get(original.indexOf(s)));
				auctions.remove(original.indexOf(s));
				original.remove(s);
			}

			return newAuctions;
		}else if(type.equals("price")) {
			List<Double> original = new ArrayList<>();

			for(Auction auction : auctions) {
				original.add(auction.getPrice());
			}
			List<Double> sorted = new ArrayList<Double>(original);
			Collections.sort(sorted);

			if(reverse) Collections.reverse(sorted);

			// Same pairing scheme as above; reverse turns ascending prices into descending ones.
			for(double p : sorted) {
				newAuctions.add(auctions.get(original.indexOf(p)));
				auctions.remove(original.indexOf(p));				
				original.remove(p);				
			}

			return newAuctions;
		}


		// Unknown types give an empty list; initializeItems passes only abc or price.
		return newAuctions;
	}

	public void initializeItems(Player p) {

		// A null player leaves the inventory as it was.
		if(p == null) {
			return;
		}

		// Clearing first stops items from an earlier, fuller page from staying in slots the new
		// page leaves empty.
		inv.clear();

		// Works on a copy, since removeIf and sort both remove entries from the list they receive.
		List<Auction> auctions = new ArrayList<>(SQLAPI.getAuctions());

		// Expiration counts down in seconds, so listings with less than one second left are not
		// shown.
		auctions.removeIf(auction -> auction.getExpiration() < 1);

		// One-based slot numbers for listings; their count is the page size.
		List<String> slots = plugin.getGUI("auctionhouse.yml").getStringList("auctions");
		List<String> sorters = new ArrayList<>(plugin.getConfig().getStringList("general.sorters"));

		String sorter = SQLAPI.getSorter(p);
		ConfigurationSection items = plugin.getGUI("auctionhouse.yml").getConfigurationSection("items");
		for(String itemID : items.getKeys(false)) {
			ConfigurationSection item = items.getConfigurationSection(itemID);

			String type = item.getString("type");

			if(type != null && (type.equals("next-page") || type.equals("previous-page"))) {
				// The next button shows only if an auction exists past this page: with 7 slots on
				// page 1 it needs at least 8 auctions.
				if(auctions == null || type.equals("next-page") && auctions.size() < (1 + (page * slots.size()))) {
					continue;
				}else if(auctions == null || type.equals("previous-page") && page <= 1) {
					continue;
				}
			}

			List<String> lore = new ArrayList<>();
			for(String l : item.getStringList("lore")) {
				// The next and previous sorter names wrap around the configured list. With
				// [newest, az, za] and za current, next is newest and previous is az.
				lore.add(l
						.replace("{sort-current}", sorter)
						.replace("{sort-next}", sorters.indexOf(sorter) + 1 < sorters.size() ? sorters.get(sorters.indexOf(sorter) + 1) : sorters.get(0))
						.replace("{sort-previous}", sorters.indexOf(sorter) - 1 > -1 ? sorters.get(sorters.indexOf(sorter) - 1) : sorters.get(sorters.size() - 1)));
			}

			// An amount outside 1 to 64 falls back to 1.
			ItemStack guiItem = new ItemStackAPI(item.getString("item.material").toUpperCase(), item.getInt("item.data"), item.getInt("item.amount") > 0 && item.getInt("item.amount") <= 64 ? item.getInt("item.amount") : 1)
					.setName(item.getString("name") != null ? item.getString("name").replace("{sort-current}", sorter) : null)
					.setLore(lore)
					.setGlowing(item.getBoolean("item.glow"))
					.setUnbreakable(item.getBoolean("item.unbreakable"))
					.addEnchants(item.getStringList("enchants"))
					.addFlagsAsString(item.getStringList("flags")).getItem();

			if(type != null) {
				// This tag is what onInventoryClick reads to decide what a click does; untagged
				// items do nothing.
				guiItem = NBTEditor.set(guiItem, type, "type", "item", "auction");
			}

			// A slots list puts the same item in several places, otherwise the single slot key is
			// used; both are one-based.
			if(item.getStringList("slots") != null && !item.getStringList("slots").isEmpty()) {

				for(String slot : item.getStringList("slots")) {	
					inv.setItem(Integer.parseInt(slot) - 1, guiItem);
				}
			}else {
				inv.setItem(item.getInt("slot") - 1, guiItem);
			}
		}

		List<Integer> listings = new ArrayList<>();
		// Newest and any other sorter keep the order the auctions came in.
		if(sorter.equals("az")) {
			auctions = sort(auctions, "abc", false);
		}else if(sorter.equals("za")) {
			auctions = sort(auctions, "abc", true);
		}else if(sorter.equals("cheap")) {
			auctions = sort(auctions, "price", false);
		}else if(sorter.equals("expensive")) {
			auctions = sort(auctions, "price", true);
		}

		for(int i = 1; i <= slots.size();i++) {
			if(sorter.equals("newest")) {
				// Newest walks from the end: with 10 auctions and 7 slots, page 1 takes indices 9
				// down to 3 and page 2 takes 2 down to 0, then -1.
				listings.add(auctions.size() - i - (page - 1) * slots.size());
			}else {
				listings.add((i - 1) + (page - 1) * slots.size());
			}
		}

		for(String slot : slots) {
			// Indices move in one direction, so the first one out of range means no later slot has
			// an auction either.
			if(listings.get(slots.indexOf(slot)) < 0 || auctions.size() <= listings.get(slots.indexOf(slot))) {
				break;
			}
			Auction auction = auctions.get(listings.get(slots.indexOf(slot)));

			int sec = auction.getExpiration();
			int min = 0;
			int hrs = 0;
			int days = 0;

			// Splits the remaining seconds, so 90061 becomes 1d 1h 1m 1s.
			while(sec >= 60) {
				sec-= 60;
				min++;
			}

			while(min >= 60) {
				min-= 60;
				hrs++;
			}

			while(hrs >= 24) {
				hrs-= 24;
				days++;
			}

			String expire = days + "d " + hrs + "h " + min + "m " + sec + "s";

			List<String> lore = new ArrayList<>();
			// The item's own lore comes first and the configured auction lines are appended after
			// it.
			if(auction.getItem().getItemMeta().hasLore()) lore.addAll(auction.getItem().getItemMeta().getLore());

			// The price is prefix, then the double, then suffix, so prefix $ with price 12.5 shows
			// $12.5.
			for(String l : plugin.getLang().getStringList("general.auction.lore")) {
				lore.add(l
						.replace("{seller}", auction.getSeller().getName()) 
						.replace("{price}", plugin.getConfig().getString("general.auction.price.prefix") + auction.getPrice() + plugin.getConfig().getString("general.auction.price.suffix"))
						.replace("{expire}", expire));
			}				

			// Lore is set on a clone, leaving the auction's own stack as it was, and the clone is
			// tagged with the auction id and type auction.
			inv.setItem(Integer.parseInt(slot) - 1, NBTEditor.set(NBTEditor.set(new ItemStackAPI(auction.getItem().clone()).setLore(lore).getItem(), auction.getID(), "id", "item", "auction"),"auction", "type", "item", "auction"));
		}
	}

	@EventHandler
	public void onInventoryClick(InventoryClickEvent event) {

		// The handler sees clicks in every inventory and acts only on those owned by this GUI
		// class.
		if(!(event.getInventory().getHolder() instanceof AuctionHouseGUI)) {
			return;
		}

		// Raw and local slot numbers match only in the top inventory, so clicks in the player's
		// own inventory are let through, but for a shift-click, which would move the item into
		// this GUI, where the next redraw or closing loses it.
		if(event.getRawSlot() != event.getSlot()) {
			if(event.isShiftClick()) event.setCancelled(true);
			return;
		}

		// Every click in the top inventory is cancelled so no displayed item can be taken.
		event.setCancelled(true);

		Player p = (Player)event.getWhoClicked();
		ItemStack item = event.getCurrentItem();
		if(item == null || item.getType().name() == "AIR") {
			return;
		}

		// Items without a type tag, such as plain decoration, are ignored.
		String type = NBTEditor.getString(item, "type", "item", "auction");

		if(type == null) {
			return;
		}

		// The owning instance, not this listener, holds the page that is changed and redrawn
		// below.
		AuctionHouseGUI gui = (AuctionHouseGUI) event.getInventory().getHolder();

		if(type.equals("sorter")) {
			List<String> sorters = plugin.getConfig().getStringList("general.sorters");
			int current = sorters.indexOf(SQLAPI.getSorter(p));

			// Left steps forward and right steps back, wrapping at both ends: with 3 sorters, left
			// on index 2 goes to 0.
			if(event.getClick().name() == "LEFT") {
				current++;
				if(current >= sorters.size()) {
					current = 0;
				}
			}else if(event.getClick().name() == "RIGHT") {
				current--;
				if(current < 0) {
					current = sorters.size() - 1;
				}
			}
			// Stored in lower case to match the lower-case names initializeItems compares against.
			SQLAPI.setSorter(p, sorters.get(current).toLowerCase());

			gui.initializeItems(p);
			p.getOpenInventory().getTopInventory().setContents(gui.getInventory().getContents());

		}else if(type.equals("next-page")) {

			gui.page++;
			gui.initializeItems(p);
			p.getOpenInventory().getTopInventory().setContents(gui.getInventory().getContents());

		}else if(type.equals("previous-page")) {

			gui.page--;
			gui.initializeItems(p);
			p.getOpenInventory().getTopInventory().setContents(gui.getInventory().getContents());

		}else if(type.equals("expired") && p.hasPermission("auraauctionhouse.expired")) {

			p.openInventory(new ExpiredAuctionsGUI(plugin, p).getInventory());
		}else if(type.equals("listed") && p.hasPermission("auraauctionhouse.listed")) {

			p.openInventory(new ListedAuctionsGUI(plugin, p).getInventory());
		}else if(type.equals("auction")) {

			// The auction is looked up again by its tagged id; if none is returned, the click does
			// nothing.
			Auction auction = SQLAPI.getAuction(NBTEditor.getInt(item, "id", "item", "auction"));

			if(auction == null) {
				return;
			}

			// Right-click cancels for the seller or an admin; any other click tries to buy.
			if(event.getClick().name() == "RIGHT") {
				if(p.hasPermission("auraauctionhouse.admin.cancel") || p.getName().equals(auction.getSeller().getName())) {
					plugin.getAuctionManager().cancelAuction(auction, p);

					gui.initializeItems(p);
					p.getOpenInventory().getTopInventory().setContents(gui.getInventory().getContents());

				}
			}else {
				// Sellers are matched by name, and a seller cannot buy their own listing.
				if(auction.getSeller().getName().equals(p.getName())) {
					return;
				}

				// With confirmation on, the purchase goes through ConfirmationGUI instead of
				// completing at once.
				if(plugin.getConfig().getBoolean("general.auction.confirm")) {
					p.openInventory(new ConfirmationGUI(plugin, auction).getInventory());
				}else {
					plugin.getAuctionManager().purchaseAuction(auction, p);
				}
			}
		}else if(type.equals("sell")) {

			p.openInventory(new PlayerInventoryView(plugin, p).getInventory());

		}


	}
}
