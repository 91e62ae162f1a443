// Stand-in for the Bukkit API, written from the plug-in's calls.
package org.bukkit.event;

public interface Cancellable {
	boolean isCancelled();

	void setCancelled(boolean cancel);
}
