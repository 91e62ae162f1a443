/*
 * Checks the screens a seller and a buyer move through once listings exist: expiry moving listings
 * into the seller's expired view, claiming and cancelling from the expired and listed views, the
 * per-player sorter and paging. Slot 53 moves to the next page and slot 45 moves back. Each button
 * appears only when such a page exists, and a page holds 45 listings in slots 0 to 44.
 */
package com.dalmerix.auraauctionhouse;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dalmerix.auraauctionhouse.events.AuctionExpireEvent;
import com.dalmerix.auraauctionhouse.utils.SQLAPI;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Expiry, the expired and listed views, claiming, sorting and pages. */
class ScreensTest extends PluginTest {
	/** 46 listings, one more than a page holds, named 0 to 45. */
	void sellPageAndOne(int expire) {
		// Raised so that 46 listings by one seller are not refused; prices run from 10 to 55.
		plugin.getConfig().set("general.auction.max", 100);
		plugin.getConfig().set("general.auction.expire", expire);
		for (int i = 0; i < 46; i++)
			sell(alice, Material.DIAMOND, String.valueOf(i), 10 + i);
	}

	@Test
	void aListingExpiresOnceAndMovesToTheSellersExpired() {
		List<Auction> expired = new ArrayList<>();
		server.registerEvents(new Listener() {
			@EventHandler
			public void onExpire(AuctionExpireEvent event) {
				expired.add(event.getAuction());
			}
		}, plugin);
		plugin.getConfig().set("general.auction.expire", 2);
		sell(alice, Material.DIAMOND, "Gem", 10);
		// At one countdown step per 20 ticks, 100 ticks take five steps, past the 2 set above. A
		// single entry in the list shows the event fired only once.
		server.tick(100);
		assertEquals(asList("Gem"), listed(expired));
		run(bob, "");
		assertNull(slot(bob, 0));
		assertEquals(asList("Gem"), listed(SQLAPI.getExpiredAuctions(alice)));
		run(alice, "expired");
		assertEquals("Expired Auctions", title(alice));
		// Claiming puts Gem in Alice's slot 0, empties the view and deletes the record, so count
		// drops to 0.
		click(alice, 0);
		assertEquals("Gem", name(alice.getInventory().getItem(0)));
		assertNull(slot(alice, 0));
		assertEquals(0, count());
	}

	@Test
	void expiredViewPages() {
		sellPageAndOne(1);
		// 40 ticks make two countdown steps, past the expiry of 1, so all 46 listings are expired.
		server.tick(40);
		run(alice, "expired");
		// Newest first: the first page runs from 45 down to 1, and the second holds only 0.
		assertEquals("45", name(slot(alice, 0)));
		assertNull(slot(alice, 45));
		click(alice, 53);
		assertEquals("0", name(slot(alice, 0)));
		assertNull(slot(alice, 1));
		assertNull(slot(alice, 53));
		click(alice, 0);
		assertNull(slot(alice, 0));
		click(alice, 45);
		assertEquals("45", name(slot(alice, 0)));
		assertEquals("1", name(slot(alice, 44)));
	}

	@Test
	void listedViewCancelsAndGivesBack() {
		sell(alice, Material.DIAMOND, "Gem", 10);
		sell(alice, Material.EMERALD, "Green", 10);
		run(alice, "listed");
		assertEquals("Listed Auctions", title(alice));
		click(alice, 0);
		assertEquals("Green", name(alice.getInventory().getItem(0)));
		assertEquals("Gem", name(slot(alice, 0)));
		assertNull(slot(alice, 1));
		click(alice, 47);
		assertEquals("Expired Auctions", title(alice));
	}

	@Test
	void cancelAllAndClaimAllWithAFullInventoryOrAnOfflineSeller() {
		sell(alice, Material.DIAMOND, "Gem", 10);
		sell(alice, Material.EMERALD, "Green", 10);
		run(alice, "cancelall");
		assertEquals(0, count());
		// Both items fit, so cancelall returns them straight to slots 0 and 1, oldest first.
		assertEquals(asList("Gem", "Green"), asList(name(alice.getInventory().getItem(0)), name(alice.getInventory().getItem(1))));
		alice.getInventory().clear();
		sell(alice, Material.DIAMOND, "Gem", 10);
		for (int i = 0; i < 36; i++)
			alice.getInventory().setItem(i, new ItemStack(Material.DIRT));
		// All 36 storage slots hold dirt, so the cancelled listing goes to the expired list
		// instead.
		run(alice, "cancelall");
		assertEquals(asList("Gem"), listed(SQLAPI.getExpiredAuctions(alice)));
		alice.getInventory().clear();
		sell(alice, Material.EMERALD, "Green", 10);
		server.leave("Alice");
		server.op("Bob");
		// Cancelled while Alice is offline, Green also goes to her expired list, behind Gem.
		run(bob, "admin cancel player Alice");
		assertEquals(asList("Gem", "Green"), listed(SQLAPI.getExpiredAuctions(alice)));
		server.join("Alice");
		run(alice, "claimall");
		assertEquals(0, count());
		assertEquals(asList("Gem", "Green"), asList(name(alice.getInventory().getItem(0)), name(alice.getInventory().getItem(1))));
	}

	@Test
	void sorterCyclesPerPlayerAndOrdersTheHouse() {
		sell(alice, Material.DIAMOND, "B", 50);
		sell(alice, Material.DIAMOND, "A", 5);
		sell(alice, Material.DIAMOND, "C", 20);
		run(bob, "");
		// B at 50, A at 5 and C at 20 were listed in that order; the default newest sort shows C,
		// A, B.
		assertEquals(asList("C", "A", "B"), asList(name(slot(bob, 0)), name(slot(bob, 1)), name(slot(bob, 2))));
		click(bob, 49);
		assertEquals(asList("A", "B", "C"), asList(name(slot(bob, 0)), name(slot(bob, 1)), name(slot(bob, 2))));
		assertEquals("Sort: az", name(slot(bob, 49)));
		// Two right clicks from az land on expensive. The choice is stored per player, since Alice
		// keeps newest.
		bob.click(49, ClickType.RIGHT);
		bob.click(49, ClickType.RIGHT);
		assertEquals("expensive", SQLAPI.getSorter(bob));
		assertEquals("Current: expensive", plain(slot(bob, 49).getItemMeta().getLore().get(0)));
		run(bob, "");
		// expensive gives B 50, C 20, A 5; one more right click gives ascending price: A, C, B.
		assertEquals(asList("B", "C", "A"), asList(name(slot(bob, 0)), name(slot(bob, 1)), name(slot(bob, 2))));
		bob.click(49, ClickType.RIGHT);
		assertEquals(asList("A", "C", "B"), asList(name(slot(bob, 0)), name(slot(bob, 1)), name(slot(bob, 2))));
		assertEquals("newest", SQLAPI.getSorter(alice));
	}

	@Test
	void housePagesShowOnlyWhereThereIsAPage() {
		sellPageAndOne(100);
		run(bob, "");
		// No previous button on the first page, but a next button because a 46th listing remains.
		assertNull(slot(bob, 45));
		assertNotNull(slot(bob, 53));
		click(bob, 53);
		assertEquals("0", name(slot(bob, 0)));
		assertNull(slot(bob, 1));
		assertNull(slot(bob, 53));
		click(bob, 45);
		assertEquals(asList("45", "1"), asList(name(slot(bob, 0)), name(slot(bob, 44))));
		assertNull(slot(bob, 45));
	}
}
