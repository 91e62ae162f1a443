/*
 * Starts and stops the auction plugin. onEnable first requires Vault with a registered economy
 * provider, and otherwise disables the plugin and returns early. After that it opens the database
 * connection and prepares config.yml, lang.yml and the four GUI files. It then builds the auction
 * manager and registers the GUI listeners and the command. The lang and GUI configs are held in
 * memory and reloaded or saved through the methods here, with GUI configs kept under their file
 * name in two parallel maps.
 */
package com.dalmerix.auraauctionhouse;

import com.dalmerix.auraauctionhouse.commands.AuraAuctionHouseCommand;
import com.dalmerix.auraauctionhouse.guis.AuctionHouseGUI;
import com.dalmerix.auraauctionhouse.guis.ConfirmationGUI;
import com.dalmerix.auraauctionhouse.guis.ExpiredAuctionsGUI;
import com.dalmerix.auraauctionhouse.guis.ListedAuctionsGUI;
import com.dalmerix.auraauctionhouse.guis.PlayerInventoryView;
import com.dalmerix.auraauctionhouse.utils.AuraAPI;
import com.tchristofferson.configupdater.ConfigUpdater;
import org.bstats.bukkit.Metrics;
import com.dalmerix.auraauctionhouse.utils.SQLAPI;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class AuraAuctionHousePlugin extends JavaPlugin {
	private AuctionHouseManager manager;
	private Economy economy;
	private File langFile;
	private FileConfiguration lang;

	public static AuraAuctionHousePlugin getPlugin() {
		return getPlugin(AuraAuctionHousePlugin.class);
	}

	@Override
	public void onEnable() {
		// Checking Vault
		if (!getServer().getPluginManager().isPluginEnabled("Vault")) {
			getLogger().severe("Vault is not installed!");
			getLogger().severe("Vault is required for economy!");
			getServer().getPluginManager().disablePlugin(this);
			// Returning right after disabling keeps the rest of setup from running without an
			// economy, since purchases depend on getEconomy.
			return;
		}
		RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
		// No Economy service is registered when Vault is present but no economy plugin provides
		// one.
		if (rsp == null) {
			getLogger().severe("Vault is installed, but there's no economy provider!");
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
		economy = rsp.getProvider();
		if (economy == null) {
			getLogger().severe("Vault is installed, but there's no economy provider!");
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
		new Metrics(this, 8549);
		// The connection must open before the manager is built, because the manager's constructor
		// reads every stored listing through SQLAPI and starts a countdown for each.
		SQLAPI.createConnection(this);
		saveDefaultConfig();
		// Runs after saveDefaultConfig so the config.yml it updates already exists in the data
		// folder.
		updateConfig();
		saveDefaultLang();
		saveDefaultGUIs();
		// Built after lang and GUI files are loaded, because the manager reads messages through
		// getLang.
		manager = new AuctionHouseManager(this);
		getServer().getPluginManager().registerEvents(new AuctionHouseGUI(this, null), this);
		getServer().getPluginManager().registerEvents(new ConfirmationGUI(this, null), this);
		getServer().getPluginManager().registerEvents(new ExpiredAuctionsGUI(this, null), this);
		getServer().getPluginManager().registerEvents(new ListedAuctionsGUI(this, null), this);
		getServer().getPluginManager().registerEvents(new PlayerInventoryView(this, null), this);
		getCommand("auraauctionhouse").setExecutor(new AuraAuctionHouseCommand(this));
		getCommand("auraauctionhouse").setTabCompleter(new AuraAuctionHouseCommand(this));
		Bukkit.getLogger().info(AuraAPI.color("&b-----------------------------------"));
		Bukkit.getLogger().info(AuraAPI.color(" "));
		Bukkit.getLogger().info(AuraAPI.color("     &3&n" + getDescription().getName() + " v"
				+ getDescription().getVersion() + "&a Enabled!"));
		Bukkit.getLogger().info(AuraAPI.color("     &eServer Version Detected: " + AuraAPI.getServerVersion()));
		Bukkit.getLogger().info(AuraAPI.color(" "));
		Bukkit.getLogger().info(AuraAPI.color("&b-----------------------------------"));
	}

	@Override
	public void onDisable() {
		// Handlers and countdowns are removed before the connection closes, so no listener or task
		// runs against a closed connection, and a reload starts each countdown only once.
		HandlerList.unregisterAll(this);
		getServer().getScheduler().cancelTasks(this);
		SQLAPI.closeConnection();
		Bukkit.getLogger().info(AuraAPI.color("&b-----------------------------------"));
		Bukkit.getLogger().info(AuraAPI.color(" "));
		Bukkit.getLogger().info(AuraAPI.color("     &3&n" + getDescription().getName() + " v"
				+ getDescription().getVersion() + "&c Disabled!"));
		Bukkit.getLogger().info(AuraAPI.color(" "));
		Bukkit.getLogger().info(AuraAPI.color("&b-----------------------------------"));
	}

	public AuctionHouseManager getAuctionManager() {
		return manager;
	}

	public Economy getEconomy() {
		return economy;
	}

	public FileConfiguration getLang() {
		return lang;
	}

	public void reloadLang() {
		// langFile is set only by saveDefaultLang, so this needs that call to have run first.
		lang = YamlConfiguration.loadConfiguration(langFile);
	}

	/**
	 * IO errors are printed, not thrown, so callers cannot tell whether the write succeeded.
	 */
	public void saveLang() {
		try {
			lang.save(langFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void saveDefaultLang() {
		langFile = new File(getDataFolder(), "lang.yml");
		if (!langFile.exists()) {
			langFile.getParentFile().mkdirs();
			// The bundled lang.yml is copied only when the file is absent, so edits on disk
			// survive restarts.
			saveResource("lang.yml", false);
		}
		lang = new YamlConfiguration();
		try {
			// On a read or YAML error the stack trace is printed and lang may stay empty, so
			// lookups of missing keys return null.
			lang.load(langFile);
		} catch (IOException | InvalidConfigurationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both maps use the file name as key, for example "confirm.yml", and are filled by
	 * saveDefaultGUIs.
	 */
	private Map<String, File> guiFiles = new ConcurrentHashMap<>();
	private Map<String, FileConfiguration> guis = new ConcurrentHashMap<>();

	public Map<String, FileConfiguration> getGUIs() {
		return guis;
	}

	public FileConfiguration getGUI(String gui) {
		// Returns null for a name not among the four GUI files, or before saveDefaultGUIs has run.
		return guis.get(gui);
	}

	public void reloadGUIs() {
		for (File guiFile : guiFiles.values()) {
			// replace only overwrites keys already present, so a reload never adds a GUI; the keys
			// match because both maps use the same file names.
			guis.replace(guiFile.getName(), YamlConfiguration.loadConfiguration(guiFile));
		}
	}

	public void reloadGUI(String gui) {
		// gui must be one of the four file names, or guiFiles has no file to load.
		guis.replace(gui, YamlConfiguration.loadConfiguration(guiFiles.get(gui)));
	}

	public void saveGUIs() {
		for (File guiFile : guiFiles.values()) {
			try {
				// Each file is saved in its own try, so one failing write does not stop the rest.
				guis.get(guiFile.getName()).save(guiFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void saveGUI(String gui) {
		try {
			guis.get(gui).save(guiFiles.get(gui));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void saveDefaultGUIs() {
		for (String gui : new String[] { "auctionhouse.yml", "confirm.yml", "expired.yml", "listed.yml" }) {
			// For example, "confirm.yml" maps to guis/confirm.yml inside the data folder and is
			// stored under "confirm.yml" in both maps.
			File file = new File(getDataFolder() + "/guis", gui);
			guiFiles.put(gui, file);
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				saveResource("guis/" + gui, false);
			}
			// The empty config goes into the map before loading, so after a load error getGUI
			// still returns a config instead of null.
			guis.put(file.getName(), new YamlConfiguration());
			try {
				guis.get(file.getName()).load(file);
			} catch (IOException | InvalidConfigurationException e) {
				e.printStackTrace();
			}
		}
	}

	public void updateConfig() {
		try {
			ConfigUpdater.update(this, "config.yml", new File(getDataFolder() + "/config.yml"), Arrays.asList());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
