// Stand-in for the Bukkit API (see README): only what the plug-in and the stand-in server call.
package org.bukkit;

public class World {

	private final String name;
	private final Location spawn;

	public World(String name, double x, double y, double z) {
		this.name = name;
		this.spawn = new Location(this, x, y, z, 0, 0);
	}

	public String getName() {
		return name;
	}

	public Location getSpawnLocation() {
		return spawn;
	}
}
