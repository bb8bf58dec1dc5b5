/*
 * Handles the setup command, which only players holding 1v1.setup may use. With no arguments it
 * lists the two setup subcommands. setspawn1 or setspawn2 stores the player's current world,
 * position, yaw and pitch under Spawn1.* or Spawn2.* in the plugin config. The values are saved
 * and reloaded at once, and the join listener later reads these same keys to place the first and
 * second player.
 */
package commands;

import net.quarelin.play.Main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class onevone implements CommandExecutor{


	Main main;
	public onevone(Main main) {
		this.main = main;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// p is null for the console, but the check below also requires a Player, so every use of p
		// runs with a player.
		Player p = sender instanceof Player ? (Player) sender : null;
        if (command.getName().equalsIgnoreCase("1v1") && sender instanceof Player) { 
            if (sender.hasPermission("1v1.setup")) {
            if (args.length == 0) {
                sender.sendMessage(main.prefix + "\u0622\u00a7b\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac \u0622\u00a76Quick-1v1 Setup Commands \u0622\u00a7b\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac");
                sender.sendMessage(main.prefix + "\u0622\u00a7e\u00e2\u0153\u00b8 \u0622\u00a7a/1v1 setspawn1");
                sender.sendMessage(main.prefix + "\u0622\u00a7e\u00e2\u0153\u00b8 \u0622\u00a7a/1v1 setspawn2");
                sender.sendMessage(main.prefix + "\u0622\u00a7b\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac\u00e2\u2013\u00ac");
                return true;
            }
            // Only a single argument is handled. Two or more arguments, or an unknown word, fall
            // through to return false, which makes Bukkit show the command usage.
            if (args.length == 1) {
            	if (args[0].equalsIgnoreCase("setspawn1")) {
            		// Each coordinate is its own key. Yaw and pitch are floats, which the join
            		// listener reads back with getDouble and casts to float.
            		main.getConfig().set("Spawn1.World", p.getWorld().getName());
            		main.getConfig().set("Spawn1.X", p.getLocation().getX());
            		main.getConfig().set("Spawn1.Y", p.getLocation().getY());
            		main.getConfig().set("Spawn1.Z", p.getLocation().getZ());
            		main.getConfig().set("Spawn1.Yaw", p.getLocation().getYaw());
            		main.getConfig().set("Spawn1.Pitch", p.getLocation().getPitch());
            		// Saving and then reloading keeps the file on disk and the in-memory config in
            		// step, so the next join already uses the new spawn.
            		main.saveConfig();
            		main.reloadConfig();
            		p.sendMessage(main.prefix + "\u0622\u00a7eSpawn 1 location has been set!");
                    return true;
            	}	
            	if (args[0].equalsIgnoreCase("setspawn2")) {
            		main.getConfig().set("Spawn2.World", p.getWorld().getName());
            		main.getConfig().set("Spawn2.X", p.getLocation().getX());
            		main.getConfig().set("Spawn2.Y", p.getLocation().getY());
            		main.getConfig().set("Spawn2.Z", p.getLocation().getZ());
            		main.getConfig().set("Spawn2.Yaw", p.getLocation().getYaw());
            		main.getConfig().set("Spawn2.Pitch", p.getLocation().getPitch());
            		main.saveConfig();
            		main.reloadConfig();
            		p.sendMessage(main.prefix + "\u0622\u00a7eSpawn 2 location has been set!");
                    return true;
            	}	
            }
            	
            	} else {
            		// A player without permission gets this message and then reaches return false,
            		// so the usage is shown as well.
            		p.sendMessage(main.prefix + main.noPerm);
            	}
            
            }
		return false;  

	}

}
