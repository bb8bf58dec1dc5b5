// Stand-in for the Bukkit API (see README): only what the plug-in and the stand-in server call.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;

public interface Player extends Entity, CommandSender {

	double getHealth();

	World getWorld();

	Location getLocation();

	/**
	 * Bukkit's teleport returns a boolean telling whether it succeeded; here it returns nothing.
	 */
	void teleport(Location location);

	void setLevel(int level);

	void setGameMode(GameMode mode);

	void setHealth(double health);

	void setFoodLevel(int food);

	PlayerInventory getInventory();

	void playSound(Location location, Sound sound, float volume, float pitch);

	void hidePlayer(Player player);

	void showPlayer(Player player);

	void sendPluginMessage(JavaPlugin plugin, String channel, byte[] message);

	Player getKiller();

	Spigot spigot();

	interface Spigot {

		void respawn();
	}
}
