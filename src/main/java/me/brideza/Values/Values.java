package me.brideza.Values;

import org.bukkit.block.BlockFace;

/**
 * Shared constants for the plugin; BlockFaces lists every direct neighbour of a block.
 */
public class Values {
	
	// The six faces of a block, in the order the shop checks look around it
	public static final BlockFace[] BlockFaces = {BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST, BlockFace.UP, BlockFace.DOWN};
}
