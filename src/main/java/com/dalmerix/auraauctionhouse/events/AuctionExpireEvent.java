/*
 * Passes the expired Auction itself to listeners once its countdown runs out. It has no cancel
 * flag, so listeners can only react to the expiry. Both handler methods return one shared static
 * HandlerList.
 */
package com.dalmerix.auraauctionhouse.events;

import com.dalmerix.auraauctionhouse.Auction;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired once when an auction's countdown reaches 0.
 */
public class AuctionExpireEvent extends Event {

	private Auction auction;

	public AuctionExpireEvent(Auction auction) {
		this.auction = auction;
	}

	public Auction getAuction() {
		return auction;
	}

	private static final HandlerList HANDLERS = new HandlerList();

	public HandlerList getHandlers() {
		return HANDLERS;
	}

	public static HandlerList getHandlerList() {
		return HANDLERS;
	}
}
