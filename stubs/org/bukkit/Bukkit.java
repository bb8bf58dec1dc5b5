// Stand-in for the Bukkit API (see README): only what the plug-in and the stand-in server call.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_7_R3.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;

public class Bukkit {

	private static CraftServer server;

	public static void setServer(CraftServer s) {
		server = s;
	}

	public static CraftServer getServer() {
		return server;
	}

	public static Player[] getOnlinePlayers() {
		return server.online.toArray(new Player[0]);
	}

	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}

	public static PluginManager getPluginManager() {
		return server.pluginManager;
	}

	public static Messenger getMessenger() {
		return server.messenger;
	}

	public static CommandSender getConsoleSender() {
		return server.console;
	}

	public static void broadcastMessage(String message) {
		server.broadcastMessage(message);
	}

	public static World getWorld(String name) {
		// Only this server's one world can be found, where Bukkit searches every loaded world.
		return server.world.getName().equals(name) ? server.world : null;
	}

	public static void shutdown() {
		server.shutdown();
	}
}
