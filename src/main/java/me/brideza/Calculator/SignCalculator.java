package me.brideza.Calculator;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class SignCalculator {
	
	// A name without '-' is taken as a plain player name, otherwise the part after the last '|' is read as a UUID
	public static String getSignOwner(String name) {
		name = ChatColor.stripColor(name);
		// UUID.fromString throws IllegalArgumentException when the text after the last '|' is not
		// a valid UUID.
		return !name.contains("-") ? name.replace("                                                              |", "").replace(" ", "") : Bukkit.getOfflinePlayer(UUID.fromString(name.substring(name.lastIndexOf("|") + 1))).getName();
	}
}
