package org.bukkit.block;

import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.DoubleChestInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Stand-in for Bukkit's Chest state: 27 slots of its own; beside a chest of the same kind to the
 * north, east, south or west, its inventory is that of the double chest.
 */
public class Chest extends BlockState implements InventoryHolder {
	private final Inventory inventory = new Inventory(this, 27);

	public Chest(Block block) {
		super(block, new BlockData());
	}

	public Inventory getBlockInventory() {
		return inventory;
	}

	@Override
	public Inventory getInventory() {
		for(BlockFace face : new BlockFace[] {BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST}) {
			Block other = getBlock().getRelative(face);
			if(other.getType() == getBlock().getType()) {
				Chest chest = (Chest) other.getState();
				boolean first = face == BlockFace.SOUTH || face == BlockFace.EAST;
				return new DoubleChestInventory(new DoubleChest(first ? this : chest, first ? chest : this));
			}
		}
		return inventory;
	}
}
