// Stand-in for a Minecraft server's player (see README): the state and the output the plug-in's jobs need.
package org.bukkit.craftbukkit.v1_7_R3.entity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_7_R3.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;

public class CraftPlayer implements Player {

	/** The server-side player, whose ping the plug-in reads by reflection. */
	public static class Handle {
		public int ping;
	}

	private final CraftServer server;
	private final String name;
	private final Handle handle = new Handle();
	private final PlayerInventory inventory = new PlayerInventory();
	private final Set<Player> hidden = new LinkedHashSet<Player>();
	private Location location;
	private double health = 20;
	private int food = 20, level;
	private GameMode mode = GameMode.SURVIVAL;
	public Player killer;

	public CraftPlayer(CraftServer server, String name, int ping) {
		this.server = server;
		this.name = name;
		this.location = server.world.getSpawnLocation();
		handle.ping = ping;
	}

	public Handle getHandle() {
		return handle;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		server.out.println("[" + name + "] " + message);
	}

	public boolean hasPermission(String permission) {
		// The permission string is ignored: an op passes every check and no one else passes any,
		// whereas Bukkit checks each permission node.
		return server.ops.contains(name);
	}

	public World getWorld() {
		return location.getWorld();
	}

	public Location getLocation() {
		return location;
	}

	public void teleport(Location location) {
		this.location = location;
	}

	public double getHealth() {
		return health;
	}

	public void setHealth(double health) {
		// Values above 20 become 20 and negatives are kept, whereas Bukkit throws
		// IllegalArgumentException for health outside zero to the maximum.
		this.health = Math.min(20, health);
	}

	public int getFoodLevel() {
		return food;
	}

	public void setFoodLevel(int food) {
		this.food = food;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setGameMode(GameMode mode) {
		this.mode = mode;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		// Location, volume and pitch are ignored; the sound is only printed, not played to a
		// client.
		server.out.println("[" + name + "] sound " + sound);
	}

	/** Hiding a player from themselves does nothing. */
	public void hidePlayer(Player player) {
		if (player != this && hidden.add(player)) {
			server.out.println("[" + name + "] can't see " + player.getName());
		}
	}

	public void showPlayer(Player player) {
		if (hidden.remove(player)) {
			server.out.println("[" + name + "] sees " + player.getName() + " again");
		}
	}

	/**
	 * On BungeeCord the proxy reads the subchannel and the server name, then moves the player to
	 * that server, so the player quits here on the next tick.
	 */
	public void sendPluginMessage(JavaPlugin plugin, String channel, byte[] message) {
		if (!server.messenger.isOutgoingChannelRegistered(plugin, channel)) {
			throw new IllegalArgumentException("Channel " + channel + " is not registered as outgoing");
		}
		if (channel.equals("BungeeCord")) {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
			try {
				server.out.println("[BungeeCord] " + name + " -> " + in.readUTF() + " " + in.readUTF());
			} catch (IOException e) {
				throw new IllegalArgumentException("Malformed BungeeCord message", e);
			}
			server.moving.add(this);
		}
	}

	public Player getKiller() {
		return killer;
	}

	public Spigot spigot() {
		return new Spigot() {
			public void respawn() {
				server.respawn(CraftPlayer.this);
			}
		};
	}

	/** What the console's show prints. */
	@Override
	public String toString() {
		StringBuilder s = new StringBuilder(name + " at " + location + ", health " + health + ", food " + food
				+ ", level " + level + ", " + mode + ", slots");
		ItemStack[] slots = inventory.getContents();
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] != null) {
				s.append(" ").append(i).append(": ").append(slots[i]);
			}
		}
		s.append(", armour ").append(Arrays.toString(inventory.getArmorContents())).append(", can't see");
		for (Player p : hidden) {
			s.append(" ").append(p.getName());
		}
		return s.toString();
	}
}
