// Stand-in for the server's runtime behind the Bukkit API.
package org.bukkit.craftbukkit.v1_16_R3;

import java.io.File;
import java.io.IOException;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/** An economy plug-in: a balance for each player, kept in its balances.yml, served through Vault. */
public class StandInEconomy extends JavaPlugin implements Economy {
	private YamlConfiguration balances;

	private File file() {
		return new File(getDataFolder(), "balances.yml");
	}

	/**
	 * Registers in the server's own map of one provider per service, not through
	 * ServicesManager.register with a plug-in and a ServicePriority.
	 */
	@Override
	public void onEnable() {
		balances = YamlConfiguration.loadConfiguration(file());
		((CraftServer) getServer()).register(Economy.class, this);
	}

	@Override
	public void onDisable() {
		try {
			balances.save(file());
		} catch (IOException e) {
			getLogger().severe("Could not save balances: " + e);
		}
	}

	@Override
	public double getBalance(OfflinePlayer player) {
		return balances.getDouble(player.getUniqueId().toString());
	}

	public void setBalance(OfflinePlayer player, double amount) {
		balances.set(player.getUniqueId().toString(), amount);
	}

	/** Refused where the balance is short. */
	@Override
	public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
		double balance = getBalance(player);
		if (amount < 0 || balance < amount)
			return new EconomyResponse(0, balance, ResponseType.FAILURE, "Insufficient funds");
		setBalance(player, balance - amount);
		return new EconomyResponse(amount, balance - amount, ResponseType.SUCCESS, null);
	}

	@Override
	public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
		if (amount < 0)
			return new EconomyResponse(0, getBalance(player), ResponseType.FAILURE, "Cannot deposit negative funds");
		setBalance(player, getBalance(player) + amount);
		return new EconomyResponse(amount, getBalance(player), ResponseType.SUCCESS, null);
	}
}
