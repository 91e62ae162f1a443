// Stand-in for the server's runtime behind the Bukkit API.
package org.bukkit.craftbukkit.v1_16_R3;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * The server in a folder: its plug-ins, players, services, events, commands and a scheduler in ticks.
 * Known players (uuid, name, op) are kept in the folder's usercache.txt.
 */
public class CraftServer implements Server, PluginManager, ServicesManager, BukkitScheduler {
	private static final Logger LOGGER = Logger.getLogger("Minecraft");
	private final File folder;
	private final boolean onlineMode;
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<Class<?>, Object> services = new HashMap<>();
	private final Map<UUID, CraftPlayer> players = new LinkedHashMap<>();
	private final List<Task> tasks = new CopyOnWriteArrayList<>();
	private long currentTick;
	/** Whether messages and opened screens are printed, as the launcher does. */
	public boolean echo;
	public final Console console = new Console();

	static {
		Logger root = Logger.getLogger("");
		for (Handler handler : root.getHandlers())
			root.removeHandler(handler);
		root.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				String name = "Minecraft".equals(record.getLoggerName()) ? "" : "[" + record.getLoggerName() + "] ";
				System.out.println("[" + record.getLevel() + "] " + name + ChatColor.stripColor(record.getMessage()));
				if (record.getThrown() != null)
					record.getThrown().printStackTrace(System.out);
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}

	/** Makes the folder on first start, with bStats turned off as an administrator would without a network. */
	public CraftServer(File folder, boolean onlineMode) throws IOException {
		this.folder = folder;
		this.onlineMode = onlineMode;
		File bStats = new File(folder, "plugins/bStats/config.yml");
		if (!bStats.exists()) {
			bStats.getParentFile().mkdirs();
			Files.write(bStats.toPath(), "enabled: false\n".getBytes(StandardCharsets.UTF_8));
		}
		File cache = new File(folder, "usercache.txt");
		if (cache.exists())
			for (String line : Files.readAllLines(cache.toPath())) {
				String[] words = line.split(" ");
				CraftPlayer player = new CraftPlayer(this, words[1], UUID.fromString(words[0]));
				player.op = Boolean.parseBoolean(words[2]);
				players.put(player.getUniqueId(), player);
			}
		Bukkit.setServer(this);
	}

