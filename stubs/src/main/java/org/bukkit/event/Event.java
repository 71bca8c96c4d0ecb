package org.bukkit.event;

/**
 * Stand-in for Bukkit's Event. Bukkit keeps the cancelled flag on the events that implement
 * Cancellable; here every event has it.
 */
public class Event {
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
