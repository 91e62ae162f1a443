/*
 * Describes a purchase before it happens: the listing's item, seller, price and expiration, plus
 * the buying player. All of these are read-only, so a listener can inspect the sale and only stop
 * it through setCancelled. The seller is an OfflinePlayer so a listing can be bought while its
 * seller is away; the buyer is the online Player.
 */
package com.dalmerix.auraauctionhouse.events;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/**
 * Fired before an auction is bought. Cancelling it stops the purchase.
 */
public class AuctionSoldEvent extends Event implements Cancellable {

	private boolean cancelled = false;

	private ItemStack item;

	private OfflinePlayer seller;

	private Player buyer;

	private double price;

	private int expiration;

	public AuctionSoldEvent(ItemStack item, OfflinePlayer seller, Player buyer, double price, int expiration) {
		this.item = item;
		this.seller = seller;
		this.buyer = buyer;
		this.price = price;
		this.expiration = expiration;
	}

	public ItemStack getItem() {
		return item;
	}

	public OfflinePlayer getSeller() {
		return seller;
	}

	public Player getBuyer() {
		return buyer;
	}

	public double getPrice() {
		return price;
	}

	public int getExpiration() {
		return expiration;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}

	/**
	 * One list shared by all instances, as Bukkit requires of getHandlerList.
	 */
	private static final HandlerList HANDLERS = new HandlerList();

	public HandlerList getHandlers() {
		return HANDLERS;
	}

	public static HandlerList getHandlerList() {
		return HANDLERS;
	}
}
