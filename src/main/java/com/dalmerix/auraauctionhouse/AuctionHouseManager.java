package com.dalmerix.auraauctionhouse;

import com.dalmerix.auraauctionhouse.events.AuctionCancelledEvent;
import com.dalmerix.auraauctionhouse.events.AuctionCreateEvent;
import com.dalmerix.auraauctionhouse.events.AuctionExpireEvent;
import com.dalmerix.auraauctionhouse.events.AuctionSoldEvent;
import com.dalmerix.auraauctionhouse.utils.AuraAPI;
import com.dalmerix.auraauctionhouse.utils.SQLAPI;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Creates, buys and cancels listings, and runs a once-per-second countdown for each listing.
 */
public class AuctionHouseManager {
	private AuraAuctionHousePlugin plugin;

	public AuctionHouseManager(AuraAuctionHousePlugin plugin) {
		super();
		this.plugin = plugin;
		// At startup, every stored listing with time left gets a task that lowers its expiration
		// by 1 every 20 ticks (one second).
		for (Auction auction : SQLAPI.getAuctions()) {
			if (auction.getExpiration() < 1) {
				continue;
			}
			new BukkitRunnable() {
				@Override
				public void run() {
					// The row is read fresh on each tick, so a listing removed by purchase or
					// cancel ends its task.
					if (SQLAPI.getAuction(auction.getID()) == null) {
						this.cancel();
						return;
					}
					int expiration = SQLAPI.getAuction(auction.getID()).getExpiration();
					// Fires the expire event once when the count reaches 0, then stops the task.
					if (expiration < 1) {
						plugin.getServer().getPluginManager()
								.callEvent(new AuctionExpireEvent(SQLAPI.getAuction(auction.getID())));
						this.cancel();
						return;
					}
					SQLAPI.updateAuctionExpiration(auction.getID(), expiration - 1);
				}
			}.runTaskTimer(plugin, 0L, 20L);
		}
	}

	// Returns whether the listing was stored, so the caller takes the item only then.
	public boolean createAuction(ItemStack item, Player seller, double price, int expiration) {
		// A seller already at or over the configured cap gets no message.
		if (plugin.getConfig().getInt("general.auction.max") <= SQLAPI.getAuctions(seller).size()) {
			return false;
		}
		if (item == null || item.getType().name() == "AIR" || seller == null) {
			return false;
		}
		// Listeners may change the item, price or expiration. The stored listing uses the event's
		// values.
		AuctionCreateEvent event = new AuctionCreateEvent(item, seller, price, expiration);
		plugin.getServer().getPluginManager().callEvent(event);
		if (event.isCancelled()) {
			return false;
		}
		SQLAPI.addAuction(new Auction(event.getItem(), event.getSeller(), event.getPrice(), event.getExpiration()));
		new BukkitRunnable() {
			private int id = 0;

			// Finds the new row's id by the last of the seller's listings with a similar item,
			// the same seller name and the same expiration, as the newest row has the highest id.
			// It returns this so the timer can be chained. If nothing matches, id stays 0 and the
			// task cancels on its first run.
			public BukkitRunnable getID() {
				for (Auction auction : SQLAPI.getAuctions(event.getSeller())) {
					if (auction.getItem().isSimilar(event.getItem())
							&& auction.getSeller().getName().equals(event.getSeller().getName())
							&& auction.getExpiration() == event.getExpiration()) {
						id = auction.getID();
					}
				}
				return this;
			}

			public void run() {
				if ((id < 1) || (SQLAPI.getAuction(id) == null)) {
					this.cancel();
					return;
				}
				int expiration = SQLAPI.getAuction(id).getExpiration();
				if (expiration < 1) {
					plugin.getServer().getPluginManager().callEvent(new AuctionExpireEvent(SQLAPI.getAuction(id)));
					this.cancel();
					return;
				}
				SQLAPI.updateAuctionExpiration(id, expiration - 1);
			}
		}.getID().runTaskTimer(plugin, 0L, 20L);
		return true;
	}

	public void purchaseAuction(Auction auction, Player buyer) {
		if (auction == null) {
			return;
		}
		// Player Has Enough Money?
		if (plugin.getEconomy().getBalance(buyer) < auction.getPrice()
				* plugin.getConfig().getDouble("general.auction.price.tax")) {
			buyer.sendMessage(AuraAPI.color(plugin.getLang().getString("general.player.bankrupt")));
			return;
		}
		// Player Has Available Slot?
		if (buyer.getInventory().firstEmpty() == -1) {
			return;
		}
		// Call Purchase Event
		AuctionSoldEvent event = new AuctionSoldEvent(auction.getItem(), auction.getSeller(), buyer, auction.getPrice(),
				auction.getExpiration());
		plugin.getServer().getPluginManager().callEvent(event);
		if (event.isCancelled()) {
			return;
		}
		// Buyer Purchased/Buying the Auction
		plugin.getEconomy().withdrawPlayer(buyer,
				event.getPrice() * plugin.getConfig().getDouble("general.auction.price.tax"));
		buyer.sendMessage(
				AuraAPI.color(plugin.getLang().getString("general.player.purchased.to").replace("{price}",
						plugin.getConfig().getString("general.auction.price.prefix") + event.getPrice()
								+ plugin.getConfig().getString("general.auction.price.suffix"))));
		// Seller Sold/Selling the Auction
		plugin.getEconomy().depositPlayer(event.getSeller(), event.getPrice());
		// Only notify the seller when online
		if (event.getSeller().getPlayer() != null) {
			event.getSeller().getPlayer()
					.sendMessage(AuraAPI.color(plugin.getLang().getString("general.player.purchased.from").replace("{price}",
							plugin.getConfig().getString("general.auction.price.prefix") + event.getPrice()
									+ plugin.getConfig().getString("general.auction.price.suffix"))));
		}
		// The item is handed over and the row removed only after the money has moved.
		buyer.getInventory().addItem(event.getItem());
		SQLAPI.removeAuction(auction.getID());
		return;
	}

	public void cancelAuction(Auction auction, Player canceller) {
		if (auction == null) {
			return;
		}
		AuctionCancelledEvent event = new AuctionCancelledEvent(auction, canceller);
		plugin.getServer().getPluginManager().callEvent(event);
		if (event.isCancelled()) {
			return;
		}
		// Is Seller Online And Has Available Slot?
		Player seller = auction.getSeller().getPlayer();
		if (seller == null || seller.getInventory().firstEmpty() == -1) {
			// Offline or with a full inventory, the listing is set to 0 time left instead of being
			// returned. A running countdown then fires the expire event on its next tick.
			SQLAPI.updateAuctionExpiration(auction.getID(), 0);
			return;
		}
		seller.getInventory().addItem(auction.getItem());
		SQLAPI.removeAuction(auction.getID());
		return;
	}

}
