package org.bukkit.command;

/**
 * Stand-in for Bukkit's CommandSender: whoever types a command and gets the answers.
 */
public interface CommandSender {
	void sendMessage(String message);
}
