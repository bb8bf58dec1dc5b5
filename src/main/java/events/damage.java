package events;

import net.quarelin.play.Gamestate;
import net.quarelin.play.Main;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;

/**
 * Guards damage by game state and records who last hit whom during a round.
 */
public class damage implements Listener {
	
	Main main;
	
	@EventHandler
	public void onDamage(EntityDamageEvent e) {
		
		// Damage is allowed only in ROUND and UN_SETUP.
		if (	Gamestate.getCurrentGamestate() == Gamestate.WAITING ||
				Gamestate.getCurrentGamestate() == Gamestate.ROUND_COUNTDOWN ||
				Gamestate.getCurrentGamestate() == Gamestate.FINISHING ||
				Gamestate.getCurrentGamestate() == Gamestate.RESTARTING) {
			
			e.setCancelled(true);
			
					
		}
	}
	
	@EventHandler
	public void onDamage2(EntityDamageByBlockEvent e) {
		
		// Repeats the same state check for block-caused damage.
		if (	Gamestate.getCurrentGamestate() == Gamestate.WAITING ||
				Gamestate.getCurrentGamestate() == Gamestate.ROUND_COUNTDOWN ||
				Gamestate.getCurrentGamestate() == Gamestate.FINISHING ||
				Gamestate.getCurrentGamestate() == Gamestate.RESTARTING) {
			
			e.setCancelled(true);
			
					
		}
	}
	
	@EventHandler
	public void onDamage3(EntityDamageByEntityEvent e) {
		
		if (	Gamestate.getCurrentGamestate() == Gamestate.WAITING ||
				Gamestate.getCurrentGamestate() == Gamestate.ROUND_COUNTDOWN ||
				Gamestate.getCurrentGamestate() == Gamestate.FINISHING ||
				Gamestate.getCurrentGamestate() == Gamestate.RESTARTING) {
			
			e.setCancelled(true);
			
					
		}
		

		// Only player-on-player hits are tracked; other damagers are ignored.
		if (!(e.getEntity() instanceof Player)
				|| !(e.getDamager() instanceof Player)) {
		} else {
			
			if (Gamestate.getCurrentGamestate() == Gamestate.ROUND) {
			
			// Maps victim to last attacker; quit uses this to name the winner when a player leaves
			// mid-round.
			Player player1 = (Player) e.getEntity();
			Player player2 = (Player) e.getDamager();

			
			// Put alone would replace the entry; the remove makes no difference.
			if (Main.lastDamage.containsKey(player1))
				Main.lastDamage.remove(player1);
			Main.lastDamage.put(player1, player2);
			}

		}
		
		
	
	}
	
	@EventHandler
	public void onItemDamage(PlayerItemDamageEvent e) {
		// Items never lose durability.
		e.setCancelled(true);
	}
	
	@EventHandler
	public void onProjectile(ProjectileHitEvent e) {
		// Removes arrows and other projectiles once they hit, so they don't pile up.
		e.getEntity().remove();
	}
	
}
