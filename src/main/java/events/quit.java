/*
 * Handles a player leaving. The quit message is replaced by a configured broadcast, and the player
 * is removed from main.p1 and main.p2. During ROUND the match ends: the last player recorded in
 * Main.lastDamage as hitting the leaver wins, or nobody wins if the leaver was never hit. As in
 * the death listener, it then schedules the move to the fall-back server and a shutdown. Outside
 * ROUND, leaving only changes the lists.
 */
package events;

import net.quarelin.play.Gamestate;
import net.quarelin.play.Main;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class quit implements Listener {

	
	Main main;
	public quit(Main main) {
		this.main = main;
	}
	
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		
		Player p = e.getPlayer();
		
		e.setQuitMessage(null);
		
        Bukkit.getServer().broadcastMessage(main.prefix + main.getConfig().getString("Messages.quit").replace("&", "§").replace("%player%", p.getName()));
        
        // Removal frees the slot, so if p1 becomes empty in WAITING, the next joiner fills p1
        // again.
        if (main.p1.contains(p)) {
        	main.p1.remove(p);
        }
    	if (main.p2.contains(p)) {
        	main.p2.remove(p);
        }

        if (Gamestate.getCurrentGamestate() == Gamestate.ROUND) {
               
        // lastDamage is only filled by player-on-player hits during ROUND, so a leaver who was
        // never hit by a player goes to the no-winner branch.
        if (Main.lastDamage.containsKey(p)) {

               Player attacker = Main.lastDamage.get(p);

               Gamestate.setGamestate(Gamestate.FINISHING);

               Bukkit.broadcastMessage(" ");
               Bukkit.broadcastMessage(main.prefix + main.getConfig().getString("Messages.win").replace("&", "§").replace("%player%", attacker.getName()));
               Bukkit.broadcastMessage(" ");
               Bukkit.broadcastMessage(main.prefix + main.getConfig().getString("Messages.restart").replace("&", "§"));           

               main.clearInv(p); 
               main.clearInv(attacker);
               
               
    			// After 200 ticks, about ten seconds, everyone is sent to Game.fall-back-server
    			// and RESTARTING is set once per online player. The server stops 40 ticks after
    			// that.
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

        } else {

               // This is the same closing sequence as the winner branch, except that only the
               // leaver's inventory is cleared, since there is no attacker.
               Gamestate.setGamestate(Gamestate.FINISHING);

               Bukkit.broadcastMessage(" ");
               Bukkit.broadcastMessage(main.prefix + main.getConfig().getString("Messages.NoWinner").replace("&", "§"));
               Bukkit.broadcastMessage(" ");
               Bukkit.broadcastMessage(main.prefix + main.getConfig().getString("Messages.restart").replace("&", "§"));          
               
               main.clearInv(p);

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
}
