package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's YamlConfiguration, on SnakeYAML. Files are UTF-8; keys are read as text;
 * an item stack is written as its serialized map, marked with "==" as Bukkit does.
 */
public class YamlConfiguration extends FileConfiguration {
	private static final String TYPE_KEY = "==";

	public static YamlConfiguration loadConfiguration(File file) {
		if(!file.exists())
			return new YamlConfiguration();
		try(Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			return loadConfiguration(reader);
		} catch(IOException e) {
			return new YamlConfiguration();
		}
	}

	public static YamlConfiguration loadConfiguration(Reader reader) {
		YamlConfiguration config = new YamlConfiguration();
		// Malformed YAML throws a SnakeYAML exception from here; Bukkit's loadConfiguration logs
		// it and returns an empty configuration.
		Object root = fromYaml(new Yaml().load(reader));
		if(root instanceof Map)
			config.map.putAll(config.castMap(root));
		return config;
	}

	@Override
	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try(Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(toYaml(map), writer);
		}
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> castMap(Object map) {
		return (Map<String, Object>) map;
	}

	private static Object fromYaml(Object value) {
		if(value instanceof Map) {
			Map<String, Object> map = new LinkedHashMap<>();
			for(Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
				map.put(String.valueOf(e.getKey()), fromYaml(e.getValue()));
			// Only item stacks are turned back into objects; other "==" maps stay maps, unlike
			// Bukkit, which deserializes every registered serializable class.
			return ItemStack.class.getName().equals(map.get(TYPE_KEY)) ? ItemStack.deserialize(map) : map;
		}
		return value;
	}

	private static Object toYaml(Object value) {
		if(value instanceof ItemStack) {
			Map<String, Object> map = new LinkedHashMap<>();
			map.put(TYPE_KEY, ItemStack.class.getName());
			map.putAll(((ItemStack) value).serialize());
			return map;
		}
		if(value instanceof Map) {
			Map<String, Object> map = new LinkedHashMap<>();
			for(Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
				map.put(String.valueOf(e.getKey()), toYaml(e.getValue()));
			return map;
		}
		if(value instanceof List)
			return new ArrayList<>((List<?>) value);
		return value;
	}
}
