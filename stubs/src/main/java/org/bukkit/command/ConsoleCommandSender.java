package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;

/**
 * Stand-in for the server console: it prints what it is told, without colours, and keeps it.
 */
public class ConsoleCommandSender implements CommandSender {
	private final List<String> messages = new ArrayList<>();

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		System.out.println(ChatColor.stripColor(message));
	}

	public List<String> getMessages() {
		return messages;
	}
}
