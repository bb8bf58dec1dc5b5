/*
 * Sends a respawning player to one of two arena spawn points stored in the plugin config, chosen
 * by whether the player is in the plugin's p1 or p2 list.
 */
package events;

import net.quarelin.play.Main;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerRespawnEvent;

public class respawn implements Listener {

	Main main;

	public respawn(Main main) {
		this.main = main;
	}

	@EventHandler
	public void onRespawn(PlayerRespawnEvent e) {
		Player p = e.getPlayer();

		// P1
		if (main.p1.contains(p)) {

			World world = Bukkit.getWorld(main.getConfig().getString(
					"Spawn1.World"));
			double x = main.getConfig().getDouble("Spawn1.X");
			double y = main.getConfig().getDouble("Spawn1.Y");
			double z = main.getConfig().getDouble("Spawn1.Z");
			// Yaw and pitch are stored as numbers in the config and narrowed to float for the
			// Location.
			float yaw = (float) main.getConfig().getDouble("Spawn1.Yaw");
			float pitch = (float) main.getConfig().getDouble("Spawn1.Pitch");

			e.setRespawnLocation(new Location(world, x, y, z, yaw, pitch));
		}

		// P2
		if (main.p2.contains(p)) {

			// Checked after the first block, so a player in both lists ends at the second spawn; a
			// player in neither list keeps the server's default respawn location.
			World world = Bukkit.getWorld(main.getConfig().getString(
					"Spawn2.World"));
			double x = main.getConfig().getDouble("Spawn2.X");
			double y = main.getConfig().getDouble("Spawn2.Y");
			double z = main.getConfig().getDouble("Spawn2.Z");
			float yaw = (float) main.getConfig().getDouble("Spawn2.Yaw");
			float pitch = (float) main.getConfig().getDouble("Spawn2.Pitch");

			e.setRespawnLocation(new Location(world, x, y, z, yaw, pitch));
		}

	}

}
