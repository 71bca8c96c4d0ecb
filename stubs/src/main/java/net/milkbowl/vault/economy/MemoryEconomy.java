package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.OfflinePlayer;

/**
 * Stand-in for the economy plugin that Vault serves: balances in memory by player UUID, each
 * account starting at 0.
 */
public class MemoryEconomy implements Economy {
	private final Map<UUID, Double> balances = new HashMap<>();

	@Override
	public boolean hasAccount(OfflinePlayer player) {
		return balances.containsKey(player.getUniqueId());
	}

	@Override
	public boolean createPlayerAccount(OfflinePlayer player) {
		return balances.putIfAbsent(player.getUniqueId(), 0.0) == null;
	}

	@Override
	public double getBalance(OfflinePlayer player) {
		return balances.getOrDefault(player.getUniqueId(), 0.0);
	}

	@Override
	public boolean has(OfflinePlayer player, double amount) {
		return getBalance(player) >= amount;
	}

	/**
	 * Answers a boolean, whereas Vault's Economy returns an EconomyResponse.
	 */
	@Override
	public boolean depositPlayer(OfflinePlayer player, double amount) {
		balances.put(player.getUniqueId(), getBalance(player) + amount);
		return true;
	}

	@Override
	public boolean withdrawPlayer(OfflinePlayer player, double amount) {
		if(!has(player, amount))
			return false;
		balances.put(player.getUniqueId(), getBalance(player) - amount);
		return true;
	}

	@Override
	public String format(double amount) {
		return String.format(Locale.ROOT, "%.2f$", amount);
	}
}
