// Compile-only stand-in for the v1_9_R2 internals that ItemStackAPI names: this 1.16 server never runs it.
package org.bukkit.craftbukkit.v1_9_R2.inventory;

public class CraftItemStack {
	public static net.minecraft.server.v1_9_R2.ItemStack asNMSCopy(org.bukkit.inventory.ItemStack item) {
		return null;
	}

	public static org.bukkit.inventory.ItemStack asBukkitCopy(net.minecraft.server.v1_9_R2.ItemStack item) {
		return null;
	}
}
