package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Stand-in for Bukkit's SignChangeEvent: a player wrote the four lines of a sign.
 */
public class SignChangeEvent extends Event {
	private final Block block;
	private final Player player;
	private final String[] lines;

	public SignChangeEvent(Block block, Player player, String[] lines) {
		this.block = block;
		this.player = player;
		// Bukkit keeps the given array; this copies up to four lines, padding blanks.
		this.lines = new String[] {"", "", "", ""};
		System.arraycopy(lines, 0, this.lines, 0, Math.min(4, lines.length));
	}

	public Block getBlock() {
		return block;
	}

	public Player getPlayer() {
		return player;
	}

	public String getLine(int index) {
		return lines[index];
	}

	public void setLine(int index, String line) {
		lines[index] = line;
	}
}
