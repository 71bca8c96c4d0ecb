package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

/**
 * Stand-in for a server's world: blocks kept by coordinates, an unset block being AIR.
 */
public class World {
	private final Map<String, Block> blocks = new HashMap<>();

	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(x + "," + y + "," + z, k -> new Block(this, x, y, z));
	}
}
