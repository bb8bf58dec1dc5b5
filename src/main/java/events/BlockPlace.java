/*
 * Cancels every block placement unless the game state is UN_SETUP, matching the block break rule
 * so the arena stays as built.
 */
package events;

import net.quarelin.play.Gamestate;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;

public class BlockPlace implements Listener{

	@EventHandler
	public void onBlockPlace(BlockPlaceEvent e) {
		
		if (Gamestate.getCurrentGamestate() != Gamestate.UN_SETUP) {
			e.setCancelled(true);
		}
	
	}
}
