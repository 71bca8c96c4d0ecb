package net.milkbowl.vault;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.MemoryEconomy;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Vault plugin together with an economy plugin: when enabled, it registers an
 * in-memory economy as the Economy service.
 */
public class Vault extends JavaPlugin {
	@Override
	public void onEnable() {
		getServer().getServicesManager().register(Economy.class, new MemoryEconomy(), this);
	}
}
