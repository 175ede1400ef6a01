package org.bukkit.event;

/** Stand-in for Bukkit's event base: something that happened, which a handler may cancel. */
public abstract class Event {
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Any event can be cancelled here; in Bukkit only Cancellable events can.
	 */
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
