// Stand-in for the server's runtime behind the Bukkit API.
package org.bukkit.craftbukkit.v1_16_R3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** A player, online or offline: the server keeps one for each that it knows. */
public class CraftPlayer implements Player {
	private final CraftServer server;
	private final String name;
	private final UUID id;
	boolean online;
	boolean op;
	/** Permissions given or taken, ahead of plugin.yml's defaults. */
	public final Map<String, Boolean> permissions = new HashMap<>();
	/** Every message received. */
	public final List<String> messages = new ArrayList<>();
	private final CraftPlayerInventory inventory = new CraftPlayerInventory();
	private CraftInventoryView view;
	private ItemStack cursor;

	public CraftPlayer(CraftServer server, String name, UUID id) {
		this.server = server;
		this.name = name;
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public UUID getUniqueId() {
		return id;
	}

	@Override
	public Player getPlayer() {
		return online ? this : null;
	}

	public boolean isOp() {
		return op;
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		server.print(name + ": " + message);
	}

	@Override
	public boolean hasPermission(String node) {
		return server.hasPermission(this, node);
	}

	@Override
	public CraftPlayerInventory getInventory() {
		return inventory;
	}

	@Override
	public CraftPlayerInventory getEquipment() {
		return inventory;
	}

	@Override
	public ItemStack getItemInHand() {
		return inventory.getItem(0) == null ? new ItemStack(Material.AIR) : inventory.getItem(0);
	}

	/** The open screen, or null. */
	@Override
	public CraftInventoryView getOpenInventory() {
		return view;
	}

	/** Closes the open screen first. */
	@Override
	public InventoryView openInventory(Inventory inventory) {
		closeInventory();
		view = new CraftInventoryView(this, (CraftInventory) inventory);
		server.print(name + " opens \"" + view.getTitle() + "\" (" + inventory.getSize() + " slots)");
		return view;
	}

	/** The cursor's stack goes back to the inventory. */
	@Override
	public void closeInventory() {
		if (view == null)
			return;
		InventoryView closed = view;
		view = null;
		if (cursor != null)
			inventory.addItem(cursor);
		cursor = null;
		server.callEvent(new InventoryCloseEvent(closed));
	}

	/**
	 * Clicks a raw slot of the open screen; a click that no listener cancels swaps the slot with the cursor,
	 * or, shifted, adds the slot's stack to the other inventory.
	 */
	public InventoryClickEvent click(int rawSlot, ClickType type) {
		if (view == null || rawSlot < 0 || rawSlot >= view.getTopInventory().getSize() + inventory.getSize())
			return null;
		InventoryClickEvent event = new InventoryClickEvent(view, rawSlot, type);
		server.callEvent(event);
		if (!event.isCancelled()) {
			boolean top = rawSlot < view.getTopInventory().getSize();
			Inventory clicked = top ? view.getTopInventory() : inventory;
			Inventory other = top ? inventory : view.getTopInventory();
			ItemStack taken = event.getCurrentItem();
			if (!event.isShiftClick()) {
				clicked.setItem(event.getSlot(), cursor);
				cursor = taken;
			} else if (taken != null && other.addItem(taken).isEmpty()) {
				clicked.clear(event.getSlot());
			}
		}
		return event;
	}

	/** Types into the open anvil's name field: its output slot shows the left item under that name. */
	public void type(String text) {
		if (view == null || view.getTopInventory().getType() != InventoryType.ANVIL || view.getTopInventory().getItem(0) == null)
			return;
		ItemStack output = view.getTopInventory().getItem(0).clone();
		ItemMeta meta = output.getItemMeta();
		meta.setDisplayName(text);
		output.setItemMeta(meta);
		view.getTopInventory().setItem(2, output);
	}
}
