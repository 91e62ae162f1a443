/*
 * Base for the plug-in's tests. Before each test it builds a fresh server in a JUnit temporary
 * folder, loads the plug-in with or without Vault and an economy, and joins Alice and Bob; after
 * each test it stops the server. The helpers drive the plug-in as players would: they send
 * commands, left-click slots of the open screen and move money through the registered Economy
 * provider. They read screens back with colour codes stripped, so assertions compare plain text.
 * restart reuses the same folder, so the database and config files carry over.
 */
package com.dalmerix.auraauctionhouse;

import com.dalmerix.auraauctionhouse.utils.SQLAPI;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_16_R3.CraftPlayer;
import org.bukkit.craftbukkit.v1_16_R3.CraftServer;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plug-in from its plugin.yml in the stand-in server with Vault and its economy, as the launcher does. */
abstract class PluginTest {
	@TempDir
	File folder;
	CraftServer server;
	AuraAuctionHousePlugin plugin;
	CraftPlayer alice;
	CraftPlayer bob;

	@BeforeEach
	void start() throws Exception {
		// Offline mode with Vault and an economy present; tests that need other settings stop the
		// server and call the three-argument start.
		start(false, true, true);
	}

	void start(boolean onlineMode, boolean vault, boolean economy) throws Exception {
		server = new CraftServer(folder, onlineMode);
		plugin = (AuraAuctionHousePlugin) server.start(getClass().getClassLoader(), vault, economy);
		alice = server.join("Alice");
		bob = server.join("Bob");
	}

	@AfterEach
	void stop() {
		server.stop();
	}

	void restart() throws Exception {
		server.stop();
		// The field still holds the stopped server here, so its online mode carries into the new
		// one.
		start(server.getOnlineMode(), true, true);
	}

	void run(CommandSender sender, String args) {
		// An empty args string sends the bare command, which opens the house.
		server.dispatchCommand(sender, "/auraauctionhouse " + args);
	}

	static ItemStack item(Material type, String name) {
		ItemStack item = new ItemStack(type);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		item.setItemMeta(meta);
		return item;
	}

	/** Lists a stack of the type, under the name, from the seller's hand. */
	void sell(CraftPlayer seller, Material type, String name, double price) {
		// Slot 0 serves as the hand; the new item replaces whatever was there.
		seller.getInventory().setItem(0, item(type, name));
		run(seller, "sell " + price);
	}

	void click(CraftPlayer player, int slot) {
		player.click(slot, ClickType.LEFT);
	}

	double balance(CraftPlayer player) {
		return server.getRegistration(Economy.class).getProvider().getBalance(player);
	}

	void pay(CraftPlayer player, double amount) {
		server.getRegistration(Economy.class).getProvider().depositPlayer(player, amount);
	}

	static String plain(String text) {
		return ChatColor.stripColor(text);
	}

	static String last(List<String> messages) {
		// Gives null when there are no messages rather than throwing.
		return messages.isEmpty() ? null : plain(messages.get(messages.size() - 1));
	}

	String title(CraftPlayer player) {
		return plain(player.getOpenInventory().getTitle());
	}

	ItemStack slot(CraftPlayer player, int slot) {
		return player.getOpenInventory().getTopInventory().getItem(slot);
	}

	static String name(ItemStack item) {
		return item == null ? null : plain(item.getItemMeta().getDisplayName());
	}

	static List<String> lore(ItemStack item) {
		return item.getItemMeta().getLore().stream().map(PluginTest::plain).collect(Collectors.toList());
	}

	/** The names of the listings, in their order. */
	static List<String> listed(List<Auction> auctions) {
		return auctions.stream().map(auction -> name(auction.getItem())).collect(Collectors.toList());
	}

	int count() {
		return SQLAPI.getAuctions().size();
	}
}
