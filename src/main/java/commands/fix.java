/*
 * Refreshes how the sending player is seen by others. For each online player it hides the sender,
 * then a task on the server thread shows them again one tick later, and the sender gets the
 * configured confirmation.
 */
package commands;

import net.quarelin.play.Main;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class fix implements CommandExecutor{

	
	Main main;
	public fix(Main main) {
		this.main = main;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

		// Only a player can be hidden and shown again; the console gets the usage.
		if (!(sender instanceof Player)) {
			return false;
		}
		Player p = (Player) sender;
		
		// Any other command name falls through to return false.
		if (command.getName().equalsIgnoreCase("fix")) {

			if (!p.hasPermission("1v1.fix")) {
				p.sendMessage(main.prefix + main.noPerm);
				return true;
			}
			
			for (Player players : Bukkit.getOnlinePlayers()) {	

				players.hidePlayer(p);
				
				// The one-tick delay puts the show after the hide. The message is sent inside this
				// task, so the sender gets it once per online player, themselves included.
				Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
                    
					@Override
					public void run() {

						players.showPlayer(p);
						p.sendMessage(main.prefix + main.getConfig().getString("Messages.FixCommand").replace("&", "§"));
				
					}
					
			}, 1L);
			}
			return true;


	}
	return false;
	}


}
