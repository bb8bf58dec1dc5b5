/*
 * Refuses logins with KICK_OTHER while the game is in ROUND_COUNTDOWN, ROUND, FINISHING or
 * RESTARTING. Players can therefore only join in other states, such as WAITING and UN_SETUP.
 */
package events;

import net.quarelin.play.Gamestate;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

public class login implements Listener  {
		
	
	@EventHandler
	public void onLogin(PlayerLoginEvent e) {
		
	    if (Gamestate.getCurrentGamestate() == Gamestate.ROUND_COUNTDOWN || Gamestate.getCurrentGamestate() == Gamestate.ROUND || Gamestate.getCurrentGamestate() == Gamestate.FINISHING || Gamestate.getCurrentGamestate() == Gamestate.RESTARTING) {	 
				e.disallow(PlayerLoginEvent.Result.KICK_OTHER, null);
	        
	    }
	}
			
}
