package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Stand-in for Bukkit's FileConfiguration: a configuration that a file holds, with defaults that
 * answer for the paths it lacks.
 */
public abstract class FileConfiguration extends ConfigurationSection {
	private FileConfiguration defaults;

	protected FileConfiguration() {
		super(new LinkedHashMap<String, Object>());
	}

	public void setDefaults(FileConfiguration defaults) {
		this.defaults = defaults;
	}

	@Override
	public Object get(String path) {
		Object value = super.get(path);
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	public abstract void save(File file) throws IOException;
}
