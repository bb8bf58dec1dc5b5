/*
 * Main plugin class for a two-player duel: on enable it registers the event listeners and
 * commands, fills in the default config, opens the outgoing BungeeCord channel and sets the game
 * state from whether both spawn worlds are configured. Shared state sits in public fields, such as
 * the p1/p2 lists that the respawn listener reads. start() begins a match only in WAITING with
 * exactly two players online, equipping each player through giveKit and running a ten-second
 * countdown of scheduled tasks that ends in ROUND. Helpers send a player to another server through
 * the proxy and read a player's ping by reflection.
 */
package net.quarelin.play;

import commands.fix;
import commands.globalping;
import commands.leave;
import commands.onevone;

import events.BlockBreak;
import events.BlockPlace;
import events.damage;
import events.death;
import events.food;
import events.join;
import events.login;
import events.move;
import events.ping;
import events.quit;
import events.respawn;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

	/**
	 * Built when the plugin object is constructed, so it reads whatever config is loaded at that
	 * moment, before onEnable copies the defaults; & becomes § so that config text can carry
	 * colour codes.
	 */
	public String noPerm = getConfig().getString("Messages.no-permission")
			.replace("&", "§");

	/**
	 * Players assigned to the first and second spawn; the respawn listener checks membership in
	 * these lists to choose the respawn point.
	 */
	public ArrayList<Player> p1 = new ArrayList<Player>();
	public ArrayList<Player> p2 = new ArrayList<Player>();

	/**
	 * Static map from one Player to another, shared through the class rather than held per plugin
	 * instance.
	 */
	public static HashMap<Player, Player> lastDamage = new HashMap<Player, Player>();

	public void onEnable() {
		registerEvents();
		registerCommands();

		// saveDefaultConfig writes the bundled config file only when none exists yet, so an edited
		// config is kept.
		getConfig().options().copyDefaults(true);
		saveDefaultConfig();

		// Must be registered before tpToFallBackServer can send on this channel.
		Bukkit.getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");

		// Both spawn worlds set means the arena is configured: the state is RESTARTING for 100
		// ticks (five seconds at the normal 20 ticks per second) and then WAITING, so start()
		// cannot begin a match during that delay. Otherwise the state is UN_SETUP, which also
		// fails the guard in start().
		if (getConfig().getString("Spawn1.World") != null
				&& getConfig().getString("Spawn2.World") != null) {
			Gamestate.setGamestate(Gamestate.RESTARTING);
			Bukkit.getScheduler().scheduleSyncDelayedTask(this,
					new Runnable() {
						public void run() {
							Gamestate.setGamestate(Gamestate.WAITING);
						}
					}, 100);
		} else {
			Gamestate.setGamestate(Gamestate.UN_SETUP);
		}
		Bukkit.getConsoleSender().sendMessage(
				"§d------------------------------------");
		Bukkit.getConsoleSender().sendMessage(
				"     §e[Quick-1v1] §aBy: SampleMaker");
		Bukkit.getConsoleSender().sendMessage(
				"           §e[Version: 1.6]");
		Bukkit.getConsoleSender().sendMessage(" ");
		Bukkit.getConsoleSender().sendMessage(
				"  §f§lYou§c§lTube: §ahttp://videos.example/SampleMaker");
		Bukkit.getConsoleSender().sendMessage(
				"§d------------------------------------");
	}

	public void onDisable() {

	}

	/**
	 * Built at construction like noPerm; get returns an Object, and string concatenation turns a
	 * missing key's null into the word null.
	 */
	public String prefix = ("§7❙ " + getConfig().get("Messages.prefix") + " §7❘ ")
			.replace("&", "§");

	/**
	 * Listeners built with this instance can reach the plugin's shared fields; each is registered
	 * with this plugin as its owner.
	 */
	public void registerEvents() {

		Bukkit.getPluginManager().registerEvents(new BlockBreak(), this);
		Bukkit.getPluginManager().registerEvents(new BlockPlace(), this);
		Bukkit.getPluginManager().registerEvents(new damage(), this);
		Bukkit.getPluginManager().registerEvents(new food(), this);
		Bukkit.getPluginManager().registerEvents(new death(this), this);
		Bukkit.getPluginManager().registerEvents(new join(this), this);
		Bukkit.getPluginManager().registerEvents(new login(), this);
		Bukkit.getPluginManager().registerEvents(new move(), this);
		Bukkit.getPluginManager().registerEvents(new ping(this), this);
		Bukkit.getPluginManager().registerEvents(new quit(this), this);
		Bukkit.getPluginManager().registerEvents(new respawn(this), this);

	}

	/**
	 * Each name must be declared in the plugin description, since getCommand returns null
	 * otherwise; ping and globalping get separate instances of the same executor class.
	 */
	public void registerCommands() {

		getCommand("1v1").setExecutor(new onevone(this));
		getCommand("fix").setExecutor(new fix(this));
		getCommand("ping").setExecutor(new globalping(this));
		getCommand("globalping").setExecutor(new globalping(this));
		getCommand("leave").setExecutor(new leave(this));

	}

	/**
	 * Writes a Connect request followed by the target server name as two UTF strings, the
	 * BungeeCord plugin-message format for moving a player to another server, and sends it through
	 * the player on the channel registered in onEnable.
	 */
	public void tpToFallBackServer(Player p, String servername) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		try {
			out.writeUTF("Connect");
			out.writeUTF(servername);
		} catch (IOException e) {

		}
		p.sendPluginMessage(this, "BungeeCord", b.toByteArray());
	}

	/**
	 * Returns 0 when the reflective read fails, after printing the stack trace, so a caller sees
	 * the same value for a failure and for a real 0 ms ping.
	 */
	public int getPing(Player p) {
		int ping = 0;
		try {
			ping = getPlayerPing(p);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return ping;
	}

	// Reads the ping field of the server-side player handle via reflection
	public int getPlayerPing(Player player) throws Exception {
		// The class name is built from the version segment, for example
		// org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer; getHandle returns the server's own
		// player object, and getField finds only a public field named ping. Any reflective failure
		// propagates to getPing.
		Class<?> craftPlayer = Class.forName("org.bukkit.craftbukkit."
				+ getServerVersion() + ".entity.CraftPlayer");
		Object converted = craftPlayer.cast(player);
		Method handle = converted.getClass().getMethod("getHandle");
		Object entityPlayer = handle.invoke(converted);
		Field pingField = entityPlayer.getClass().getField("ping");
		return pingField.getInt(entityPlayer);
	}

	// Version segment of the server package name, e.g. v1_8_R3, or empty if none
	public String getServerVersion() {
		// The server class's package ends in the version, so only the text after the last dot is
		// tested: v1_8_R3 matches as v, 1, _, 8, _, then R3, while a package ending in craftbukkit
		// fails the required digit and gives empty.
		Pattern versionPattern = Pattern.compile("(v|)[0-9][_.][0-9][_.][R0-9]*");
		String pkg = Bukkit.getServer().getClass().getPackage().getName();
		String version = pkg.substring(pkg.lastIndexOf('.') + 1);
		if (!versionPattern.matcher(version).matches()) {
			version = "";
		}
		return version;
	}

	/**
	 * giveKit calls this first, and each cancel path of the countdown calls it to strip the kit
	 * again.
	 */
	public void clearInv(Player p) {
		p.getInventory().clear();
		p.getInventory().setHelmet(null);
		p.getInventory().setChestplate(null);
		p.getInventory().setLeggings(null);
		p.getInventory().setBoots(null);
	}

	/**
	 * Each item type comes from a config string compared without regard to case; a value that
	 * matches none of the listed names leaves that slot empty, because clearInv ran first. Slots
	 * are 0 bow, 1 sword, 2 fishing rod, 3 arrows.
	 */
	public void giveKit(Player p) {
		clearInv(p);
		p.getInventory().setItem(0, new ItemStack(Material.BOW));

		if (getConfig().getString("Game.SwordType").equalsIgnoreCase("Gold")) {
			p.getInventory().setItem(1, new ItemStack(Material.GOLD_SWORD));
		} else if (getConfig().getString("Game.SwordType").equalsIgnoreCase(
				"Wood")) {
			p.getInventory().setItem(1, new ItemStack(Material.WOOD_SWORD));
		} else if (getConfig().getString("Game.SwordType").equalsIgnoreCase(
				"Stone")) {
			p.getInventory().setItem(1, new ItemStack(Material.STONE_SWORD));
		} else if (getConfig().getString("Game.SwordType").equalsIgnoreCase(
				"Iron")) {
			p.getInventory().setItem(1, new ItemStack(Material.IRON_SWORD));
		} else if (getConfig().getString("Game.SwordType").equalsIgnoreCase(
				"Diamond")) {
			p.getInventory().setItem(1, new ItemStack(Material.DIAMOND_SWORD));
		}

		p.getInventory().setItem(2, new ItemStack(Material.FISHING_ROD));
		// The arrow count is Game.ArrowsAmount read as an int; getInt gives 0 when the key is
		// missing.
		p.getInventory().setItem(3,
				new ItemStack(Material.ARROW, getConfig().getInt(
						"Game.ArrowsAmount")));

		// Each armour piece follows the same pattern with the names Leather, Chain, Gold, Iron and
		// Diamond.
		if (getConfig().getString("Game.HelmetType")
				.equalsIgnoreCase("Leather")) {
			p.getInventory()
					.setHelmet(new ItemStack(Material.LEATHER_HELMET));
		} else if (getConfig().getString("Game.HelmetType").equalsIgnoreCase(
				"Chain")) {
			p.getInventory().setHelmet(
					new ItemStack(Material.CHAINMAIL_HELMET));
		} else if (getConfig().getString("Game.HelmetType").equalsIgnoreCase(
				"Gold")) {
			p.getInventory().setHelmet(new ItemStack(Material.GOLD_HELMET));
		} else if (getConfig().getString("Game.HelmetType").equalsIgnoreCase(
				"Iron")) {
			p.getInventory().setHelmet(new ItemStack(Material.IRON_HELMET));
		} else if (getConfig().getString("Game.HelmetType").equalsIgnoreCase(
				"Diamond")) {
			p.getInventory()
					.setHelmet(new ItemStack(Material.DIAMOND_HELMET));
		}

		if (getConfig().getString("Game.ChestplateType").equalsIgnoreCase(
				"Leather")) {
			p.getInventory().setChestplate(
					new ItemStack(Material.LEATHER_CHESTPLATE));
		} else if (getConfig().getString("Game.ChestplateType")
				.equalsIgnoreCase("Chain")) {
			p.getInventory().setChestplate(
					new ItemStack(Material.CHAINMAIL_CHESTPLATE));
		} else if (getConfig().getString("Game.ChestplateType")
				.equalsIgnoreCase("Gold")) {
			p.getInventory().setChestplate(
					new ItemStack(Material.GOLD_CHESTPLATE));
		} else if (getConfig().getString("Game.ChestplateType")
				.equalsIgnoreCase("Iron")) {
			p.getInventory().setChestplate(
					new ItemStack(Material.IRON_CHESTPLATE));
		} else if (getConfig().getString("Game.ChestplateType")
				.equalsIgnoreCase("Diamond")) {
			p.getInventory().setChestplate(
					new ItemStack(Material.DIAMOND_CHESTPLATE));
		}

		if (getConfig().getString("Game.LeggingsType").equalsIgnoreCase(
				"Leather")) {
			p.getInventory().setLeggings(
					new ItemStack(Material.LEATHER_LEGGINGS));
		} else if (getConfig().getString("Game.LeggingsType").equalsIgnoreCase(
				"Chain")) {
			p.getInventory().setLeggings(
					new ItemStack(Material.CHAINMAIL_LEGGINGS));
		} else if (getConfig().getString("Game.LeggingsType").equalsIgnoreCase(
				"Gold")) {
			p.getInventory()
					.setLeggings(new ItemStack(Material.GOLD_LEGGINGS));
		} else if (getConfig().getString("Game.LeggingsType").equalsIgnoreCase(
				"Iron")) {
			p.getInventory()
					.setLeggings(new ItemStack(Material.IRON_LEGGINGS));
		} else if (getConfig().getString("Game.LeggingsType").equalsIgnoreCase(
				"Diamond")) {
			p.getInventory().setLeggings(
					new ItemStack(Material.DIAMOND_LEGGINGS));
		}

		if (getConfig().getString("Game.BootsType").equalsIgnoreCase("Leather")) {
			p.getInventory().setBoots(new ItemStack(Material.LEATHER_BOOTS));
		} else if (getConfig().getString("Game.BootsType").equalsIgnoreCase(
				"Chain")) {
			p.getInventory().setBoots(new ItemStack(Material.CHAINMAIL_BOOTS));
		} else if (getConfig().getString("Game.BootsType").equalsIgnoreCase(
				"Gold")) {
			p.getInventory().setBoots(new ItemStack(Material.GOLD_BOOTS));
		} else if (getConfig().getString("Game.BootsType").equalsIgnoreCase(
				"Iron")) {
			p.getInventory().setBoots(new ItemStack(Material.IRON_BOOTS));
		} else if (getConfig().getString("Game.BootsType").equalsIgnoreCase(
				"Diamond")) {
			p.getInventory().setBoots(new ItemStack(Material.DIAMOND_BOOTS));
		}
		p.playSound(p.getLocation(), Sound.ITEM_PICKUP, 1, 1);
	}

	/**
	 * The loop runs once per online player, and each pass sets ROUND_COUNTDOWN, so further calls
	 * fail this guard while the countdown runs.
	 */
	public void start() {
		if (Gamestate.getCurrentGamestate() == Gamestate.WAITING
				&& Bukkit.getOnlinePlayers().length == 2) {

			for (final Player players : Bukkit.getOnlinePlayers()) {
				Gamestate.setGamestate(Gamestate.ROUND_COUNTDOWN);
				giveKit(players);
				players.sendMessage(prefix + "§a10 seconds until the game starts!");
				// The experience level shows the seconds left; each scheduled step lowers it by
				// one, 20 ticks after the previous step.
				players.setLevel(10);

				// Each step checks the player count again when it runs. If it is no longer two,
				// every pending task of this plug-in is cancelled, so both players' remaining steps
				// stop. The state returns to WAITING, and this player's level and inventory are
				// reset.
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
					public void run() {
						if (Bukkit.getOnlinePlayers().length == 2) {
							players.setLevel(9);
						} else {
							Bukkit.getScheduler().cancelTasks(Main.this);
							Gamestate.setGamestate(Gamestate.WAITING);
							players.setLevel(10);
							clearInv(players);
						}
					}
				}, 20);
				// The steps at 40, 60 and 80 ticks repeat the same player-count check and only
				// lower the level.
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
					@Override
					public void run() {
						if (Bukkit.getOnlinePlayers().length == 2) {
							players.setLevel(8);
						} else {
							Bukkit.getScheduler().cancelTasks(Main.this);
							Gamestate.setGamestate(Gamestate.WAITING);
							players.setLevel(10);
							clearInv(players);
						}
					}
				}, 40);
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
					@Override
					public void run() {
						if (Bukkit.getOnlinePlayers().length == 2) {
							players.setLevel(7);
						} else {
							Bukkit.getScheduler().cancelTasks(Main.this);
							Gamestate.setGamestate(Gamestate.WAITING);
							players.setLevel(10);
							clearInv(players);
						}
					}
				}, 60);
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
					@Override
					public void run() {
						if (Bukkit.getOnlinePlayers().length == 2) {
							players.setLevel(6);
						} else {
							Bukkit.getScheduler().cancelTasks(Main.this);
							Gamestate.setGamestate(Gamestate.WAITING);
							players.setLevel(10);
							clearInv(players);
						}
					}
				}, 80);
				// At 100 ticks a chat message joins the level change; from 140 ticks on, each step
				// also plays a sound.
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
					@Override
					public void run() {
						if (Bukkit.getOnlinePlayers().length == 2) {
							players.sendMessage(prefix + "§a5 seconds until the game starts!");
							players.setLevel(5);
						} else {
							Bukkit.getScheduler().cancelTasks(Main.this);
							Gamestate.setGamestate(Gamestate.WAITING);
							players.setLevel(10);
							clearInv(players);
						}
					}
				}, 100);
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
					@Override
					public void run() {
						if (Bukkit.getOnlinePlayers().length == 2) {
							players.sendMessage(prefix + "§a4 seconds until the game starts!");
							players.setLevel(4);
						} else {
							Bukkit.getScheduler().cancelTasks(Main.this);
							Gamestate.setGamestate(Gamestate.WAITING);
							players.setLevel(10);
							clearInv(players);
						}
					}
				}, 120);
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
					@Override
					public void run() {
						if (Bukkit.getOnlinePlayers().length == 2) {
							players.sendMessage(prefix + "§a3 seconds until the game starts!");
							players.playSound(players.getLocation(), Sound.CHICKEN_EGG_POP, 1, 1);
							players.setLevel(3);
						} else {
							Bukkit.getScheduler().cancelTasks(Main.this);
							Gamestate.setGamestate(Gamestate.WAITING);
							players.setLevel(10);
							clearInv(players);
						}
					}
				}, 140);
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
					@Override
					public void run() {
						if (Bukkit.getOnlinePlayers().length == 2) {
							players.sendMessage(prefix + "§a2 seconds until the game starts!");
							players.playSound(players.getLocation(), Sound.CHICKEN_EGG_POP, 1, 1);
							players.setLevel(2);
						} else {
							Bukkit.getScheduler().cancelTasks(Main.this);
							Gamestate.setGamestate(Gamestate.WAITING);
							players.setLevel(10);
							clearInv(players);
						}
					}
				}, 160);
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
					@Override
					public void run() {
						if (Bukkit.getOnlinePlayers().length == 2) {
							players.sendMessage(prefix + "§a1 seconds until the game starts!");
							players.playSound(players.getLocation(), Sound.CHICKEN_EGG_POP, 1, 1);
							players.setLevel(1);
						} else {
							Bukkit.getScheduler().cancelTasks(Main.this);
							Gamestate.setGamestate(Gamestate.WAITING);
							players.setLevel(10);
							clearInv(players);
						}
					}
				}, 180);
				// Final step at 200 ticks, ten seconds after start: each player's task sets ROUND,
				// so the state is set once per player, and the start text comes from
				// Messages.start with & turned into §.
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
					@Override
					public void run() {
						if (Bukkit.getOnlinePlayers().length == 2) {
							Gamestate.setGamestate(Gamestate.ROUND);
							players.playSound(players.getLocation(), Sound.ORB_PICKUP, 1, 1);
							players.sendMessage(prefix + getConfig().getString("Messages.start")
									.replace("&", "§"));
							players.setLevel(0);
						} else {
							Bukkit.getScheduler().cancelTasks(Main.this);
							Gamestate.setGamestate(Gamestate.WAITING);
							players.setLevel(10);
							clearInv(players);
						}
					}
				}, 200);
			}
		}
	}
}
