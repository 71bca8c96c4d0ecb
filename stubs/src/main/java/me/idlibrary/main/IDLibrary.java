package me.idlibrary.main;

import org.bukkit.Material;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the ID-Library plugin: it maps material names and legacy numeric ids, either
 * optionally followed by ":data", to materials, and materials to their legacy "id[:data]".
 */
public class IDLibrary extends JavaPlugin {

	/**
	 * A name in any case, or a legacy id. With ":data", the material of that legacy id and data.
	 * Blank or unknown text gives null.
	 */
	public static Material getMaterial(String text) {
		if(text == null || text.trim().isEmpty())
			return null;
		String[] parts = text.trim().split(":", -1);
		if(parts.length > 2)
			return null;
		try {
			int id;
			if(parts[0].matches("\\d+"))
				id = Integer.parseInt(parts[0]);
			else if(parts.length == 1)
				return Material.valueOf(parts[0].toUpperCase());
			else
				id = Material.valueOf(parts[0].toUpperCase()).getLegacyId();
			int data = parts.length == 2 ? Integer.parseInt(parts[1]) : 0;
			for(Material m : Material.values())
				if(m.getLegacyId() == id && m.getLegacyData() == data)
					return m;
		} catch(IllegalArgumentException e) {
			// an unknown name or a data value that is not a number
		}
		return null;
	}

	public static String getIDData(Material material) {
		return material.getLegacyId() + (material.getLegacyData() != 0 ? ":" + material.getLegacyData() : "");
	}
}
