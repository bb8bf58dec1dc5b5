/*
 * Sends the sender, cast to a player, to the server named at Game.fall-back-server in the
 * plug-in's config by way of Main, and always returns true, so no usage line follows.
 */
package commands;

import net.quarelin.play.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class leave implements CommandExecutor {

	Main main;
	public leave(Main main) {
		this.main = main;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

		Player p = (Player) sender;

		main.tpToFallBackServer(p, main.getConfig().getString("Game.fall-back-server"));
		return true;
	}

}
