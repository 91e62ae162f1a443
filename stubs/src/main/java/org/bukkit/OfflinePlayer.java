// Stand-in for the Bukkit API, written from the plug-in's calls.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
	String getName();

	UUID getUniqueId();

	/** The online player, or null while offline. */
	Player getPlayer();
}
