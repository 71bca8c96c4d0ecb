package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * Stand-in for Bukkit's PlayerInventory: 41 slots, 0-35 storage (0-8 the hotbar), 36-39 armor
 * and 40 the off hand. An empty hand reads as AIR, never null.
 */
public class PlayerInventory extends Inventory {
	private int heldItemSlot = 0;

	public PlayerInventory(Player holder) {
		super(holder, 41);
	}

	public ItemStack[] getArmorContents() {
		return Arrays.copyOfRange(getContents(), 36, 40);
	}

	public ItemStack getItemInMainHand() {
		return orAir(getItem(heldItemSlot));
	}

	public void setItemInMainHand(ItemStack item) {
		setItem(heldItemSlot, item);
	}

	public ItemStack getItemInOffHand() {
		return orAir(getItem(40));
	}

	public void setItemInOffHand(ItemStack item) {
		setItem(40, item);
	}

	private static ItemStack orAir(ItemStack item) {
		return item == null ? new ItemStack(Material.AIR, 0) : item;
	}
}
