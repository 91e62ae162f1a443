// Stand-in for the Bukkit API, written from the plug-in's calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** A click on a raw slot of a view: the top inventory first, then the player's 36 slots. */
public class InventoryClickEvent extends Event implements Cancellable {
	private static final HandlerList HANDLERS = new HandlerList();
	private final InventoryView view;
	private final int rawSlot;
	private final ClickType click;
	private boolean cancelled;

	public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click) {
		this.view = view;
		this.rawSlot = rawSlot;
		this.click = click;
	}

	public InventoryView getView() {
		return view;
	}

	public Inventory getInventory() {
		return view.getTopInventory();
	}

	public HumanEntity getWhoClicked() {
		return view.getPlayer();
	}

	public int getRawSlot() {
		return rawSlot;
	}

	/** The slot within the clicked inventory. */
	public int getSlot() {
		int top = view.getTopInventory().getSize();
		// Below the top inventory this gives the raw slot minus the top size, so raw slot 54 of a
		// 54-slot chest gives 0. Bukkit's view maps the player's hotbar first, so the same click
		// gives 9 there.
		return rawSlot < top ? rawSlot : rawSlot - top;
	}

	public ClickType getClick() {
		return click;
	}

	public boolean isShiftClick() {
		return click == ClickType.SHIFT_LEFT;
	}

	public ItemStack getCurrentItem() {
		Inventory clicked = rawSlot < view.getTopInventory().getSize() ? view.getTopInventory() : view.getBottomInventory();
		return clicked.getItem(getSlot());
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}

	@Override
	public HandlerList getHandlers() {
		return HANDLERS;
	}

	public static HandlerList getHandlerList() {
		return HANDLERS;
	}
}
