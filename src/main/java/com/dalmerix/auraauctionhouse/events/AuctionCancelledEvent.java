/*
 * A Bukkit event describing one auction being cancelled, carrying the auction and the player doing
 * it. Listeners may replace the canceller or set the Cancellable flag, which starts false.
 */
package com.dalmerix.auraauctionhouse.events;

import com.dalmerix.auraauctionhouse.Auction;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class AuctionCancelledEvent extends Event implements Cancellable{

	private boolean cancelled = false;

	private Auction auction;

	private Player canceller;

	public AuctionCancelledEvent(Auction auction, Player canceller) {
		this.auction = auction;
		this.canceller = canceller;
	}

	public Auction getAuction() {
		return auction;
	}

	public Player getCanceller() {
		return canceller;
	}

	public void setCanceller(Player canceller) {
		this.canceller = canceller;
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
	 * Bukkit looks up the static getHandlerList when registering listeners, so both accessors
	 * return this one shared list.
	 */
	private static final HandlerList HANDLERS = new HandlerList();

	public HandlerList getHandlers() {
		return HANDLERS;
	}

	public static HandlerList getHandlerList() {
		return HANDLERS;
	}
}
