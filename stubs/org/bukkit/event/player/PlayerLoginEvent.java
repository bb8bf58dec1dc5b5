// Stand-in for the Bukkit API (see README): only what the plug-in and the stand-in server call.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerLoginEvent extends PlayerEvent {

	/**
	 * Only two results exist here; Bukkit also has KICK_FULL, KICK_BANNED and KICK_WHITELIST.
	 */
	public enum Result {
		ALLOWED, KICK_OTHER
	}

	private Result result = Result.ALLOWED;
	private String kickMessage;

	public PlayerLoginEvent(Player player) {
		super(player);
	}

	public void disallow(Result result, String message) {
		this.result = result;
		this.kickMessage = message;
	}

	public Result getResult() {
		return result;
	}

	public String getKickMessage() {
		return kickMessage;
	}
}
