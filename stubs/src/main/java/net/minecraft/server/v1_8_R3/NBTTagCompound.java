// Compile-only stand-in for the v1_8_R3 internals that ItemStackAPI names: this 1.16 server never runs it.
package net.minecraft.server.v1_8_R3;

public class NBTTagCompound {
	public void setBoolean(String key, boolean value) {
	}
}
