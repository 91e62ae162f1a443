/*
 * Drives trading end to end, with Alice as seller and Bob as buyer. It covers listing by command
 * or through the inventory and anvil screens, the price range and listing limit, and buying with
 * and without the confirmation screen. It also covers tax, cancelling by right click or command,
 * and listeners that veto or alter the create, sold and cancelled events. On the confirmation
 * screen, slot 29 confirms and slot 33 backs out.
 */
package com.dalmerix.auraauctionhouse;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dalmerix.auraauctionhouse.events.AuctionCancelledEvent;
import com.dalmerix.auraauctionhouse.events.AuctionCreateEvent;
import com.dalmerix.auraauctionhouse.events.AuctionSoldEvent;
import com.dalmerix.auraauctionhouse.utils.SQLAPI;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Listing, buying and cancelling, through the command, the house and the sell screens. */
class TradeTest extends PluginTest {
	/**
	 * Sent for prices outside 1 to 1000000, NaN included.
	 */
	static final String PRICE_INVALID = "The price must be between 1.0 and 1000000.0!";

	@Test
	void houseShowsSellerPriceAndTimeLeft() {
		sell(alice, Material.DIAMOND, "Gem", 100);
		server.tick(1);
		run(bob, "");
		assertEquals("Auction House", title(bob));
		assertEquals("Gem", name(slot(bob, 0)));
		// After one tick the countdown is 172799 seconds, shown as 1d 23h 59m 59s; 60 more ticks
		// take three more steps, to 56s.
		assertEquals(asList("Seller: Alice", "Price: $100.0", "Expires in: 1d 23h 59m 59s"), lore(slot(bob, 0)));
		server.tick(60);
		run(bob, "");
		assertEquals("Expires in: 1d 23h 59m 56s", lore(slot(bob, 0)).get(2));
		assertEquals("Sell an Item", name(slot(bob, 51)));
		bob.getInventory().setItem(0, item(Material.STONE, "Rock"));
		bob.click(54, ClickType.SHIFT_LEFT);
		assertEquals("Rock", name(bob.getInventory().getItem(0)));
		run(server.console, "");
		assertEquals("You must be a player to use this command!", last(server.console.messages));
	}

	@Test
	void sellListsTheHandWithinThePriceRange() {
		sell(alice, Material.DIAMOND, "Gem", 100);
		assertNull(alice.getInventory().getItem(0));
		Auction auction = SQLAPI.getAuctions(alice).get(0);
		assertEquals(100, auction.getPrice());
		assertEquals("Gem", name(auction.getItem()));
		alice.getInventory().setItem(0, item(Material.EMERALD, "Kept"));
		for (String price : new String[] { "0.99", "1000000.5", "NaN" }) {
			run(alice, "sell " + price);
			assertEquals(PRICE_INVALID, last(alice.messages));
		}
		assertEquals("Kept", name(alice.getInventory().getItem(0)));
		// 1 is accepted, so the lower bound is inclusive; the next sell, with an empty hand, lists
		// nothing.
		run(alice, "sell 1");
		assertEquals(2, count());
		run(alice, "sell 10");
		assertEquals(2, count());
		plugin.getConfig().set("general.auction.max", 2);
		// With the limit at 2 and two listings, a third is refused and the item stays in hand.
		sell(alice, Material.STONE, "Third", 10);
		assertEquals(2, count());
		assertEquals("Third", name(alice.getInventory().getItem(0)));
	}

	@Test
	void sellWithoutPriceTakesAWornOrCarriedItemThroughTheAnvil() {
		alice.getEquipment().setHelmet(new ItemStack(Material.DIAMOND_HELMET));
		alice.getInventory().setItem(0, item(Material.STONE, "Rock"));
		run(alice, "sell");
		assertEquals("Player Inventory", title(alice));
		// Slot 1 of the Player Inventory screen picks the worn helmet; slot 9, clicked later,
		// picks Rock.
		click(alice, 1);
		assertEquals("Enter a price", title(alice));
		// The anvil starts with 0.00 as its text; clicking output slot 2 submits what was typed.
		assertEquals("0.00", name(slot(alice, 0)));
		alice.type("50");
		click(alice, 2);
		assertEquals("Player Inventory", title(alice));
		assertNull(alice.getEquipment().getHelmet());
		assertEquals(50, SQLAPI.getAuctions(alice).get(0).getPrice());
		click(alice, 9);
		for (String price : new String[] { "abc", "NaN" }) {
			alice.type(price);
			click(alice, 2);
			// A rejected entry resets the anvil text to 0.00 and keeps the anvil open: abc is not
			// a number, and NaN is out of range.
			assertEquals("0.00", name(slot(alice, 0)));
		}
		assertEquals(asList("Invalid price!", PRICE_INVALID), asList(plain(alice.messages.get(0)), last(alice.messages)));
		alice.type("5");
		click(alice, 2);
		// The helmet has no display name, so name() gives an empty string; Alice's auctions come
		// back oldest first.
		assertEquals(asList("", "Rock"), listed(SQLAPI.getAuctions(alice)));
		assertNull(alice.getInventory().getItem(0));
		plugin.getConfig().set("general.auction.max", 2);
		alice.getInventory().setItem(0, item(Material.STONE, "Third"));
		click(alice, 9);
		alice.type("5");
		click(alice, 2);
		assertEquals("Third", name(alice.getInventory().getItem(0)));
	}

