// Stand-in for the Bukkit API (see README): only what the plug-in and the stand-in server call.
package org.bukkit.event;

/**
 * Base of every event. The server carries out only an event that no handler cancelled.
 */
public class Event {

	/**
	 * Every event can be cancelled in this stub, but in Bukkit only Cancellable events can.
	 */
	private boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
