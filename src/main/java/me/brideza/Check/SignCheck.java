/*
 * Reads the first line of a sign block to decide who owns the shop and which kind of shop the sign
 * marks.
 */
package me.brideza.Check;

import java.util.regex.Pattern;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;

public class SignCheck {

	public static boolean isChestShopOwner(Player player, Block SignBlock) {

		String Line = ((Sign) SignBlock.getState()).getLine(0);

		// A dash means the owner is stored as a UUID, otherwise as a player name
		if (Line.contains("-")) return Line.contains(player.getUniqueId().toString());

		// The name is quoted and must not touch letters, digits or underscores once colour codes
		// are stripped, so a player named Bob matches [Bob] but not Bobby.
		return Pattern.compile("(?<![A-Za-z0-9_])" + Pattern.quote(player.getName()) + "(?![A-Za-z0-9_])")
				.matcher(ChatColor.stripColor(Line)).find();

	}

	public static boolean isChestShopSignName(Block SignBlock) {

		// Each of the three kind checks is a plain substring test for its own fixed marker on the
		// first line.
		return ((Sign) SignBlock.getState()).getLine(0)
				.contains("                                                              |");

	}

	public static boolean isTradeShopSignName(Block SignBlock) {

		return ((Sign) SignBlock.getState()).getLine(0)
				.contains("                                                              /");

	}
	
	public static boolean isAdminShopSignName(Block SignBlock) {

		return ((Sign) SignBlock.getState()).getLine(0)
				.contains("                                                              #");

	}

}
