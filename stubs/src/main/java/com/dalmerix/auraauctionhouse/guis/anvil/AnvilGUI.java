// Stand-in for the AnvilGUI library, which the plug-in names under its own package and no registry serves:
// an anvil screen that asks for a text. On a real server the jar needs the real AnvilGUI here.
package com.dalmerix.auraauctionhouse.guis.anvil;

import java.util.function.BiFunction;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

/**
 * Opens an anvil holding the item named with the text. A click on the output slot hands the typed name
 * to onComplete, whose Response puts new text in or closes the anvil; closing it calls onClose.
 */
public class AnvilGUI implements Listener {
	private static final int INPUT = 0, OUTPUT = 2;
	private final Player player;
	private final BiFunction<Player, String, Response> onComplete;
	private final Consumer<Player> onClose;
	private final Inventory inventory;
	private boolean open = true;

	private AnvilGUI(Builder builder, Player player) {
		this.player = player;
		this.onComplete = builder.onComplete;
		this.onClose = builder.onClose;
		inventory = Bukkit.createInventory(null, InventoryType.ANVIL, builder.title);
		inventory.setItem(INPUT, named(builder.item, builder.text));
		Bukkit.getPluginManager().registerEvents(this, builder.plugin);
		player.openInventory(inventory);
	}

	private static ItemStack named(ItemStack item, String text) {
		ItemStack copy = item.clone();
		ItemMeta meta = copy.getItemMeta();
		meta.setDisplayName(text);
		copy.setItemMeta(meta);
		return copy;
	}

	@EventHandler
	public void onClick(InventoryClickEvent event) {
		if (event.getInventory() != inventory)
			return;
		event.setCancelled(true);
		ItemStack output = event.getCurrentItem();
		if (event.getRawSlot() != OUTPUT || output == null)
			return;
		Response response = onComplete.apply(player, output.getItemMeta().getDisplayName());
		if (response.text == null) {
			if (open)
				player.closeInventory();
		} else {
			inventory.setItem(INPUT, named(inventory.getItem(INPUT), response.text));
			inventory.clear(OUTPUT);
		}
	}

	@EventHandler
	public void onClose(InventoryCloseEvent event) {
		if (event.getInventory() != inventory || !open)
			return;
		open = false;
		if (onClose != null)
			onClose.accept(player);
	}

	public static class Builder {
		private Plugin plugin;
		private String title = "";
		private ItemStack item;
		private String text = "";
		private BiFunction<Player, String, Response> onComplete;
		private Consumer<Player> onClose;

		public Builder plugin(Plugin plugin) {
			this.plugin = plugin;
			return this;
		}

		public Builder title(String title) {
			this.title = title;
			return this;
		}

		public Builder item(ItemStack item) {
			this.item = item;
			return this;
		}

		public Builder text(String text) {
			this.text = text;
			return this;
		}

		public Builder onComplete(BiFunction<Player, String, Response> onComplete) {
			this.onComplete = onComplete;
			return this;
		}

		public Builder onClose(Consumer<Player> onClose) {
			this.onClose = onClose;
			return this;
		}

		public AnvilGUI open(Player player) {
			return new AnvilGUI(this, player);
		}
	}

	/** What onComplete answers: new text for the anvil, or close. */
	public static class Response {
		private final String text;

		private Response(String text) {
			this.text = text;
		}

		public static Response text(String text) {
			return new Response(text);
		}

		public static Response close() {
			return new Response(null);
		}
	}
}