	@Test
	void buyingThroughTheConfirmation() {
		sell(alice, Material.DIAMOND, "Gem", 100);
		pay(bob, 150);
		run(bob, "");
		click(bob, 0);
		assertEquals("Confirm Purchase", title(bob));
		assertEquals("Gem", name(slot(bob, 13)));
		click(bob, 29);
		server.tick(1);
		// 150 − 100 leaves Bob 50, and Alice receives the full 100; the tick lets the house
		// reopen.
		assertEquals(50, balance(bob));
		assertEquals(100, balance(alice));
		assertEquals("Gem", name(bob.getInventory().getItem(0)));
		assertEquals(0, count());
		assertEquals("You bought an item for $100.0!", last(bob.messages));
		assertEquals("One of your items sold for $100.0!", last(alice.messages));
		assertEquals("Auction House", title(bob));
	}

	@Test
	void aPurchaseNeedsMoneyAnotherSellerAndRoom() {
		sell(alice, Material.DIAMOND, "Gem", 100);
		pay(bob, 99);
		run(bob, "");
		click(bob, 0);
		click(bob, 29);
		assertEquals("You do not have enough money to buy this item!", last(bob.messages));
		run(alice, "");
		click(alice, 0);
		// Clicking her own listing opens no confirmation for the seller.
		assertEquals("Auction House", title(alice));
		pay(bob, 1);
		for (int i = 0; i < 36; i++)
			bob.getInventory().setItem(i, new ItemStack(Material.DIRT));
		plugin.getConfig().set("general.auction.confirm", false);
		run(bob, "");
		click(bob, 0);
		// With confirm off a click buys at once, but a full inventory blocks the purchase. The
		// final balance of 0 shows the 100 was taken only once.
		assertEquals(1, count());
		bob.getInventory().clear();
		click(bob, 0);
		assertEquals(0, count());
		assertEquals(0, balance(bob));
	}

	@Test
	void taxIsPaidByTheBuyerAndAGoneListingIsNotSold() {
		plugin.getConfig().set("general.auction.price.tax", 2);
		sell(alice, Material.DIAMOND, "Gem", 10);
		sell(alice, Material.EMERALD, "Green", 10);
		pay(bob, 100);
		run(bob, "");
		click(bob, 0);
		// Slot 33 backs out of the confirmation to the house after a tick.
		click(bob, 33);
		server.tick(1);
		assertEquals("Auction House", title(bob));
		click(bob, 0);
		run(alice, "cancelall");
		// The listing was removed while the confirmation was open, so confirming takes no money
		// and gives no item.
		click(bob, 29);
		assertEquals(100, balance(bob));
		assertNull(bob.getInventory().getItem(0));
		sell(alice, Material.DIAMOND, "Gem", 10);
		run(bob, "");
		click(bob, 0);
		click(bob, 29);
		// With tax at 2, the listing at 10 costs Bob 20 (100 to 80), while Alice still receives
		// 10.
		assertEquals(80, balance(bob));
		assertEquals(10, balance(alice));
	}

	@Test
	void rightClickCancelsForTheSellerAndOperatorsOnly() {
		sell(alice, Material.DIAMOND, "Gem", 10);
		sell(alice, Material.EMERALD, "Green", 10);
		run(bob, "");
		bob.click(0, ClickType.RIGHT);
		assertEquals(2, count());
		server.op("Bob");
		// Slot 0 holds Green, the newest listing; an operator's right click returns it to Alice
		// and refreshes Bob's view.
		bob.click(0, ClickType.RIGHT);
		assertEquals(asList("Gem"), listed(SQLAPI.getAuctions()));
		assertEquals("Green", name(alice.getInventory().getItem(0)));
		assertNull(slot(bob, 1));
		run(alice, "");
		alice.click(0, ClickType.RIGHT);
		assertEquals(0, count());
		assertEquals("Gem", name(alice.getInventory().getItem(1)));
	}

	@Test
	void listenersCanCancelOrChangeTheEvents() {
		server.registerEvents(new Listener() {
			@EventHandler
			public void onCreate(AuctionCreateEvent event) {
				// The check reads the price before it is doubled, so only a sale at 13 is vetoed.
				event.setCancelled(event.getPrice() == 13);
				event.setPrice(event.getPrice() * 2);
				event.setExpiration(60);
			}

			@EventHandler
			public void onSold(AuctionSoldEvent event) {
				event.setCancelled(true);
			}

			@EventHandler
			public void onCancel(AuctionCancelledEvent event) {
				event.setCancelled(true);
			}
		}, plugin);
		sell(alice, Material.DIAMOND, "Gem", 13);
		assertEquals(0, count());
		assertEquals("Gem", name(alice.getInventory().getItem(0)));
		sell(alice, Material.DIAMOND, "Gem", 10);
		// The listener doubled 10 to 20 and replaced the countdown with 60.
		assertEquals(20, SQLAPI.getAuctions().get(0).getPrice());
		assertEquals(60, SQLAPI.getAuctions().get(0).getExpiration());
		plugin.getConfig().set("general.auction.confirm", false);
		pay(bob, 100);
		run(bob, "");
		click(bob, 0);
		assertEquals(100, balance(bob));
		run(alice, "cancelall");
		assertEquals(1, count());
	}
}
