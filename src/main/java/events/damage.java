/*
 * Controls combat by game state. General, block and entity damage are cancelled in WAITING,
 * ROUND_COUNTDOWN, FINISHING and RESTARTING, so damage lands in ROUND and UN_SETUP. During ROUND
 * each player-on-player hit is recorded in the shared Main.lastDamage map, which the quit listener
 * reads to pick a winner when a hit player leaves.
 */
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

public class damage implements Listener {
	
	Main main;
	
	@EventHandler
	public void onDamage(EntityDamageEvent e) {
		
		if (	Gamestate.getCurrentGamestate() == Gamestate.WAITING ||
				Gamestate.getCurrentGamestate() == Gamestate.ROUND_COUNTDOWN ||
				Gamestate.getCurrentGamestate() == Gamestate.FINISHING ||
				Gamestate.getCurrentGamestate() == Gamestate.RESTARTING) {
			
			e.setCancelled(true);
			
					
		}
	}
	
	@EventHandler
	public void onDamageByBlock(EntityDamageByBlockEvent e) {
		
		if (	Gamestate.getCurrentGamestate() == Gamestate.WAITING ||
				Gamestate.getCurrentGamestate() == Gamestate.ROUND_COUNTDOWN ||
				Gamestate.getCurrentGamestate() == Gamestate.FINISHING ||
				Gamestate.getCurrentGamestate() == Gamestate.RESTARTING) {
			
			e.setCancelled(true);
			
					
		}
	}
	
	@EventHandler
	public void onDamageByEntity(EntityDamageByEntityEvent e) {
		
		if (	Gamestate.getCurrentGamestate() == Gamestate.WAITING ||
				Gamestate.getCurrentGamestate() == Gamestate.ROUND_COUNTDOWN ||
				Gamestate.getCurrentGamestate() == Gamestate.FINISHING ||
				Gamestate.getCurrentGamestate() == Gamestate.RESTARTING) {
			
			e.setCancelled(true);
			
					
		}
		

		if (e.getEntity() instanceof Player
				&& e.getDamager() instanceof Player) {
			
			if (Gamestate.getCurrentGamestate() == Gamestate.ROUND) {
			
			Player victim = (Player) e.getEntity();
			Player attacker = (Player) e.getDamager();

			
			// The victim's entry always maps to the most recent attacker. With three players, the
			// last one to land a hit is the one credited.
			if (Main.lastDamage.containsKey(victim))
				Main.lastDamage.remove(victim);
			Main.lastDamage.put(victim, attacker);
			}

		}
		
		
	
	}
	
	@EventHandler
	public void onItemDamage(PlayerItemDamageEvent e) {
		// This is cancelled in every state, so weapons and armour never lose durability.
		e.setCancelled(true);
	}
	
	@EventHandler
	public void onProjectile(ProjectileHitEvent e) {
		// The projectile itself, such as an arrow, is removed as soon as it hits, so none are left
		// stuck in blocks or players.
		e.getEntity().remove();
	}
	
}
