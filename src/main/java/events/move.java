package events;

import net.quarelin.play.Gamestate;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Keeps both players on their spawns during the countdown; looking around is still allowed.
 */
public class move implements Listener {

	@EventHandler
	public void onMove(PlayerMoveEvent e) {

		// Only X and Z are compared, so turning the head or changing height still goes through.
		if (Gamestate.getCurrentGamestate() == Gamestate.ROUND_COUNTDOWN
				&& (e.getFrom().getX() != e.getTo().getX() || e.getFrom().getZ() != e.getTo().getZ())) {
			e.setCancelled(true);
		}
	}
}
