/*
 * Carries a listing that is about to be stored to Bukkit listeners. A listener's setter calls
 * change what gets stored: a price doubled to 20 and a countdown of 60 are read back from the
 * stored listing. The seller cannot be changed. The cancelled flag starts false, and a listener
 * that sets it stops the listing.
 */
package com.dalmerix.auraauctionhouse.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/**
 * Fired before an auction is stored. Listeners may cancel it or change the item, price or expiration.
 */
public class AuctionCreateEvent extends Event implements Cancellable {

	private boolean cancelled = false;

	private ItemStack item;

	private Player seller;

	private double price;

	private int expiration;

	public AuctionCreateEvent(ItemStack item, Player seller, double price, int expiration) {
		this.item = item;
		this.seller = seller;
		this.price = price;
		this.expiration = expiration;
	}

	public ItemStack getItem() {
		return item;
	}

	public void setItem(ItemStack item) {
		this.item = item;
	}

	public Player getSeller() {
		return seller;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getExpiration() {
		return expiration;
	}

	public void setExpiration(int expiration) {
		this.expiration = expiration;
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
	 * Shared by every instance. Bukkit finds handlers through the static getHandlerList, so both
	 * methods must return this one list.
	 */
	private static final HandlerList HANDLERS = new HandlerList();

	public HandlerList getHandlers() {
		return HANDLERS;
	}

	public static HandlerList getHandlerList() {
		return HANDLERS;
	}
}
