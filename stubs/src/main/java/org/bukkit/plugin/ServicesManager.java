package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's ServicesManager: one provider for each service type, the last one
 * registered.
 */
public class ServicesManager {
	private final Map<Class<?>, RegisteredServiceProvider<?>> providers = new HashMap<>();

	public <T> void register(Class<T> service, T provider, JavaPlugin plugin) {
		// The plugin argument is ignored.
		providers.put(service, new RegisteredServiceProvider<T>(provider));
	}

	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		return (RegisteredServiceProvider<T>) providers.get(service);
	}
}
