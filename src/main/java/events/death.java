/*
 * Ends the round when a player dies during ROUND. The death drops nothing and shows no death
 * message. The victim is respawned and cleared, both players are told how many hearts the killer
 * had left, and the state moves to FINISHING. The winner or no-winner text is then broadcast, and
 * two delayed tasks send everyone to the fall-back server and then stop the server. Deaths in
 * other states only lose their drops and message.
 */
package events;

import net.quarelin.play.Gamestate;
import net.quarelin.play.Main;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class death implements Listener{
	
	Main main;
	
	public death(Main main) {
		this.main = main;
		}

	@EventHandler
	public void onDeath(PlayerDeathEvent e) {
		
		final Player victim = e.getEntity();
		Player killer = victim.getKiller();
		
		e.getDrops().clear();
		e.setDeathMessage(null);
		
		if (Gamestate.getCurrentGamestate() == Gamestate.ROUND) {
			
			// Runs three ticks later, after the death event has finished, then clears the
			// respawned victim's inventory.
			Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {

				@Override
				public void run() {

					victim.spigot().respawn();
					main.clearInv(victim);
				}

			}, 3L);
			
			// Killer's remaining health in half-hearts; 13.0 gives floor(13/2) = 6 hearts. Killer
			// is null if the death was not from a player; then nobody has won.
			if (killer != null) {
                int hearts = (int) Math.floor(killer.getHealth() / 2);
            
                victim.sendMessage(main.prefix + "§eYour killer §3" + killer.getName() + " §ehad §c" + hearts + "§c§l♥ §eleft!");
                killer.sendMessage(main.prefix + "§eYou killed §3" + victim.getName() + " §ewith §c" + hearts + "§c§l♥ §eleft!");      
			}

            // Setting FINISHING here makes the damage listener cancel further hits and the login
            // listener refuse new players.
            Gamestate.setGamestate(Gamestate.FINISHING);
            
            Bukkit.broadcastMessage(" ");
            Bukkit.broadcastMessage(main.prefix + (killer == null ? main.getConfig().getString("Messages.NoWinner").replace("&", "§")
                    : main.getConfig().getString("Messages.win").replace("&", "§").replace("%player%", killer.getName())));
            Bukkit.broadcastMessage(" ");
            Bukkit.broadcastMessage(main.prefix + main.getConfig().getString("Messages.restart").replace("&", "§"));
            
            main.clearInv(victim);
            if (killer != null) {
                main.clearInv(killer);
            }
            
            // At 200 ticks (about ten seconds at 20 ticks per second) each online player is sent
            // to the server named by Game.fall-back-server. The shutdown task fires 40 ticks after
            // that. If nobody is online when the task runs, the state is never set to RESTARTING.
            Bukkit.getScheduler().scheduleSyncDelayedTask(this.main, new Runnable() {

                public void run() {

                	 for (Player players : Bukkit.getOnlinePlayers()) {
 					
 					main.tpToFallBackServer(players, main.getConfig().getString("Game.fall-back-server"));
 				
 					Gamestate.setGamestate(Gamestate.RESTARTING);
                	 }
 				}
 				
 			} , 200L);

             Bukkit.getScheduler().scheduleSyncDelayedTask(this.main, new Runnable() {

                 public void run() {

                     Bukkit.shutdown();
                 }

             } , 240L);
            
            
            
            
		}
	}
}
