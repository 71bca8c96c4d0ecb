package org.bukkit.block.data;

/**
 * Stand-in for Bukkit's BlockData; only wall signs carry any (see WallSign).
 */
public class BlockData {
}
