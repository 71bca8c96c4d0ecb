package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

/**
 * Stand-in for Vault's Economy service, with the members the plugin calls. Deposits and
 * withdrawals answer whether they took place.
 */
public interface Economy {
	boolean hasAccount(OfflinePlayer player);

	boolean createPlayerAccount(OfflinePlayer player);

	double getBalance(OfflinePlayer player);

	boolean has(OfflinePlayer player, double amount);

	/**
	 * Vault's own Economy answers with an EconomyResponse here, not a boolean.
	 */
	boolean depositPlayer(OfflinePlayer player, double amount);

	boolean withdrawPlayer(OfflinePlayer player, double amount);

	String format(double amount);
}
