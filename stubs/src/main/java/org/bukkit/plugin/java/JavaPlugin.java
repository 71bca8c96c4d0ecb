package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Stand-in for Bukkit's JavaPlugin. Its data folder is plugins/<name> in the working folder; its
 * "jar" is the class path, where its config.yml and other resources are found.
 */
public abstract class JavaPlugin {
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private FileConfiguration config;
	private boolean enabled;

	public final void initialize(Server server, PluginDescriptionFile description) {
		this.server = server;
		this.description = description;
		this.dataFolder = new File("plugins", description.getName());
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public InputStream getResource(String path) {
		return getClass().getClassLoader().getResourceAsStream(path);
	}

	/**
	 * The config.yml in the data folder, with the jar's config.yml answering for missing keys.
	 */
	public FileConfiguration getConfig() {
		if(config == null)
			reloadConfig();
		return config;
	}

	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		InputStream defaults = getResource("config.yml");
		if(defaults != null)
			config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
	}

	public void saveDefaultConfig() {
		if(!new File(dataFolder, "config.yml").exists())
			saveResource("config.yml", false);
	}

	/**
	 * Copies a resource of the jar into the data folder, unless the file is there and replace is
	 * false.
	 */
	public void saveResource(String path, boolean replace) {
		InputStream in = getResource(path);
		if(in == null)
			throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
		File out = new File(dataFolder, path);
		try(InputStream resource = in) {
			// Returns silently; Bukkit logs a warning that the file already exists.
			if(out.exists() && !replace)
				return;
			out.getParentFile().mkdirs();
			Files.copy(resource, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
