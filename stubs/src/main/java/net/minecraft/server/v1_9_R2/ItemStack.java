// Compile-only stand-in for the v1_9_R2 internals that ItemStackAPI names: this 1.16 server never runs it.
package net.minecraft.server.v1_9_R2;

public class ItemStack {
	public boolean hasTag() {
		return false;
	}

	public NBTTagCompound getTag() {
		return null;
	}

	public void setTag(NBTTagCompound tag) {
	}
}
