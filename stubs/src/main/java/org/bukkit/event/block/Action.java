package org.bukkit.event.block;

/**
 * Stand-in for Bukkit's Action: the clicks on a block.
 */
public enum Action {
	/**
	 * Bukkit also has the air clicks and PHYSICAL.
	 */
	LEFT_CLICK_BLOCK,
	RIGHT_CLICK_BLOCK
}
