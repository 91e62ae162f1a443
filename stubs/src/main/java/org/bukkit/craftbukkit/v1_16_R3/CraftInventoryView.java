// Stand-in for the server's runtime behind the Bukkit API.
package org.bukkit.craftbukkit.v1_16_R3;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/** An open screen: its inventory on top, the player's below. */
public class CraftInventoryView extends InventoryView {
	private final CraftPlayer player;
	private final CraftInventory top;

	public CraftInventoryView(CraftPlayer player, CraftInventory top) {
		this.player = player;
		this.top = top;
	}

	@Override
	public CraftInventory getTopInventory() {
		return top;
	}

	@Override
	public Inventory getBottomInventory() {
		return player.getInventory();
	}

	@Override
	public HumanEntity getPlayer() {
		return player;
	}

	@Override
	public String getTitle() {
		return top.getTitle();
	}
}
