/*
 * Answers shop questions about blocks by combining material checks with the connected-sign lookup
 * in ConnectionCalculator.
 */
package me.brideza.Check;

import me.brideza.Calculator.ConnectionCalculator;
import me.brideza.Values.Values;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.block.DoubleChest;
import org.bukkit.inventory.DoubleChestInventory;
import org.bukkit.inventory.Inventory;

public class ShopCheck {

	public static boolean isChestShop(Block ChestBlock) {

		// A null block is never a shop; any other block counts only when a connected shop sign is
		// found.
		if (ChestBlock != null) return ConnectionCalculator.getConnectedChestShopSign(ChestBlock) != null;

		return false;

	}

	public static boolean isChestShopExists(Block SignBlock) {

		// Returns true as soon as any neighbour in Values.BlockFaces has a shop container
		// material; it does not check whether that container is itself a shop.
		for (BlockFace blockFace : Values.BlockFaces) {

			if (MaterialCheck.isMaterialChest(SignBlock.getRelative(blockFace).getType())) return true;

		}

		return false;

	}

	public static boolean isDoubleChestShop(Block block) {

		if (block.getState() instanceof Chest) {

			Inventory inventory = ((Chest) block.getState()).getInventory();

			if (inventory instanceof DoubleChestInventory) {

				DoubleChest doubleChest = (DoubleChest) inventory.getHolder();
				
				// Takes the left half if it has a connected sign and otherwise the right half, so
				// the recheck below is true when either half is a shop.
				Block doubleChestBlock = isChestShop(((Chest) doubleChest.getLeftSide()).getBlock()) ? ((Chest) doubleChest.getLeftSide()).getBlock()
						: ((Chest) doubleChest.getRightSide()).getBlock();

				if (isChestShop(doubleChestBlock)) return true;

			}

		}

		return false;

	}

}
