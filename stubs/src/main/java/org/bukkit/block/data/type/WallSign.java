package org.bukkit.block.data.type;

import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;

/**
 * Stand-in for Bukkit's WallSign data: the way the sign faces, away from the block it hangs on.
 */
public class WallSign extends BlockData {
	private final BlockFace facing;

	public WallSign(BlockFace facing) {
		this.facing = facing;
	}

	public BlockFace getFacing() {
		return facing;
	}
}
