/*
 * Exercises the plug-in's life cycle and the non-trading parts of its command. It checks the files
 * written on start, refusing to enable without Vault or an economy, listings and their countdown
 * surviving a restart, and sellers stored by UUID in online mode. It also checks help and tab
 * completion filtered by permission, and the admin reload and cancel subcommands. Several tests
 * stop the running server and start a new one in the same folder, relying on PluginTest's stop
 * after each test to shut the last one down.
 */
package com.dalmerix.auraauctionhouse;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalmerix.auraauctionhouse.utils.SQLAPI;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Collections;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

/** Starting, restarting, online mode, and the help, admin and tab parts of the command. */
class ServerTest extends PluginTest {
	static final String NO_PERMISSION = "You do not have the permission to execute this command!";

	@Test
	void startWritesTheFilesAndNeedsVaultAndAnEconomy() throws Exception {
		for (String file : asList("config.yml", "lang.yml", "database.db", "guis/auctionhouse.yml", "guis/confirm.yml",
				"guis/expired.yml", "guis/listed.yml"))
			assertTrue(new File(plugin.getDataFolder(), file).exists(), file);
		run(alice, "");
		assertEquals("Auction House", title(alice));
		server.stop();
		// Without Vault the plug-in object is returned but does not stay enabled; the next start
		// leaves out only the economy.
		start(false, false, true);
		assertFalse(plugin.isEnabled());
		server.stop();
		start(false, true, false);
		assertFalse(plugin.isEnabled());
	}

	@Test
	void aRestartKeepsTheListingsAndTheirCountdown() throws Exception {
		sell(alice, Material.DIAMOND, "Gem", 100);
		server.tick(40);
		// The countdown drops once on the first tick and every 20 ticks after, so 40 ticks take
		// 172800 to 172798.
		assertEquals(172798, SQLAPI.getAuctions().get(0).getExpiration());
		restart();
		server.tick(40);
		Auction auction = SQLAPI.getAuctions().get(0);
		// Two more steps after the restart give 172796, so the stored countdown was reloaded
		// rather than reset.
		assertEquals(172796, auction.getExpiration());
		assertEquals(item(Material.DIAMOND, "Gem"), auction.getItem());
		assertEquals(alice, auction.getSeller());
	}

	@Test
	void onlineModeKeepsListingsByUuid() throws Exception {
		server.stop();
		start(true, true, true);
		sell(alice, Material.DIAMOND, "Gem", 10);
		try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + new File(plugin.getDataFolder(), "database.db"));
				ResultSet result = connection.createStatement().executeQuery("SELECT seller FROM auctions")) {
			// In online mode the seller column holds the UUID string, yet the house lore below
			// still shows the name Alice.
			assertEquals(alice.getUniqueId().toString(), result.getString(1));
		}
		restart();
		run(bob, "");
		assertEquals("Seller: Alice", lore(slot(bob, 0)).get(0));
		pay(bob, 10);
		click(bob, 0);
		click(bob, 29);
		assertEquals(10, balance(alice));
		assertEquals("Gem", name(bob.getInventory().getItem(0)));
	}

	@Test
	void helpListsWhatTheSenderMayUse() {
		run(alice, "help");
		// Seven lines for a plain player, ten for an operator.
		assertEquals(7, alice.messages.size());
		assertEquals("/auraauctionhouse sell [price] - Sell the item in your hand", plain(alice.messages.get(1)));
		server.op("Bob");
		run(bob, "help");
		assertEquals(10, bob.messages.size());
		// Denying auraauctionhouse.help turns help into the permission message.
		alice.permissions.put("auraauctionhouse.help", false);
		run(alice, "help");
		assertEquals(NO_PERMISSION, last(alice.messages));
	}

	static void edit(File file, String from, String to) throws Exception {
		Path path = file.toPath();
		String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
		// Fails at once if a default file no longer contains the text, instead of leaving the file
		// unchanged.
		assertTrue(text.contains(from), from);
		Files.write(path, text.replace(from, to).getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void adminReloadReadsTheFilesAgainAndCountsDownOnce() throws Exception {
		sell(alice, Material.DIAMOND, "Gem", 10);
		server.tick(1);
		edit(new File(plugin.getDataFolder(), "config.yml"), "confirm: true", "confirm: false");
		edit(new File(plugin.getDataFolder(), "lang.yml"), "You do not have enough money to buy this item!", "Too poor");
		edit(new File(plugin.getDataFolder(), "guis/auctionhouse.yml"), "Sell an Item", "Sell Now");
		run(bob, "admin reload");
		assertEquals(NO_PERMISSION, last(bob.messages));
		server.op("Bob");
		run(bob, "admin reload");
		assertEquals("Successfully reloaded config files!", last(bob.messages));
		server.tick(200);
		// One step per 20 ticks from the first tick gives 11 steps over ticks 1 to 201, and 172800
		// − 11 = 172789. This checks that reload left a single countdown running.
		assertEquals(172789, SQLAPI.getAuctions().get(0).getExpiration());
		run(bob, "");
		// The edited GUI, config and lang files all apply: Sell Now names the button, and with
		// confirm off the click buys at once and fails for lack of money.
		assertEquals("Sell Now", name(slot(bob, 51)));
		click(bob, 0);
		assertEquals("Too poor", last(bob.messages));
	}

	@Test
	void adminCancelAllOrOnePlayer() {
		server.op("Bob");
		sell(alice, Material.DIAMOND, "Gem", 10);
		sell(bob, Material.EMERALD, "Green", 10);
		run(alice, "admin cancel all");
		assertEquals(NO_PERMISSION, last(alice.messages));
		run(bob, "admin cancel player Alice");
		assertEquals(asList("Green"), listed(SQLAPI.getAuctions()));
		assertEquals("Gem", name(alice.getInventory().getItem(0)));
		run(bob, "admin cancel player");
		assertEquals("That player could not be found!", last(bob.messages));
		run(bob, "admin cancel all");
		assertEquals(0, count());
		sell(alice, Material.DIAMOND, "Gem", 10);
		run(server.console, "admin cancel all");
		assertEquals(0, count());
	}

	@Test
	void tabCompletionFollowsPermissionsAndTheTypedPrefix() {
		// Suggestions come in alphabetical order, without admin for a non-operator.
		assertEquals(asList("cancelall", "claimall", "expired", "listed", "sell"), server.tabComplete(alice, "/auraauctionhouse "));
		assertEquals(asList("cancelall", "claimall"), server.tabComplete(alice, "/auraauctionhouse c"));
		assertEquals(Collections.emptyList(), server.tabComplete(alice, "/auraauctionhouse admin "));
		assertEquals(asList("0.00"), server.tabComplete(alice, "/auraauctionhouse sell "));
		server.op("Bob");
		assertTrue(server.tabComplete(bob, "/auraauctionhouse ").contains("admin"));
		assertEquals(asList("cancel", "reload"), server.tabComplete(bob, "/auraauctionhouse admin "));
		assertEquals(asList("all", "player"), server.tabComplete(bob, "/auraauctionhouse admin cancel "));
		// Player names are filtered by the typed prefix, so Bob is left out.
		assertEquals(asList("Alice"), server.tabComplete(bob, "/auraauctionhouse admin cancel player A"));
	}
}
