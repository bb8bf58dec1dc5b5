// Stand-in for the Bukkit API (see README): only what the plug-in and the stand-in server call.
package org.bukkit.event.entity;

import org.bukkit.event.Event;

public class FoodLevelChangeEvent extends Event {

	private final int level;

	public FoodLevelChangeEvent(int level) {
		this.level = level;
	}

	public int getFoodLevel() {
		return level;
	}
}
