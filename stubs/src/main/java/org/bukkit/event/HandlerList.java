// Stand-in for the Bukkit API, written from the plug-in's calls.
package org.bukkit.event;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;

public class HandlerList {
	/** Every registered handler of the server, whatever its event. */
	public static final List<Registration> HANDLERS = new CopyOnWriteArrayList<>();

	public static void unregisterAll(Plugin plugin) {
		HANDLERS.removeIf(registration -> registration.plugin == plugin);
	}

	public static class Registration {
		public final Plugin plugin;
		public final Listener listener;
		public final Method method;

		public Registration(Plugin plugin, Listener listener, Method method) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
		}
	}
}
