// Stand-in for the Bukkit API (see README): only what the plug-in and the stand-in server call.
package org.bukkit.command;

public interface CommandSender {

	String getName();

	void sendMessage(String message);

	boolean hasPermission(String permission);
}
