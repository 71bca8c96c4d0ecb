package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.enchantments.Enchantment;

/**
 * Stand-in for Bukkit's ItemMeta: display name, localized name, lore and enchantments.
 */
public class ItemMeta implements Cloneable {
	private String displayName;
	private String localizedName;
	private List<String> lore;
	private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();

	public boolean hasDisplayName() {
		return displayName != null;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		displayName = name;
	}

	public boolean hasLocalizedName() {
		return localizedName != null;
	}

	public String getLocalizedName() {
		return localizedName;
	}

	public void setLocalizedName(String name) {
		localizedName = name;
	}

	public boolean hasLore() {
		return lore != null && !lore.isEmpty();
	}

	public List<String> getLore() {
		return lore == null ? null : new ArrayList<>(lore);
	}

	public void setLore(List<String> lore) {
		this.lore = lore == null ? null : new ArrayList<>(lore);
	}

	public boolean hasEnchants() {
		return !enchants.isEmpty();
	}

	public Map<Enchantment, Integer> getEnchants() {
		return new LinkedHashMap<>(enchants);
	}

	public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
		// The flag is ignored, so any level is stored; Bukkit rejects an out-of-range level unless
		// the flag is true, and also returns true when an existing level changes.
		return enchants.put(enchantment, level) == null;
	}

	@Override
	public boolean equals(Object o) {
		if(!(o instanceof ItemMeta))
			return false;
		ItemMeta m = (ItemMeta) o;
		return Objects.equals(displayName, m.displayName) && Objects.equals(localizedName, m.localizedName)
				&& Objects.equals(getLore(), m.getLore()) && enchants.equals(m.enchants);
	}

	@Override
	public int hashCode() {
		return Objects.hash(displayName, localizedName, lore, enchants);
	}

	@Override
	public ItemMeta clone() {
		try {
			ItemMeta copy = (ItemMeta) super.clone();
			copy.enchants = new LinkedHashMap<>(enchants);
			copy.lore = getLore();
			return copy;
		} catch(CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
