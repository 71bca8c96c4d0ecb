package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's PluginDescriptionFile: what a plugin.yml says of name, version, main class
 * and the commands with their aliases.
 */
public class PluginDescriptionFile {
	private final String name, version, main;
	private final Map<String, List<String>> commands = new LinkedHashMap<>();

	public PluginDescriptionFile(String name, String version, String main) {
		this.name = name;
		this.version = version;
		this.main = main;
	}

	@SuppressWarnings("unchecked")
	public PluginDescriptionFile(InputStream pluginYml) {
		Map<String, Object> yml = new Yaml().load(pluginYml);
		// Bukkit rejects a plugin.yml without name, version or main; here a missing key becomes
		// the string "null".
		name = String.valueOf(yml.get("name"));
		version = String.valueOf(yml.get("version"));
		main = String.valueOf(yml.get("main"));
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) yml.get("commands");
		if(declared != null)
			for(Map.Entry<String, Map<String, Object>> c : declared.entrySet()) {
				List<String> aliases = new ArrayList<>();
				Object a = c.getValue() == null ? null : c.getValue().get("aliases");
				if(a instanceof List)
					for(Object alias : (List<?>) a)
						aliases.add(String.valueOf(alias).toLowerCase());
				else if(a != null)
					aliases.add(String.valueOf(a).toLowerCase());
				commands.put(c.getKey(), aliases);
			}
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getMain() {
		return main;
	}

	/**
	 * Each command's name with its aliases in lower case.
	 */
	public Map<String, List<String>> getCommands() {
		return commands;
	}
}
