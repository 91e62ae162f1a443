// Compile-only stand-in for the v1_8_R1 internals that ItemStackAPI names: this 1.16 server never runs it.
package org.bukkit.craftbukkit.v1_8_R1.inventory;

public class CraftItemStack {
	public static net.minecraft.server.v1_8_R1.ItemStack asNMSCopy(org.bukkit.inventory.ItemStack item) {
		return null;
	}

	public static org.bukkit.inventory.ItemStack asBukkitCopy(net.minecraft.server.v1_8_R1.ItemStack item) {
		return null;
	}
}
