package org.bukkit.command;

/**
 * Stand-in for Bukkit's Command: a command that a plugin.yml declares, by its name.
 */
public class Command {
	private final String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
