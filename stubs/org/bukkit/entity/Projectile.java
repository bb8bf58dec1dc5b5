// Stand-in for the Bukkit API (see README): only what the plug-in and the stand-in server call.
package org.bukkit.entity;

public class Projectile implements Entity {

	private boolean valid = true;

	public void remove() {
		valid = false;
	}

	public boolean isValid() {
		return valid;
	}
}