	/** Enables Vault, then the economy, where asked, then the plug-in that the loader's plugin.yml names. */
	public JavaPlugin start(ClassLoader pluginLoader, boolean vault, boolean economy) throws Exception {
		LOGGER.info("Starting a stand-in server for Minecraft 1.16.5 in " + folder + (onlineMode ? ", online mode" : ""));
		if (vault)
			enablePlugin(addPlugin(new JavaPlugin() {
			}, new PluginDescriptionFile("Vault", "1.7.3", "net.milkbowl.vault.Vault"), getClass().getClassLoader()));
		if (economy)
			enablePlugin(addPlugin(new StandInEconomy(),
					new PluginDescriptionFile("Economy", "1.0", StandInEconomy.class.getName()), getClass().getClassLoader()));
		URL url = JavaPlugin.findResource(pluginLoader, "plugin.yml");
		PluginDescriptionFile description;
		try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
			description = new PluginDescriptionFile(reader);
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, pluginLoader).getDeclaredConstructor()
				.newInstance();
		enablePlugin(addPlugin(plugin, description, pluginLoader));
		return plugin;
	}

	private JavaPlugin addPlugin(JavaPlugin plugin, PluginDescriptionFile description, ClassLoader loader) {
		plugin.init(this, description, new File(folder, "plugins"), loader);
		plugins.add(plugin);
		return plugin;
	}

	public void enablePlugin(JavaPlugin plugin) {
		LOGGER.info("Enabling " + plugin.getDescription().getName() + " v" + plugin.getDescription().getVersion());
		try {
			plugin.setEnabled(true);
		} catch (Throwable e) {
			LOGGER.log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getName(), e);
			disablePlugin(plugin);
		}
	}

	/** Disables the plug-ins, last first. */
	public void stop() {
		LOGGER.info("Stopping server");
		for (int i = plugins.size() - 1; i >= 0; i--)
			disablePlugin(plugins.get(i));
	}

	public List<JavaPlugin> getPlugins() {
		return plugins;
	}

	@Override
	public boolean isPluginEnabled(String name) {
		return plugins.stream().anyMatch(plugin -> plugin.isEnabled() && plugin.getDescription().getName().equals(name));
	}

	@Override
	public void disablePlugin(Plugin plugin) {
		if (!plugin.isEnabled())
			return;
		LOGGER.info("Disabling " + plugin.getDescription().getName());
		try {
			((JavaPlugin) plugin).setEnabled(false);
		} catch (Throwable e) {
			LOGGER.log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getName(), e);
		}
		cancelTasks(plugin);
		HandlerList.unregisterAll(plugin);
		services.values().remove(plugin);
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods, inherited ones included, are scanned, and a plug-in that is not
		// enabled is accepted; Bukkit also registers non-public handler methods declared on the
		// listener's class, and it refuses a disabled plug-in.
		for (Method method : listener.getClass().getMethods())
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
					&& Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
				method.setAccessible(true);
				HandlerList.HANDLERS.add(new HandlerList.Registration(plugin, listener, method));
			}
	}

	/** Hands the event to each handler whose parameter takes it; what a handler throws is logged. */
	@Override
	public void callEvent(Event event) {
		// Handlers run in the order they were registered, with no regard to their EventPriority or
		// ignoreCancelled; Bukkit runs them from LOWEST to MONITOR and skips a cancelled event for
		// handlers that ignore cancelled ones.
		for (HandlerList.Registration registration : HandlerList.HANDLERS)
			if (registration.plugin.isEnabled() && registration.method.getParameterTypes()[0].isInstance(event))
				try {
					registration.method.invoke(registration.listener, event);
				} catch (InvocationTargetException e) {
					LOGGER.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to "
							+ registration.plugin.getDescription().getName(), e.getCause());
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
	}

	/**
	 * Keeps one provider for each service, and a later call replaces the earlier one; Bukkit's
	 * ServicesManager keeps every provider with its plug-in and priority and hands out the
	 * highest-ranked.
	 */
	public <T> void register(Class<T> service, T provider) {
		services.put(service, provider);
	}

	@Override
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		return services.containsKey(service) ? new RegisteredServiceProvider<>(service.cast(services.get(service))) : null;
	}

	private class Task implements BukkitTask {
		private final Plugin plugin;
		private final Runnable runnable;
		private final long period;
		private long next;
		private boolean cancelled;

		private Task(Plugin plugin, Runnable runnable, long delay, long period) {
			this.plugin = plugin;
			this.runnable = runnable;
			this.next = currentTick + Math.max(delay, 1);
			this.period = period;
		}

		@Override
		public void cancel() {
			cancelled = true;
			tasks.remove(this);
		}
	}

	/**
	 * Tasks are accepted for a plug-in that is disabled, where Bukkit's scheduler throws
	 * IllegalPluginAccessException; a delay below 1 still waits for the next tick, as Bukkit's
	 * does.
	 */
	private BukkitTask schedule(Plugin plugin, Runnable runnable, long delay, long period) {
		Task task = new Task(plugin, runnable, delay, period);
		tasks.add(task);
		return task;
	}

	@Override
	public BukkitTask runTask(Plugin plugin, Runnable task) {
		return schedule(plugin, task, 0, 0);
	}

	@Override
	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
		return schedule(plugin, task, delay, 0);
	}

	@Override
	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		return schedule(plugin, task, delay, Math.max(period, 1));
	}

	@Override
	public void cancelTasks(Plugin plugin) {
		for (Task task : tasks)
			if (task.plugin == plugin)
				task.cancel();
	}

	/** Runs the server for that many ticks, 20 a second, each running the tasks that are due. */
	public void tick(long ticks) {
		for (long i = 0; i < ticks; i++) {
			currentTick++;
			for (Task task : tasks)
				if (!task.cancelled && task.next <= currentTick) {
					if (task.period == 0)
						task.cancel();
					task.next += task.period;
					try {
						task.runnable.run();
					} catch (Throwable e) {
						LOGGER.log(Level.WARNING, "A task of " + task.plugin.getDescription().getName() + " threw", e);
					}
				}
		}
	}

	private CraftPlayer known(String name) {
		for (CraftPlayer player : players.values())
			if (name.equalsIgnoreCase(player.getName()))
				return player;
		return null;
	}

	private void saveCache() {
		try {
			Files.write(new File(folder, "usercache.txt").toPath(), players.values().stream()
					.filter(player -> player.getName() != null)
					.map(player -> player.getUniqueId() + " " + player.getName() + " " + player.op)
					.collect(Collectors.toList()));
		} catch (IOException e) {
			LOGGER.warning("Could not save usercache.txt: " + e);
		}
	}

	/** A new player gets a random UUID in online mode, and the name's offline UUID otherwise. */
	public CraftPlayer join(String name) {
		CraftPlayer player = known(name);
		if (player == null) {
			// In online mode a random UUID is drawn here, where a real server uses the account's
			// UUID from Mojang's session service, so such a player keeps a UUID only while
			// usercache.txt lists them.
			player = new CraftPlayer(this, name, onlineMode ? UUID.randomUUID() : offlineId(name));
			players.put(player.getUniqueId(), player);
		}
		player.online = true;
		saveCache();
		LOGGER.info(name + " joined the game");
		return player;
	}

	public void leave(String name) {
		CraftPlayer player = known(name);
		player.closeInventory();
		player.online = false;
		LOGGER.info(name + " left the game");
	}

	public void op(String name) {
		join(name).op = true;
		saveCache();
	}

	private static UUID offlineId(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	/** The same object for a known player; a name never seen gets its offline UUID. */
	@Override
	public OfflinePlayer getOfflinePlayer(String name) {
		CraftPlayer player = known(name);
		if (player == null)
			players.put(offlineId(name), player = new CraftPlayer(this, name, offlineId(name)));
		return player;
	}

	@Override
	public OfflinePlayer getOfflinePlayer(UUID id) {
		return players.computeIfAbsent(id, unknown -> new CraftPlayer(this, null, unknown));
	}

	public CraftPlayer getPlayerExact(String name) {
		CraftPlayer player = known(name);
		return player != null && player.online ? player : null;
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		return players.values().stream().filter(player -> player.online).collect(Collectors.toList());
	}

	/** Nodes that plugin.yml doesn't name are for operators only. */
	public boolean hasPermission(CraftPlayer player, String node) {
		if (player.permissions.containsKey(node))
			return player.permissions.get(node);
		for (JavaPlugin plugin : plugins) {
			String def = plugin.getDescription().getPermissionDefault(node);
			if (def != null)
				switch (def.toLowerCase()) {
				case "true":
					return true;
				case "false":
					return false;
				case "not op":
				case "!op":
					return !player.op;
				default:
					return player.op;
				}
		}
		return player.op;
	}

	private PluginCommand command(String label) {
		for (JavaPlugin plugin : plugins)
			for (PluginCommand command : plugin.getCommands().values())
				if (plugin.isEnabled() && (command.getName().equalsIgnoreCase(label)
						|| command.getAliases().stream().anyMatch(label::equalsIgnoreCase)))
					return command;
		return null;
	}

	/** Runs a typed line, "/label args...", for the sender; what the command throws is logged. */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.replaceFirst("^/", "").split(" ");
		PluginCommand command = command(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		try {
			return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (Throwable e) {
			LOGGER.log(Level.SEVERE, "Unhandled exception executing command '" + line + "' in plugin "
					+ command.getPlugin().getDescription().getName(), e);
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&',
					"&cAn internal error occurred while attempting to perform this command"));
			return false;
		}
	}

	/** The completions for the last word of a typed line; online players' names where the command has none. */
	public List<String> tabComplete(CommandSender sender, String line) {
		String[] words = line.replaceFirst("^/", "").split(" ", -1);
		PluginCommand command = command(words[0]);
		if (command == null || words.length < 2)
			return Collections.emptyList();
		List<String> completions = command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		if (completions != null)
			return completions;
		String last = words[words.length - 1].toLowerCase();
		return getOnlinePlayers().stream().map(Player::getName).filter(name -> name.toLowerCase().startsWith(last))
				.collect(Collectors.toList());
	}

	void print(String line) {
		if (echo)
			System.out.println(ChatColor.stripColor(line));
	}

	@Override
	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		if (size < 9 || size > 54 || size % 9 != 0)
			throw new IllegalArgumentException("Chests must have a size that is a multiple of 9, between 9 and 54");
		return new CraftInventory(owner, InventoryType.CHEST, size, size, title);
	}

	@Override
	public Inventory createInventory(InventoryHolder owner, InventoryType type, String title) {
		// Every type but ANVIL gets a 27-slot inventory of type CHEST, where Bukkit builds an
		// inventory of the asked type and that type's own size.
		return type == InventoryType.ANVIL ? new CraftInventory(owner, type, 3, 3, title) : createInventory(owner, 27, title);
	}

	@Override
	public String getName() {
		return "StandIn";
	}

	@Override
	public String getVersion() {
		return "stand-in (MC: 1.16.5)";
	}

	@Override
	public boolean getOnlineMode() {
		return onlineMode;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return this;
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public ServicesManager getServicesManager() {
		return this;
	}

	@Override
	public Logger getLogger() {
		return LOGGER;
	}

	/** The console: it has every permission. */
	public class Console implements CommandSender {
		public final List<String> messages = new ArrayList<>();

		@Override
		public void sendMessage(String message) {
			messages.add(message);
			print("console: " + message);
		}

		@Override
		public boolean hasPermission(String name) {
			return true;
		}

		@Override
		public String getName() {
			return "CONSOLE";
		}
	}
}
