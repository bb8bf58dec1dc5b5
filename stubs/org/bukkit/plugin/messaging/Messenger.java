// Stand-in for the Bukkit API (see README): only what the plug-in and the stand-in server call.
package org.bukkit.plugin.messaging;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.plugin.java.JavaPlugin;

public class Messenger {

	private final Set<String> outgoing = new HashSet<String>();

	/**
	 * The plugin is ignored, so a channel registered by one plugin counts for all, unlike Bukkit.
	 */
	public void registerOutgoingPluginChannel(JavaPlugin plugin, String channel) {
		outgoing.add(channel);
	}

	public boolean isOutgoingChannelRegistered(JavaPlugin plugin, String channel) {
		return outgoing.contains(channel);
	}
}
