/*
 * Stores auction listings and each player's chosen sorter in a SQLite file, database.db, inside
 * the plugin's data folder, through static methods that share one connection. createConnection
 * must run first: it records the plugin, opens the connection and creates the auctions and players
 * tables if they are absent. Every other method returns null or does nothing while the connection
 * is null. Sellers and players are keyed by UUID string when AuraAPI reports online mode and by
 * name otherwise, so rows written in one mode are not found in the other. Items are kept as YAML
 * text under the key "item".
 */
package com.dalmerix.auraauctionhouse.utils;

import com.dalmerix.auraauctionhouse.Auction;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.error.YAMLException;

@SuppressWarnings({ "all" })
public class SQLAPI {

	// Set by createConnection and used for logging, server lookups and disabling the plugin.
	private static Plugin plugin;
	private static Connection conn;

	public static Connection createConnection(Plugin plugin) {
		SQLAPI.plugin = plugin;
		try {
			String path = plugin.getDataFolder().getAbsolutePath() + File.separator + "database.db";
			File database = new File(path);
			// Only the parent folder is made; the SQLite driver creates the file itself when it
			// first connects.
			if (!database.exists())
				database.getParentFile().mkdirs();
			try {
				// Loading the class registers the SQLite JDBC driver with DriverManager. If the
				// class is missing, the error is printed and getConnection below fails with
				// SQLException.
				Class.forName("org.sqlite.JDBC");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			conn = DriverManager.getConnection("jdbc:sqlite:" + path);
			plugin.getLogger().info("Connected to internal database!");
			// sqlite_master lists the schema, so no row means the auctions table does not exist
			// yet and must be created. id is INTEGER PRIMARY KEY, so SQLite assigns it on insert.
			try (ResultSet result = conn.createStatement()
					.executeQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = 'auctions';")) {
				if (!result.next()) {
					try {
						conn.createStatement().executeUpdate(
								"CREATE TABLE auctions (id INTEGER PRIMARY KEY, item TEXT, seller TEXT, price DOUBLE, expiration INT);");
					} catch (SQLException e1) {
						e1.printStackTrace();
						plugin.getLogger().severe("Failed to create auctions table!");
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			try (ResultSet result1 = conn.createStatement()
					.executeQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = 'players';")) {
				if (!result1.next()) {
					try {
						conn.createStatement().executeUpdate("CREATE TABLE players (player TEXT, sorter TEXT);");
					} catch (SQLException e1) {
						e1.printStackTrace();
						plugin.getLogger().severe("Failed to create players table!");
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} catch (SQLException e) {
			// A failed connection leaves conn null, which makes every other method a no-op, and
			// the plugin is then disabled.
			conn = null;
			e.printStackTrace();
			plugin.getLogger().severe("Failed to connect to internal database!");
			plugin.getServer().getPluginManager().disablePlugin(plugin);
		}
		return conn;
	}

	public static void closeConnection() {
		if (conn == null)
			return;
		try {
			conn.close();
		} catch (SQLException e) {
			plugin.getLogger().severe("Failed to close connection to database");
		}
	}

	// Binds the values to the statement's placeholders in order
	private static PreparedStatement prepare(String sql, Object... values) throws SQLException {
		PreparedStatement statement = conn.prepareStatement(sql);
		// JDBC placeholders count from 1, so values[0] binds the first ?.
		for (int i = 0; i < values.length; i++)
			statement.setObject(i + 1, values[i]);
		return statement;
	}

	// Returns null on a database error and an empty list when there are no rows.
	public static List<Auction> getAuctions() {
		if (conn == null)
			return null;
		try (Statement statement = conn.createStatement();
				ResultSet result = statement.executeQuery("SELECT * FROM auctions;")) {
			List<Auction> auctions = new ArrayList<Auction>();
			while (result.next()) {
				// Each row is reloaded by id through getAuction, and rows that fail to load are
				// left out instead of ending the list.
				Auction auction = getAuction(result.getInt("id"));
				if (auction != null)
					auctions.add(auction);
			}
			return auctions;
		} catch (SQLException e) {
			return null;
		}
	}

	public static List<Auction> getAuctions(OfflinePlayer p) {
		if (conn == null)
			return null;
		try (PreparedStatement statement = prepare("SELECT * FROM auctions WHERE seller = ?;",
				AuraAPI.isOnlineMode() ? p.getUniqueId().toString() : p.getName());
				ResultSet result = statement.executeQuery()) {
			List<Auction> auctions = new ArrayList<Auction>();
			while (result.next()) {
				Auction auction = getAuction(result.getInt("id"));
				if (auction != null)
					auctions.add(auction);
			}
			return auctions;
		} catch (SQLException e) {
			return null;
		}
	}

	public static List<Auction> getExpiredAuctions(Player p) {
		if (conn == null)
			return null;
		// Only this seller's rows whose expiration is 0 are treated as expired listings.
		try (PreparedStatement statement = prepare(
				"SELECT * FROM auctions WHERE seller = ? AND expiration = '0';",
				AuraAPI.isOnlineMode() ? p.getUniqueId().toString() : p.getName());
				ResultSet result = statement.executeQuery()) {
			List<Auction> auctions = new ArrayList<Auction>();
			while (result.next()) {
				Auction auction = getAuction(result.getInt("id"));
				if (auction != null)
					auctions.add(auction);
			}
			return auctions;
		} catch (SQLException e) {
			return null;
		}
	}

	public static Auction getAuction(int id) {
		if (conn == null)
			return null;
		try (Statement statement = conn.createStatement();
				ResultSet result = statement.executeQuery(String.format("SELECT * FROM auctions WHERE id = '%s';", id))) {
			OfflinePlayer p;
			// In online mode the seller column is read as a UUID, and otherwise as a player name,
			// matching how addAuction wrote it.
			if (AuraAPI.isOnlineMode())
				p = plugin.getServer().getOfflinePlayer(UUID.fromString(result.getString("seller")));
			else
				p = plugin.getServer().getOfflinePlayer(result.getString("seller"));
			YamlConfiguration config = new YamlConfiguration();
			// The item column holds the YAML text written by addAuction. getItemStack gives null
			// if the "item" key is absent, and YAML that does not parse makes the whole lookup
			// return null.
			config.loadFromString(result.getString("item"));
			Auction auction = new Auction(config.getItemStack("item", null), p, result.getDouble("price"),
					result.getInt("expiration"));
			// The row id is attached so later updates and removals can target this listing.
			auction.setID(id);
			return auction;
		} catch (SQLException | InvalidConfigurationException e) {
			return null;
		}
	}

	public static void addAuction(Auction auction) {
		if (conn == null)
			return;
		try {
			YamlConfiguration config = new YamlConfiguration();
			// Putting the stack in a YAML config under "item" turns it into text that getAuction
			// can read back. id is left out so SQLite assigns the next one, and the passed auction
			// object is not told that id.
			config.set("item", auction.getItem());
			String save = config.saveToString();
			try (PreparedStatement statement = prepare("INSERT INTO auctions (item, seller, price, expiration) VALUES (?, ?, ?, ?);", save,
					AuraAPI.isOnlineMode() ? auction.getSeller().getUniqueId().toString() : auction.getSeller().getName(),
					auction.getPrice(), auction.getExpiration())) {
				statement.executeUpdate();
			}
		} catch (SQLException | YAMLException e) {
			plugin.getLogger().warning("Failed to add auction to database");
		}
	}
	
	public static void updateAuctionExpiration(int id, int expiration) {
		if (conn == null)
			return;
		try (Statement statement = conn.createStatement()) {
			statement.executeUpdate(
					String.format("UPDATE auctions SET expiration = '%s' WHERE id = '%s';", expiration, id));
		} catch (SQLException e) {
			plugin.getLogger().warning("Failed to remove auction database");
		}
	}

	public static void removeAuction(int id) {
		if (conn == null)
			return;
		try (Statement statement = conn.createStatement()) {
			statement.executeUpdate(String.format("DELETE FROM auctions WHERE id = '%s';", id));
		} catch (SQLException e) {
			plugin.getLogger().warning("Failed to remove auction database");
		}
	}

	public static void setSorter(Player p, String sorter) {
		if (conn == null)
			return;
		String pID = AuraAPI.isOnlineMode() ? p.getUniqueId().toString() : p.getName();
		// Works as an upsert: an existing row for the player is updated, otherwise a new one is
		// inserted, so each player keeps a single sorter row.
		try (PreparedStatement query = prepare("SELECT * FROM players WHERE player = ?;", pID);
				ResultSet result = query.executeQuery()) {
			if (result.next()) {
				try (PreparedStatement update = prepare("UPDATE players SET sorter = ? WHERE player = ?;", sorter, pID)) {
					update.executeUpdate();
				}
			} else {
				try (PreparedStatement insert = prepare("INSERT INTO players (player, sorter) VALUES (?, ?)", pID, sorter)) {
					insert.executeUpdate();
				}
			}
		} catch (SQLException e) {
			plugin.getLogger().warning("Failed to insert sorter to database");
		}
	}

	public static String getSorter(Player p) {
		if (conn == null)
			return null;
		try (PreparedStatement statement = prepare(
				"SELECT * FROM players WHERE player = ?;", AuraAPI.isOnlineMode() ? p.getUniqueId().toString() : p.getName());
				ResultSet result = statement.executeQuery()) {
			return result.getString("sorter");
		} catch (SQLException e) {
			// On a database error the default "newest" is stored for the player and returned.
			setSorter(p, "newest");
			return "newest";
		}
	}

}
