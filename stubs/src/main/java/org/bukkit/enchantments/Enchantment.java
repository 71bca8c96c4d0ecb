package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Bukkit's Enchantment: two of them, one with levels and one without.
 */
public class Enchantment {
	private static final Map<String, Enchantment> BY_NAME = new HashMap<>();
	public static final Enchantment DAMAGE_ALL = new Enchantment("DAMAGE_ALL", 5);
	public static final Enchantment SILK_TOUCH = new Enchantment("SILK_TOUCH", 1);

	private final String name;
	private final int maxLevel;

	private Enchantment(String name, int maxLevel) {
		this.name = name;
		this.maxLevel = maxLevel;
		BY_NAME.put(name, this);
	}

	public static Enchantment getByName(String name) {
		return BY_NAME.get(name);
	}

	public String getName() {
		return name;
	}

	public int getMaxLevel() {
		return maxLevel;
	}
}
