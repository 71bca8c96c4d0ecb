/*
 * Finds how shop signs, the blocks holding them and shop chests connect in the world. Most lookups
 * scan the neighbours listed in Values.BlockFaces for a sign whose type and name match. They then
 * use getSignHolderBlock or getConnectedChestShop to check that the sign leads back to the given
 * block. getConnectedChestShop starts from the sign's holder and falls back to a chest next to the
 * sign, and getDoubleChestShop picks the shop half of a double chest. Lookups that find nothing
 * return false or null.
 */
package me.brideza.Calculator;

import java.util.ArrayList;
import java.util.List;

import me.brideza.Check.MaterialCheck;
import me.brideza.Check.ShopCheck;
import me.brideza.Check.SignCheck;
import me.brideza.Values.Values;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.DoubleChest;
import org.bukkit.block.data.type.WallSign;
import org.bukkit.inventory.DoubleChestInventory;
import org.bukkit.inventory.Inventory;

public class ConnectionCalculator {
	
	/**
	 * True once any neighbouring chest shop sign is attached to this very block; a shop sign that
	 * only touches the block while hanging on another holder does not count.
	 */
	public static boolean isChestShopSignHolderBlock(Block block) {
		for(BlockFace face: Values.BlockFaces)
			if(MaterialCheck.isMaterialSign(block.getRelative(face)) && SignCheck.isChestShopSignName(block.getRelative(face)) && getSignHolderBlock(block.getRelative(face)).getLocation().equals(block.getLocation()))
				return true;
		return false;
	}
	
	public static boolean isTradeShopSignHolderBlock(Block block) {
		for(BlockFace face: Values.BlockFaces)
			if(MaterialCheck.isMaterialSign(block.getRelative(face)) && SignCheck.isTradeShopSignName(block.getRelative(face)) && getSignHolderBlock(block.getRelative(face)).getLocation().equals(block.getLocation()))
				return true;
		return false;
	}
	
	public static boolean isAdminShopSignHolderBlock(Block block) {
		for(BlockFace face: Values.BlockFaces)
			if(MaterialCheck.isMaterialSign(block.getRelative(face)) && SignCheck.isAdminShopSignName(block.getRelative(face)) && getSignHolderBlock(block.getRelative(face)).getLocation().equals(block.getLocation()))
				return true;
		return false;
	}
	
	/**
	 * Same test as isChestShopSignHolderBlock, but returns the first matching sign in
	 * Values.BlockFaces order instead of true.
	 */
	public static Block getChestShopHolderBlockSign(Block block) {
		for(BlockFace face: Values.BlockFaces)
			if(MaterialCheck.isMaterialSign(block.getRelative(face)) && SignCheck.isChestShopSignName(block.getRelative(face)) && getSignHolderBlock(block.getRelative(face)).getLocation().equals(block.getLocation()))
				return block.getRelative(face);
		return null;
	}
	
	/**
	 * Unlike the holder lookup, this accepts a sign whose connected chest is this block, so a
	 * chest also matches a sign that stands next to it rather than on it.
	 */
	public static Block getConnectedChestShopSign(Block block) {
		for(BlockFace face: Values.BlockFaces)
			if(MaterialCheck.isMaterialSign(block.getRelative(face)) && SignCheck.isChestShopSignName(block.getRelative(face)) && getConnectedChestShop(block.getRelative(face)).getLocation().equals(block.getLocation()))
				return block.getRelative(face);
		return null;
	}
	
	public static Block getSignHolderBlock(Block block) {
		// Wall sign material names differ between server versions; unknown ones are skipped
		List<Material> wallSigns = new ArrayList<Material>();
		try{wallSigns.add(Material.valueOf("WALL_SIGN"));}catch(IllegalArgumentException e) {}
		try{wallSigns.add(Material.valueOf("OAK_WALL_SIGN"));}catch(IllegalArgumentException e) {}
		try{wallSigns.add(Material.valueOf("ACACIA_WALL_SIGN"));}catch(IllegalArgumentException e) {}
		try{wallSigns.add(Material.valueOf("DARK_OAK_WALL_SIGN"));}catch(IllegalArgumentException e) {}
		try{wallSigns.add(Material.valueOf("SPRUCE_WALL_SIGN"));}catch(IllegalArgumentException e) {}
		try{wallSigns.add(Material.valueOf("BIRCH_WALL_SIGN"));}catch(IllegalArgumentException e) {}
		try{wallSigns.add(Material.valueOf("JUNGLE_WALL_SIGN"));}catch(IllegalArgumentException e) {}
		
		// A wall sign hangs on the block behind it, found by going against its facing: a sign
		// facing NORTH is held by the block to its SOUTH. Any other sign is taken to stand on the
		// block below.
		if(wallSigns.contains(block.getType())) 
			return block.getRelative(((WallSign) block.getState().getBlockData()).getFacing().getOppositeFace());
		else
			return block.getRelative(BlockFace.DOWN);
	}
	
	public static Block getConnectedChestShop(Block block) {
		Block holderBlock = getSignHolderBlock(block);
		// The holder wins when it is a chest; otherwise the first chest found around the sign
		// itself is used.
		if(MaterialCheck.isMaterialChest(holderBlock.getType()))
			return holderBlock;
		for(BlockFace face: Values.BlockFaces)
			if(MaterialCheck.isMaterialChest(block.getRelative(face)))
				return block.getRelative(face);
		return null;
	}
	
	@SuppressWarnings("deprecation")
	public static Block getDoubleChestShop(Block block) {
		if(block.getState() instanceof org.bukkit.block.Chest) {
			 Inventory chestInventory = ((org.bukkit.block.Chest) block.getState()).getInventory();
			 if(chestInventory instanceof DoubleChestInventory) {
				 DoubleChest doubleChest = (DoubleChest) chestInventory.getHolder();
				 Block doubleChestBlock;
				 // The left half is preferred when it is a chest shop; otherwise the right half is
				 // taken and must itself be a chest shop, else null is returned.
				 if(ShopCheck.isChestShop(((org.bukkit.block.Chest) doubleChest.getLeftSide()).getBlock()))
					 doubleChestBlock = ((org.bukkit.block.Chest) doubleChest.getLeftSide()).getBlock();
				 else
					 doubleChestBlock = ((org.bukkit.block.Chest) doubleChest.getRightSide()).getBlock();
				 if(ShopCheck.isChestShop(doubleChestBlock))
					 return doubleChestBlock;
			 }
		}
		return null;
	}
}
