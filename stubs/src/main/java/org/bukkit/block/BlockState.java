package org.bukkit.block;

import org.bukkit.block.data.BlockData;

/**
 * Stand-in for Bukkit's BlockState: the block and its data.
 */
public class BlockState {
	private final Block block;
	private final BlockData data;

	public BlockState(Block block, BlockData data) {
		this.block = block;
		this.data = data;
	}

	public Block getBlock() {
		return block;
	}

	public BlockData getBlockData() {
		return data;
	}
}
