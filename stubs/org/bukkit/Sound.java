// Stand-in for the Bukkit API (see README): only what the plug-in and the stand-in server call.
package org.bukkit;

public enum Sound {
	ITEM_PICKUP, CHICKEN_EGG_POP, ORB_PICKUP
}
