package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

/**
 * Stand-in for the Minecraft server: one world, the console, the players who have ever joined,
 * the plugins and their services. It plays the host's part: players join and leave here.
 */
public class Server {
	private final PluginManager pluginManager = new PluginManager(this);
	private final ServicesManager servicesManager = new ServicesManager();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final World world = new World();
	private final Map<UUID, Player> players = new LinkedHashMap<>();

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public World getWorld() {
		return world;
	}

	/**
	 * Lets a player join, by name as an offline-mode server does, with the permissions granted to
	 * it, and calls PlayerJoinEvent.
	 */
	public Player join(String name, String... permissions) {
		UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		Player player = players.computeIfAbsent(id, k -> new Player(this, name, k));
		player.addPermissions(permissions);
		player.setOnline(true);
		pluginManager.callEvent(new PlayerJoinEvent(player));
		return player;
	}

	public void quit(Player player) {
		player.setOnline(false);
	}

	public Collection<Player> getOnlinePlayers() {
		List<Player> online = new ArrayList<>();
		for(Player p : players.values())
			if(p.isOnline())
				online.add(p);
		return online;
	}

	/**
	 * This needs the exact name in any case. Bukkit's getPlayer also accepts the start of a name.
	 */
	public Player getPlayer(String name) {
		for(Player p : getOnlinePlayers())
			if(p.getName().equalsIgnoreCase(name))
				return p;
		return null;
	}

	public OfflinePlayer getOfflinePlayer(String name) {
		for(Player p : players.values())
			if(p.getName().equalsIgnoreCase(name))
				return p;
		// A name never seen gives null here. Bukkit's getOfflinePlayer never returns null.
		return null;
	}

	public OfflinePlayer getOfflinePlayer(UUID id) {
		return players.get(id);
	}
}
