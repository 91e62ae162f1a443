// Stand-in for the Bukkit API, written from the plug-in's calls.
package org.bukkit.entity;

public enum EntityType {
	CREEPER(50), ZOMBIE(54), PIG(90);

	private final short typeId;

	EntityType(int typeId) {
		this.typeId = (short) typeId;
	}

	public short getTypeId() {
		return typeId;
	}
}
