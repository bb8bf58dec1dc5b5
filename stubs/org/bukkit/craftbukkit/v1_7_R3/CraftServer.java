// Stand-in for a Minecraft server (see README): loads the plug-in from plugin.yml, runs 20 ticks a
// second and plays the players from console lines. No Minecraft behaviour beyond what the jobs need.
package org.bukkit.craftbukkit.v1_7_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_7_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class CraftServer {

	public final File folder;
	public final PrintStream out;
	public final Map<?, ?> description;
	public final Map<String, Command> commands = new LinkedHashMap<String, Command>();
	public final PluginManager pluginManager = new PluginManager();
	public final Messenger messenger = new Messenger();
	/**
	 * One fixed world with its spawn at 0.5, 64, 0.5, where a real server loads its worlds from
	 * disk.
	 */
	public final World world = new World("world", 0.5, 64, 0.5);
	public final List<CraftPlayer> online = new ArrayList<CraftPlayer>();
	public final Set<String> ops = new HashSet<String>();
	/** Players the proxy is moving to another server; they quit here on the next tick. */
	public final List<CraftPlayer> moving = new ArrayList<CraftPlayer>();
	/** Console lines not taken yet. */
	public final Queue<String> input = new ConcurrentLinkedQueue<String>();
	public final CommandSender console = new CommandSender() {
		public String getName() {
			return "CONSOLE";
		}

		public void sendMessage(String message) {
			out.println(message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}
	};
	private final BukkitScheduler scheduler = new BukkitScheduler();
	public final JavaPlugin plugin;
	private boolean running = true;
	private long resume;

	/** Starts the plug-in that plugin.yml names, with its data in folder/plugins/NAME/. */
	public CraftServer(File folder, PrintStream out) throws ReflectiveOperationException {
		this.folder = folder;
		this.out = out;
		Bukkit.setServer(this);
		description = (Map<?, ?>) new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		for (Map.Entry<?, ?> c : ((Map<?, ?>) description.get("commands")).entrySet()) {
			Object usage = c.getValue() instanceof Map ? ((Map<?, ?>) c.getValue()).get("usage") : null;
			commands.put(c.getKey().toString(), new Command(c.getKey().toString(), usage == null ? "/" + c.getKey() : usage.toString()));
		}
		plugin = (JavaPlugin) Class.forName(description.get("main").toString()).newInstance();
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		final CraftServer server = new CraftServer(new File("."),
				new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		Thread reader = new Thread() {
			public void run() {
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
				try {
					for (String line; (line = in.readLine()) != null;) {
						server.input.add(line);
					}
				} catch (IOException e) {
					e.printStackTrace(server.out);
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
		while (server.isRunning()) {
			server.tick();
			Thread.sleep(50);
		}
	}

	public boolean isRunning() {
		return running;
	}

	/** Takes the console lines that have come in, then runs one tick. */
	public void tick() {
		for (String line; running && scheduler.getCurrentTick() >= resume && (line = input.poll()) != null;) {
			try {
				console(line.trim());
			} catch (RuntimeException e) {
				out.println("Bad console line '" + line + "': " + e);
			}
		}
		for (CraftPlayer p : new ArrayList<CraftPlayer>(moving)) {
			if (online.contains(p)) {
				quit(p);
			}
		}
		moving.clear();
		if (running) {
			scheduler.tick();
		}
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public void broadcastMessage(String message) {
		for (Player p : online) {
			p.sendMessage(message);
		}
	}

	public void shutdown() {
		if (running) {
			running = false;
			scheduler.cancelAllTasks();
			plugin.onDisable();
			out.println("Server stopped");
		}
	}

	public CraftPlayer player(String name) {
		for (CraftPlayer p : online) {
			if (p.getName().equals(name)) {
				return p;
			}
		}
		throw new IllegalArgumentException(name + " is not online");
	}

	private void console(String line) {
		String[] a = line.split("\\s+");
		if (line.isEmpty()) {
			return;
		} else if (a[0].equals("join")) {
			join(a[1], a.length > 2 ? Integer.parseInt(a[2]) : 0);
		} else if (a[0].equals("quit")) {
			quit(player(a[1]));
		} else if (a[0].equals("op")) {
			ops.add(a[1]);
		} else if (a[0].equals("cmd")) {
			dispatch(player(a[1]), String.join(" ", Arrays.copyOfRange(a, 2, a.length)));
		} else if (a[0].equals("move")) {
			CraftPlayer p = player(a[1]);
			Location from = p.getLocation();
			Location to = new Location(p.getWorld(), Double.parseDouble(a[2]), Double.parseDouble(a[3]),
					Double.parseDouble(a[4]), a.length > 6 ? Float.parseFloat(a[5]) : from.getYaw(),
					a.length > 6 ? Float.parseFloat(a[6]) : from.getPitch());
			PlayerMoveEvent e = pluginManager.callEvent(new PlayerMoveEvent(p, from, to));
			if (!e.isCancelled()) {
				p.teleport(e.getTo());
			}
			out.println(p.getName() + " stands at " + p.getLocation());
		} else if (a[0].equals("hit")) {
			damage(player(a[2]), player(a[1]), Double.parseDouble(a[3]));
		} else if (a[0].equals("cactus")) {
			damage(player(a[1]), null, Double.parseDouble(a[2]));
		} else if (a[0].equals("shoot")) {
			player(a[1]);
			Projectile arrow = pluginManager.callEvent(new ProjectileHitEvent(new Projectile())).getEntity();
			out.println(a[1] + "'s arrow " + (arrow.isValid() ? "is still there" : "is gone"));
		} else if (a[0].equals("break") || a[0].equals("place")) {
			player(a[1]);
			Event e = pluginManager.callEvent(a[0].equals("break") ? new BlockBreakEvent() : new BlockPlaceEvent());
			out.println(a[1] + "'s block " + a[0] + (e.isCancelled() ? " was cancelled" : " happened"));
		} else if (a[0].equals("hunger")) {
			CraftPlayer p = player(a[1]);
			FoodLevelChangeEvent e = pluginManager.callEvent(new FoodLevelChangeEvent(p.getFoodLevel() - 1));
			if (!e.isCancelled()) {
				p.setFoodLevel(e.getFoodLevel());
			}
			out.println(a[1] + " has food " + p.getFoodLevel());
		} else if (a[0].equals("list")) {
			ServerListPingEvent e = pluginManager.callEvent(new ServerListPingEvent("A Minecraft Server"));
			out.println("MOTD " + e.getMotd() + ", " + online.size() + " players online");
		} else if (a[0].equals("show")) {
			out.println(player(a[1]));
		} else if (a[0].equals("wait")) {
			resume = scheduler.getCurrentTick() + Long.parseLong(a[1]);
		} else if (a[0].equals("stop")) {
			shutdown();
		} else {
			dispatch(console, line);
		}
	}

	private void join(String name, int ping) {
		CraftPlayer p = new CraftPlayer(this, name, ping);
		PlayerLoginEvent login = pluginManager.callEvent(new PlayerLoginEvent(p));
		if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
			out.println(name + " was refused: " + login.getKickMessage());
			return;
		}
		online.add(p);
		PlayerJoinEvent e = pluginManager.callEvent(new PlayerJoinEvent(p, name + " joined the game"));
		if (e.getJoinMessage() != null) {
			broadcastMessage(e.getJoinMessage());
		}
	}

	private void quit(CraftPlayer p) {
		PlayerQuitEvent e = pluginManager.callEvent(new PlayerQuitEvent(p, p.getName() + " left the game"));
		if (e.getQuitMessage() != null) {
			broadcastMessage(e.getQuitMessage());
		}
		online.remove(p);
	}

	/** A player's command; an executor that returns false sends the command's usage. */
	private void dispatch(CommandSender sender, String text) {
		String[] a = text.split("\\s+");
		// Finds the command by its lower-cased label only; unlike Bukkit, it reads no aliases and
		// checks no permission from plugin.yml, so the executor must do every check.
		Command c = commands.get(a[0].toLowerCase());
		if (c == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		try {
			if (!c.getExecutor().onCommand(sender, c, a[0], Arrays.copyOfRange(a, 1, a.length))) {
				sender.sendMessage(c.getUsage());
			}
		} catch (RuntimeException e) {
			e.printStackTrace(out);
			sender.sendMessage("An internal error occurred while attempting to perform this command");
		}
	}

	/** A hit by attacker, or by a cactus when attacker is null; the victim dies at 0 health. */
	private void damage(CraftPlayer victim, CraftPlayer attacker, double damage) {
		EntityDamageEvent e = pluginManager.callEvent(attacker == null ? new EntityDamageByBlockEvent(victim, damage)
				: new EntityDamageByEntityEvent(attacker, victim, damage));
		if (e.isCancelled()) {
			out.println("The damage to " + victim.getName() + " was cancelled");
			return;
		}
		// The event's full damage comes off health with no armour reduction, unlike Minecraft, and
		// each worn piece then loses just the event's damage, 1 unless a listener changes it.
		victim.setHealth(Math.max(0, victim.getHealth() - e.getDamage()));
		for (ItemStack armour : victim.getInventory().getArmorContents()) {
			if (armour != null) {
				PlayerItemDamageEvent wear = pluginManager.callEvent(new PlayerItemDamageEvent(victim, armour, 1));
				if (!wear.isCancelled()) {
					armour.setDurability((short) (armour.getDurability() + wear.getDamage()));
				}
			}
		}
		out.println(victim.getName() + " has " + victim.getHealth() + " health");
		if (victim.getHealth() > 0) {
			return;
		}
		victim.killer = attacker;
		List<ItemStack> drops = new ArrayList<ItemStack>();
		for (ItemStack[] part : new ItemStack[][] { victim.getInventory().getContents(),
				victim.getInventory().getArmorContents() }) {
			for (ItemStack item : part) {
				if (item != null) {
					drops.add(item);
				}
			}
		}
		PlayerDeathEvent death = pluginManager.callEvent(new PlayerDeathEvent(victim, drops, victim.getName()
				+ (attacker == null ? " was pricked to death" : " was slain by " + attacker.getName())));
		if (death.getDeathMessage() != null) {
			broadcastMessage(death.getDeathMessage());
		}
		if (!drops.isEmpty()) {
			out.println(victim.getName() + " dropped " + drops);
		}
	}

	/** What Player.spigot().respawn() does for a dead player. */
	public void respawn(CraftPlayer p) {
		PlayerRespawnEvent e = pluginManager.callEvent(new PlayerRespawnEvent(p, world.getSpawnLocation()));
		p.setHealth(20);
		p.teleport(e.getRespawnLocation());
		out.println(p.getName() + " respawned at " + p.getLocation());
	}
}
