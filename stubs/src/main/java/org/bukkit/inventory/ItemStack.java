package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Stand-in for Bukkit's ItemStack: type, amount, damage and meta. As on servers since 1.13,
 * damage counts as item meta; stacks are similar when all but the amount match.
 */
public class ItemStack implements Cloneable {
	private Material type;
	private int amount;
	private short durability;
	private ItemMeta meta = new ItemMeta();

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getMaxStackSize() {
		return type.getMaxStackSize();
	}

	public short getDurability() {
		return durability;
	}

	public void setDurability(short durability) {
		this.durability = durability;
	}

	public boolean hasItemMeta() {
		return durability != 0 || !meta.equals(new ItemMeta());
	}

	public ItemMeta getItemMeta() {
		// Bukkit gives null for AIR; this stub gives a meta for every type.
		return meta.clone();
	}

	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta.clone();
		return true;
	}

	public Map<Enchantment, Integer> getEnchantments() {
		return meta.getEnchants();
	}

	public int getEnchantmentLevel(Enchantment enchantment) {
		return meta.getEnchants().getOrDefault(enchantment, 0);
	}

	public boolean isSimilar(ItemStack other) {
		return other != null && other.type == type && other.durability == durability && other.meta.equals(meta);
	}

	@Override
	public ItemStack clone() {
		try {
			ItemStack copy = (ItemStack) super.clone();
			copy.meta = meta.clone();
			return copy;
		} catch(CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The map that a configuration writes for this stack; deserialize reads it back.
	 */
	public Map<String, Object> serialize() {
		// Bukkit nests names, lore, enchantments and damage under one meta entry and omits an
		// amount of 1; this stub writes all of them flat, with the amount always present.
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("type", type.name());
		map.put("amount", amount);
		map.put("damage", (int) durability);
		if(meta.hasDisplayName())
			map.put("display-name", meta.getDisplayName());
		if(meta.hasLocalizedName())
			map.put("loc-name", meta.getLocalizedName());
		if(meta.hasLore())
			map.put("lore", meta.getLore());
		Map<String, Object> enchants = new LinkedHashMap<>();
		for(Map.Entry<Enchantment, Integer> e : meta.getEnchants().entrySet())
			enchants.put(e.getKey().getName(), e.getValue());
		if(!enchants.isEmpty())
			map.put("enchants", enchants);
		return map;
	}

	@SuppressWarnings("unchecked")
	public static ItemStack deserialize(Map<String, Object> map) {
		// Bukkit defaults a missing amount to 1 and skips a missing damage; here either one
		// missing throws a NullPointerException.
		ItemStack item = new ItemStack(Material.valueOf((String) map.get("type")), ((Number) map.get("amount")).intValue());
		item.durability = ((Number) map.get("damage")).shortValue();
		item.meta.setDisplayName((String) map.get("display-name"));
		item.meta.setLocalizedName((String) map.get("loc-name"));
		item.meta.setLore((List<String>) map.get("lore"));
		Map<String, Object> enchants = (Map<String, Object>) map.get("enchants");
		if(enchants != null)
			for(Map.Entry<String, Object> e : enchants.entrySet())
				item.meta.addEnchant(Enchantment.getByName(e.getKey()), ((Number) e.getValue()).intValue(), true);
		return item;
	}
}
