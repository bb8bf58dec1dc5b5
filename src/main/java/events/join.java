/*
 * Places joining players into the match, with no join message shown. In UN_SETUP the player is
 * told to run /1v1. In WAITING the player is assigned to main.p1 or main.p2 and teleported to the
 * matching spawn stored by the setup command. They are then announced, cleared and reset, after
 * which main.start() is called. Other states do nothing beyond hiding the message.
 */
package events;

import net.quarelin.play.Gamestate;
import net.quarelin.play.Main;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class join implements Listener{

	
	Main main;
	public join(Main main) {
		this.main = main;
	}
	
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		
		Player p = e.getPlayer();
		
		e.setJoinMessage(null);
		
		if (Gamestate.getCurrentGamestate() == Gamestate.UN_SETUP) {
			p.sendMessage(main.prefix + "§cThis game is waiting for setup!");
			p.sendMessage(main.prefix + "§cPlease setup now, use /1v1");
		}

		if (Gamestate.getCurrentGamestate() == Gamestate.WAITING) {
			
			// The p2 check runs before the p1 fill. The first joiner finds p1 empty, skips p2 and
			// goes into p1; the second finds p1 filled and goes into p2. Swapping the two blocks
			// would put the first joiner in both lists. A third joiner in WAITING also lands in
			// p2.
			if (!main.p1.isEmpty()) {
				main.p2.add(p);
			}
			
			if (main.p1.isEmpty()) {
				main.p1.add(p);
			}
			
			if (main.p1.contains(p)) {
				World world = Bukkit.getWorld(main.getConfig().getString("Spawn1.World"));
				double x = main.getConfig().getDouble("Spawn1.X");
				double y = main.getConfig().getDouble("Spawn1.Y");
				double z = main.getConfig().getDouble("Spawn1.Z");
				float yaw = (float) main.getConfig().getDouble("Spawn1.Yaw");
				float pitch = (float) main.getConfig().getDouble("Spawn1.Pitch");
				p.teleport(new Location(world, x, y, z, yaw, pitch));
				
                Bukkit.getServer().broadcastMessage(main.prefix + main.getConfig().getString("Messages.joined").replace("&", "§").replace("%player%", p.getName()));
                
                main.clearInv(p);
                
				// Each placed player gets survival mode and health and food set to 20, and
				// main.start() is called after every such join.
				p.setLevel(10);
				p.setGameMode(GameMode.SURVIVAL);
				p.setHealth(20);
				p.setFoodLevel(20);
                
                main.start();
				
			} else if (main.p2.contains(p)) {	
				World world = Bukkit.getWorld(main.getConfig().getString("Spawn2.World"));
				double x = main.getConfig().getDouble("Spawn2.X");
				double y = main.getConfig().getDouble("Spawn2.Y");
				double z = main.getConfig().getDouble("Spawn2.Z");
				float yaw = (float) main.getConfig().getDouble("Spawn2.Yaw");
				float pitch = (float) main.getConfig().getDouble("Spawn2.Pitch");
				p.teleport(new Location(world, x, y, z, yaw, pitch));
				
                Bukkit.getServer().broadcastMessage(main.prefix + main.getConfig().getString("Messages.joined").replace("&", "§").replace("%player%", p.getName()));
                
                main.clearInv(p);
                
				p.setLevel(10);
				p.setGameMode(GameMode.SURVIVAL);
				p.setHealth(20);
				p.setFoodLevel(20);
                
                main.start();
				
			}
			}
			
		
		

		
	}
	
}
