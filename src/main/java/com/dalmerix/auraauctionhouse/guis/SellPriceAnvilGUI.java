/*
 * Opens an anvil prompt where the player types a price for an item. A valid price removes the item
 * from the off-hand, an armour slot or the first matching inventory slot, then lists it with the
 * configured expiry. If the auction cannot be created, the item goes back into the inventory.
 * Finishing or closing the prompt reopens the player inventory view.
 */
package com.dalmerix.auraauctionhouse.guis;

import com.dalmerix.auraauctionhouse.AuraAuctionHousePlugin;
import com.dalmerix.auraauctionhouse.guis.anvil.AnvilGUI;
import com.dalmerix.auraauctionhouse.utils.AuraAPI;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class SellPriceAnvilGUI {

	public SellPriceAnvilGUI(AuraAuctionHousePlugin plugin, Player p, ItemStack item) {

		if (p == null || item == null)
			return;

		AnvilGUI.Builder builder = new AnvilGUI.Builder();

		builder.plugin(plugin);
		builder.title(AuraAPI.color(plugin.getLang().getString("general.gui.sell.title")));
		// The anvil shows a clone, while the original item is what is matched and removed below.
		builder.item(item.clone());
		builder.text("0.00");
		builder.onComplete((player, text) -> {

			try {
				// The price must lie within the configured min and max, inclusive. NaN fails both
				// comparisons, so it needs its own check. Otherwise the text resets to 0.00 and the
				// prompt stays open.
				if (Double.isNaN(Double.parseDouble(text)) || Double.parseDouble(text) < plugin.getConfig().getDouble("general.auction.price.min") || Double.parseDouble(text) > plugin.getConfig().getDouble("general.auction.price.max")) {
					player.sendMessage(AuraAPI.color(plugin.getLang().getString("general.player.price-invalid").replace("{min}", String.valueOf(plugin.getConfig().getDouble("general.auction.price.min"))).replace("{max}", String.valueOf(plugin.getConfig().getDouble("general.auction.price.max")))));
					return AnvilGUI.Response.text("0.00");
				}
				// The item is matched by equality, so only one copy is taken. The off-hand is
				// checked first, then helmet to boots, then the main inventory.
				if (player.getInventory().getItemInOffHand() != null && player.getInventory().getItemInOffHand().equals(item))
					player.getInventory().setItemInOffHand(null);
				else if (player.getEquipment().getHelmet() != null && player.getEquipment().getHelmet().equals(item))
					player.getEquipment().setHelmet(null);
				else if (player.getEquipment().getChestplate() != null && player.getEquipment().getChestplate().equals(item))
					player.getEquipment().setChestplate(null);
				else if (player.getEquipment().getLeggings() != null && player.getEquipment().getLeggings().equals(item))
					player.getEquipment().setLeggings(null);
				else if (player.getEquipment().getBoots() != null && player.getEquipment().getBoots().equals(item))
					player.getEquipment().setBoots(null);
				else {
					int index = player.getInventory().first(item);
					// If no matching item is found anywhere, the prompt closes without creating an
					// auction.
					if (index < 0)
						return AnvilGUI.Response.close();
					player.getInventory().clear(index);
				}
				// An item that could not be listed goes back to the inventory.
				if (!plugin.getAuctionManager().createAuction(item, player, Double.parseDouble(text), plugin.getConfig().getInt("general.auction.expire")))
					player.getInventory().addItem(item);
				player.openInventory(new PlayerInventoryView(plugin, player).getInventory());
				return AnvilGUI.Response.close();
			} catch (NumberFormatException e) {
				player.sendMessage(AuraAPI.color("&cInvalid price!"));
				return AnvilGUI.Response.text("0.00");
			}
		});
		builder.onClose(player -> {

			// Leaving the prompt returns the player to the inventory view.
			player.openInventory(new PlayerInventoryView(plugin, player).getInventory());
		});
		builder.open(p);
	}
}
