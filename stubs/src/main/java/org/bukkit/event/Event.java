// Stand-in for the Bukkit API, written from the plug-in's calls.
package org.bukkit.event;

public abstract class Event {
	public abstract HandlerList getHandlers();
}
