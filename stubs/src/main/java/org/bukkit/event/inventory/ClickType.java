// Stand-in for the Bukkit API, written from the plug-in's calls.
package org.bukkit.event.inventory;

public enum ClickType {
	LEFT, RIGHT, SHIFT_LEFT
}
