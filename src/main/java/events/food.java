/*
 * Cancels every hunger change in all game states, so food levels never change.
 */
package events;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.FoodLevelChangeEvent;

public class food implements Listener {
	
	@EventHandler
	public void onFood(FoodLevelChangeEvent e) {
		
		e.setCancelled(true);
	}
	

}
