package org.bukkit.inventory;

import org.bukkit.block.Chest;
import org.bukkit.block.DoubleChest;

/**
 * Stand-in for Bukkit's DoubleChestInventory: 54 slots over the left chest's 27 and the right's.
 */
public class DoubleChestInventory extends Inventory {
	private final Inventory left, right;

	public DoubleChestInventory(DoubleChest holder) {
		super(holder, 0);
		left = ((Chest) holder.getLeftSide()).getBlockInventory();
		right = ((Chest) holder.getRightSide()).getBlockInventory();
	}

	@Override
	public int getSize() {
		return left.getSize() + right.getSize();
	}

	@Override
	public ItemStack getItem(int index) {
		return index < left.getSize() ? left.getItem(index) : right.getItem(index - left.getSize());
	}

	@Override
	public void setItem(int index, ItemStack item) {
		if(index < left.getSize())
			left.setItem(index, item);
		else
			right.setItem(index - left.getSize(), item);
	}
}
