// Stand-in for the Bukkit API (see README): only what the plug-in and the stand-in server call.
package org.bukkit.event;

public interface Listener {
}
