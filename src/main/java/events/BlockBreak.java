/*
 * Cancels every block break unless the game state is UN_SETUP, so the arena can only be changed
 * while the game is still being set up.
 */
package events;

import net.quarelin.play.Gamestate;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

public class BlockBreak implements Listener{

	@EventHandler
	public void onBlockBreak(BlockBreakEvent e) {
		
		if (Gamestate.getCurrentGamestate() != Gamestate.UN_SETUP) {
			e.setCancelled(true);
		}
		
	}

	
}
