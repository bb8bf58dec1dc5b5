/*
 * Sets the server-list MOTD from the current game state. Each of the six handled states reads its
 * own text from a Gamestate.* config key (Waiting, Starting, Ingame, Finishing, Restarting, Setup)
 * and turns & into § so colour codes work.
 */
package events;

import net.quarelin.play.Gamestate;
import net.quarelin.play.Main;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerListPingEvent;

public class ping implements Listener {

	
	Main main;
	public ping(Main main) {
		this.main = main;
	}

	@EventHandler
	public void onPing(ServerListPingEvent e) {

		// At most one check matches because the state holds a single value. In a state not listed
		// here, the MOTD is left unchanged.
		if (Gamestate.getCurrentGamestate() == Gamestate.WAITING) {
			e.setMotd(main.getConfig().getString("Gamestate.Waiting").replace("&", "§"));
		}
		
		if (Gamestate.getCurrentGamestate() == Gamestate.ROUND_COUNTDOWN) {
			e.setMotd(main.getConfig().getString("Gamestate.Starting").replace("&", "§"));
		}
		
		if (Gamestate.getCurrentGamestate() == Gamestate.ROUND) {
			e.setMotd(main.getConfig().getString("Gamestate.Ingame").replace("&", "§"));
		}
		
		if (Gamestate.getCurrentGamestate() == Gamestate.FINISHING) {
			e.setMotd(main.getConfig().getString("Gamestate.Finishing").replace("&", "§"));
		}
		
		if (Gamestate.getCurrentGamestate() == Gamestate.RESTARTING) {
			e.setMotd(main.getConfig().getString("Gamestate.Restarting").replace("&", "§"));
		}
		
		if (Gamestate.getCurrentGamestate() == Gamestate.UN_SETUP) {
			e.setMotd(main.getConfig().getString("Gamestate.Setup").replace("&", "§"));
		}

	}
}
