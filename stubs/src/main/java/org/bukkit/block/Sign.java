package org.bukkit.block;

import org.bukkit.block.data.BlockData;

/**
 * Stand-in for Bukkit's Sign state: four lines, blank at first.
 */
public class Sign extends BlockState {
	private final String[] lines = {"", "", "", ""};

	public Sign(Block block, BlockData data) {
		super(block, data);
	}

	public String getLine(int index) {
		return lines[index];
	}

	public void setLine(int index, String line) {
		lines[index] = line;
	}
}
