/*
 * Answers the ping command, also reachable as globalping. A player gets the configured ping text
 * followed by the value main.getPing returns for them, or the no-permission message.
 */
package commands;

import net.quarelin.play.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class globalping implements CommandExecutor {
	
	Main main;
	public globalping(Main main) {
		this.main = main;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

		// Only a player has a ping; the console gets the usage.
		if (!(sender instanceof Player)) {
			return false;
		}
		Player p = (Player) sender;
		
		// Either command name is accepted; any other returns false.
		if (!command.getName().equalsIgnoreCase("ping") && !command.getName().equalsIgnoreCase("globalping")) {
			return false;
		}
		
		// Both branches return true, so Bukkit never shows the usage to a player who lacks
		// permission.
		if (p.hasPermission("1v1.ping")) {
			p.sendMessage(main.prefix + main.getConfig().getString("Messages.ping").replace("&", "§") + main.getPing(p));
			return true;
		} else {
			p.sendMessage(main.prefix + main.noPerm);
			return true;
		}
	
	}

}
