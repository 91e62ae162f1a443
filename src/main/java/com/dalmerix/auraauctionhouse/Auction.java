/*
 * Holds one listing: the item, its seller, the price and the expiration count, all fixed when the
 * object is built.
 */
package com.dalmerix.auraauctionhouse;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;

public class Auction {
	/**
	 * The constructor does not set this, so it stays 0 until setID assigns a value.
	 */
	private int id;
	private ItemStack item;
	private OfflinePlayer seller;
	private double price;
	private int expiration;
	public Auction(ItemStack item, OfflinePlayer seller, double price, int expiration) {
		super();
		this.item = item;
		this.seller = seller;
		this.price = price;
		this.expiration = expiration;
	}
	public int getID() {
		return id;
	}
	public void setID(int id) {
		this.id = id;
	}
	public ItemStack getItem() {
		return item;
	}
	public OfflinePlayer getSeller() {
		return seller;
	}
	public double getPrice() {
		return price;
	}
	public int getExpiration() {
		return expiration;
	}
}
