/*
 * Runs the plug-in inside the tick-driven CraftServer and checks the arena's whole life: setup
 * from config.yml, the commands, joining slots, the 200-tick countdown, the round, death or quit,
 * and the timed move to the lobby and shutdown. Each test queues console lines with run, advances
 * time with ticks, and compares what players and the console were sent, all captured in log.
 * Gamestate is one static value shared by every server and test, so each test first starts a fresh
 * server. Some tests set the state by hand to check a listener in every state.
 */
package net.quarelin.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_7_R3.CraftServer;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.yaml.snakeyaml.Yaml;

/**
 * Drives the plug-in through the stand-in server: console lines in, what players and the console
 * got out.
 */
public class ArenaTest {

	/**
	 * Every plug-in message starts with this; a line sent to a player shows in the log as "[Name]
	 * " + PREFIX + text.
	 */
	private static final String PREFIX = "§7❙ §6Quick-1v1 §7❘ ";
	/**
	 * Both spawns in Location.toString form (world, x, y, z, yaw, pitch), matching the Spawn1 and
	 * Spawn2 sections that start(true) writes.
	 */
	private static final String SPAWN1 = "world 10.0 65.0 10.0 90.0 0.0";
	private static final String SPAWN2 = "world -10.0 65.0 -10.0 270.0 0.0";

	/**
	 * Gives each test its own temporary directory, removed afterwards.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	/**
	 * Collects everything the server prints, across restarts; ticks empties it first, so each call
	 * returns only the output of its own ticks.
	 */
	private final ByteArrayOutputStream log = new ByteArrayOutputStream();
	private File folder;
	private CraftServer server;

	/** Starts a server on a new folder; with spawns, its config.yml holds both. */
	private void start(boolean spawns) throws Exception {
		// A new folder on every start, so a second start in one test never sees the first server's
		// config.yml.
		folder = dir.newFolder();
		if (spawns) {
			config().getParentFile().mkdirs();
			// Written before the server exists, because the CraftServer constructor enables the
			// plug-in at once and it reads the spawns then.
			Files.write(config().toPath(), ("Spawn1: {World: world, X: 10.0, Y: 65.0, Z: 10.0, Yaw: 90.0, Pitch: 0.0}\n"
					+ "Spawn2: {World: world, X: -10.0, Y: 65.0, Z: -10.0, Yaw: 270.0, Pitch: 0.0}\n").getBytes("UTF-8"));
		}
		server = new CraftServer(folder, new PrintStream(log, true, "UTF-8"));
	}

	private File config() {
		return new File(folder, "plugins/1v1/config.yml");
	}

	/** A set-up arena, in WAITING. */
	private void waiting() throws Exception {
		start(true);
		// A server with spawns starts in RESTARTING and reaches WAITING on its 100th tick.
		ticks(100);
	}

	/** Ann and Bob in ROUND, 200 ticks after they joined. */
	private void round() throws Exception {
		waiting();
		run("join Ann", "join Bob");
		// The joins take one tick, so 1 + 199 = 200 ticks, the full 10-second countdown at 20
		// ticks a second.
		ticks(199);
		assertEquals(Gamestate.ROUND, Gamestate.getCurrentGamestate());
	}

	/** Hands the lines to the console and runs one tick; returns what was printed. */
	private String run(String... lines) throws Exception {
		// Lines are only queued; the single tick below runs them all, in order, before the
		// scheduler's tick.
		server.input.addAll(Arrays.asList(lines));
		return ticks(1);
	}

	private String ticks(int n) throws Exception {
		// Reset first, so only what these n ticks print is returned.
		log.reset();
		for (int i = 0; i < n; i++) {
			server.tick();
		}
		return log.toString("UTF-8");
	}

	@Test
	public void startWritesConfigAndWaitsForSetup() throws Exception {
		start(false);
		// Read from log directly: the version line is printed while the constructor enables the
		// plug-in, before any tick.
		assertTrue(log.toString("UTF-8").contains("§e[Version: 1.6]"));
		assertEquals(Gamestate.UN_SETUP, Gamestate.getCurrentGamestate());
		// With no config.yml on disk, the file the plug-in saves equals the bundled default
		// config.yml byte for byte.
		assertEquals(new String(Files.readAllBytes(Paths.get(getClass().getResource("/config.yml").toURI())), "UTF-8"),
				new String(Files.readAllBytes(config().toPath()), "UTF-8"));
		for (String c : new String[] { "1v1", "fix", "ping", "globalping", "leave" }) {
			assertNotNull(c, server.commands.get(c).getExecutor());
		}
		assertTrue(Bukkit.getMessenger().isOutgoingChannelRegistered(server.plugin, "BungeeCord"));

		// A second server with both spawns stays in RESTARTING for 99 ticks and reaches WAITING on
		// exactly the 100th.
		start(true);
		assertEquals(Gamestate.RESTARTING, Gamestate.getCurrentGamestate());
		ticks(99);
		assertEquals(Gamestate.RESTARTING, Gamestate.getCurrentGamestate());
		ticks(1);
		assertEquals(Gamestate.WAITING, Gamestate.getCurrentGamestate());
	}

	@Test
	public void setupCommandNeedsPermission() throws Exception {
		start(false);
		// Ann is not op yet, so the 1v1 command answers with the permission message.
		assertTrue(run("join Ann", "cmd Ann 1v1").contains("[Ann] " + PREFIX + "§cYou do not have permission to do that!\n"));
		String help = run("op Ann", "cmd Ann 1v1");
		assertTrue(help.contains("/1v1 setspawn1") && help.contains("/1v1 setspawn2"));
		assertEquals(4, help.split("\n").length);
	}

	@Test
	public void setspawnSavesWhereThePlayerStands() throws Exception {
		start(false);
		// Each move sets Ann's position and look before the setspawn that follows, and nothing
		// cancels it in UN_SETUP, so spawn 1 is 10 65 10 facing 90 and spawn 2 is -10 65 -10
		// facing 270.
		String out = run("join Ann", "op Ann", "move Ann 10 65 10 90 0", "cmd Ann 1v1 setspawn1",
				"move Ann -10 65 -10 270 0", "cmd Ann 1v1 setspawn2", "cmd Ann 1v1 setspawn3");
		assertTrue(out.contains("Spawn 1 location has been set!") && out.contains("Spawn 2 location has been set!"));
		// The unknown subcommand makes the executor return false, so the server's last line is the
		// usage from plugin.yml.
		assertTrue(out.endsWith("[Ann] /1v1 [setspawn1|setspawn2]\n"));
		Map<?, ?> saved = (Map<?, ?>) new Yaml().load(new String(Files.readAllBytes(config().toPath()), "UTF-8"));
		assertEquals("{World=world, X=10.0, Y=65.0, Z=10.0, Yaw=90.0, Pitch=0.0}", saved.get("Spawn1").toString());
		assertEquals("{World=world, X=-10.0, Y=65.0, Z=-10.0, Yaw=270.0, Pitch=0.0}", saved.get("Spawn2").toString());
	}

	@Test
	public void fixRedrawsTheSenderForEveryPlayer() throws Exception {
		start(false);
		run("join Ann", "join Bob", "op Ann");
		String fixed = "[Ann] " + PREFIX + "§aYou have been fixed!\n";
		assertEquals("[Bob] can't see Ann\n" + fixed + "[Bob] sees Ann again\n" + fixed, run("cmd Ann fix"));
	}

	@Test
	public void pingShowsThePlayersPing() throws Exception {
		start(false);
		// The number after the name sets the player's ping; 42 is then reported by both ping and
		// globalping.
		run("join Ann 42");
		assertEquals("[Ann] " + PREFIX + "§cYou do not have permission to do that!\n", run("cmd Ann ping"));
		assertEquals("[Ann] " + PREFIX + "§eYour ping is: §a42\n[Ann] " + PREFIX + "§eYour ping is: §a42\n",
				run("op Ann", "cmd Ann ping", "cmd Ann globalping"));
	}

	@Test
	public void leaveSendsThePlayerToTheFallBackServer() throws Exception {
		start(false);
		run("join Ann");
		// The BungeeCord line comes first and the quit follows in the same tick, because the
		// server takes moved players off only after the console lines.
		assertEquals("[BungeeCord] Ann -> Connect lobby\n[Ann] " + PREFIX + "§eAnn has left the game!\n", run("cmd Ann leave"));
		assertEquals(0, Bukkit.getOnlinePlayers().length);
	}

	@Test
	public void joinTakesASlotAndItsSpawn() throws Exception {
		start(false);
		// In UN_SETUP the login is allowed, but the player is told the arena still needs setup.
		assertTrue(run("join Ann").contains("[Ann] " + PREFIX + "§cThis game is waiting for setup!"));

		waiting();
		// The first joiner gets slot 1: SPAWN1, full health and food, level 10 and no kit yet;
		// Bob's join then takes SPAWN2.
		assertEquals("[Ann] " + PREFIX + "§eAnn has joined the game!\n", run("join Ann"));
		assertEquals("Ann at " + SPAWN1 + ", health 20.0, food 20, level 10, SURVIVAL, slots, armour [null, null, null, null], can't see\n",
				run("show Ann"));
		assertTrue(run("join Bob", "show Bob").contains("Bob at " + SPAWN2));
	}

	@Test
	public void countdownGivesTheKitAndStartsTheRound() throws Exception {
		waiting();
		// Bob's join fills the second slot and starts the countdown in the same tick, so his first
		// show already lists the kit and the 10-second message.
		String out = run("join Ann", "join Bob", "show Bob");
		assertEquals(Gamestate.ROUND_COUNTDOWN, Gamestate.getCurrentGamestate());
		assertTrue(out.contains("[Bob] " + PREFIX + "§a10 seconds until the game starts!"));
		assertTrue(out.contains("level 10, SURVIVAL, slots 0: BOW x1 1: IRON_SWORD x1 2: FISHING_ROD x1 3: ARROW x16, "
				+ "armour [IRON_BOOTS x1, CHAINMAIL_LEGGINGS x1, IRON_CHESTPLATE x1, CHAINMAIL_HELMET x1]"));
		// 1 + 99 = 100 ticks after the joins the 5-second message is the last line, and the
		// experience level counts the seconds down with it.
		assertTrue(ticks(99).endsWith("[Bob] " + PREFIX + "§a5 seconds until the game starts!\n"));
		assertTrue(run("show Ann").startsWith("Ann at " + SPAWN1 + ", health 20.0, food 20, level 5,"));
		// 1 + 99 + 1 + 99 = 200 ticks after the joins the round starts, with a sound and a
		// message.
		out = ticks(99);
		assertEquals(Gamestate.ROUND, Gamestate.getCurrentGamestate());
		assertTrue(out.endsWith("[Bob] sound ORB_PICKUP\n[Bob] " + PREFIX + "§aThe game has started, good luck!\n"));
	}

	@Test
	public void countdownStopsWhenAPlayerLeaves() throws Exception {
		waiting();
		run("join Ann", "join Bob");
		final boolean[] otherPluginsTask = { false };
		// Another plug-in's task, due 100 ticks on: stopping the countdown must cancel only the
		// arena's tasks; 71 ticks pass before the first check and 101 before the second.
		server.getScheduler().scheduleSyncDelayedTask(new JavaPlugin(), () -> otherPluginsTask[0] = true, 100);
		ticks(50);
		run("quit Bob");
		ticks(20);
		assertEquals(Gamestate.WAITING, Gamestate.getCurrentGamestate());
		assertFalse(otherPluginsTask[0]);
		ticks(30);
		assertTrue(otherPluginsTask[0]);
		// With one player left no new countdown starts, and Ann's kit and countdown level are
		// reset.
		assertFalse(ticks(200).contains("seconds until"));
		assertTrue(run("show Ann").contains("level 10, SURVIVAL, slots, armour [null, null, null, null]"));
	}

	@Test
	public void playersStayOnTheirSpawnsDuringTheCountdown() throws Exception {
		waiting();
		// The regex removes every line sent to a player, leaving the console's position line; with
		// one player in WAITING the move goes through and keeps the old look of 90 and 0.
		assertEquals("Ann stands at world 3.0 65.0 3.0 90.0 0.0\n", run("join Ann", "move Ann 3 65 3").replaceAll("\\[.*\n", ""));
		// Bob's join starts the countdown, so his step to 0 65 0 is cancelled, while rising to y
		// 66 and turning to 0, 45 on the same x and z passes, since only x and z are held.
		assertTrue(run("join Bob", "move Bob 0 65 0", "move Bob -10 66 -10 0 45")
				.endsWith("Bob stands at " + SPAWN2 + "\nBob stands at world -10.0 66.0 -10.0 0.0 45.0\n"));
	}

	@Test
	public void loginsRefusedPastWaiting() throws Exception {
		start(false);
		for (Gamestate state : Gamestate.values()) {
			// Each state's name doubles as the player's name, so a refusal line starts with it.
			Gamestate.setGamestate(state);
			boolean open = state == Gamestate.WAITING || state == Gamestate.UN_SETUP;
			assertEquals(state.name(), open, !run("join " + state).contains(state + " was refused"));
		}
	}

	@Test
	public void motdShowsTheState() throws Exception {
		start(false);
		// Listed in the enum's order, so motd[state.ordinal()] is the expected text for that
		// state.
		String[] motd = { "§dSetup", "§aWaiting", "§eStarting", "§cIngame", "§cFinishing", "§4Restarting" };
		for (Gamestate state : Gamestate.values()) {
			Gamestate.setGamestate(state);
			assertEquals("MOTD " + motd[state.ordinal()] + ", 0 players online\n", run("list"));
		}
	}

	@Test
	public void damageOnlyInRoundAndSetup() throws Exception {
		start(false);
		run("join Ann", "join Bob");
		for (Gamestate state : Gamestate.values()) {
			// Ann hits Bob; in the two allowed states he takes 2 damage each, 4 in all from 20
			// health, so no death changes the state mid-loop.
			Gamestate.setGamestate(state);
			boolean allowed = state == Gamestate.ROUND || state == Gamestate.UN_SETUP;
			assertEquals(state.name(), allowed, !run("hit Ann Bob 1").contains("cancelled"));
			assertEquals(state.name(), allowed, !run("cactus Bob 1").contains("cancelled"));
		}
	}

	@Test
	public void roundRecordsTheAttackerAndKeepsItemsArrowsAndHunger() throws Exception {
		round();
		// Ann hits Bob for 5, taking his 20 health to 15; the finished countdown has left his
		// level at 0.
		assertTrue(run("hit Ann Bob 5", "show Bob").contains("health 15.0, food 20, level 0, SURVIVAL, slots 0: BOW x1 "
				+ "1: IRON_SWORD x1 2: FISHING_ROD x1 3: ARROW x16, armour [IRON_BOOTS x1, CHAINMAIL_LEGGINGS x1, IRON_CHESTPLATE x1, "));
		// lastDamage maps the victim to the player who last hit him.
		assertEquals(server.player("Ann"), Main.lastDamage.get(server.player("Bob")));
		// Ann's landed arrow is gone and Bob's food stays at 20 through the hunger event.
		assertEquals("Ann's arrow is gone\nBob has food 20\n", run("shoot Ann", "hunger Bob"));
	}

	@Test
	public void blocksProtectedButInSetup() throws Exception {
		start(false);
		run("join Ann");
		for (Gamestate state : Gamestate.values()) {
			Gamestate.setGamestate(state);
			String out = run("break Ann", "place Ann");
			assertEquals(state.name(), state != Gamestate.UN_SETUP, out.contains("break was cancelled"));
			assertEquals(state.name(), state != Gamestate.UN_SETUP, out.contains("place was cancelled"));
		}
	}

	@Test
	public void deathEndsTheRound() throws Exception {
		round();
		// Bob hits Ann for 7, leaving her 13 health, which both messages give as 6 hearts; then
		// Ann deals Bob 20 and he dies.
		String out = run("hit Bob Ann 7", "hit Ann Bob 20");
		assertTrue(out.contains("[Bob] " + PREFIX + "§eYour killer §3Ann §ehad §c6§c§l♥ §eleft!\n"));
		assertTrue(out.contains("[Ann] " + PREFIX + "§eYou killed §3Bob §ewith §c6§c§l♥ §eleft!\n"));
		assertTrue(out.contains("[Bob] " + PREFIX + "§aAnn has won the game!\n"));
		assertTrue(out.contains("[Bob] " + PREFIX + "§cThe server restarts in 10 seconds!\n"));
		// No drops line, so the drop list is empty when the server checks it.
		assertFalse(out.contains("dropped"));
		assertEquals(Gamestate.FINISHING, Gamestate.getCurrentGamestate());
		// Two ticks after the death Bob is respawned at his slot's spawn, and the show after it
		// finds no kit.
		assertTrue(ticks(2).startsWith("Bob respawned at " + SPAWN2));
		assertTrue(run("show Bob").contains("health 20.0, food 20, level 0, SURVIVAL, slots, armour [null, null, null, null]"));
		// Both go to the lobby 200 ticks after the death, counting the death's own tick (1 + 2 + 1
		// + 196).
		assertEquals("[BungeeCord] Ann -> Connect lobby\n[BungeeCord] Bob -> Connect lobby\n", ticks(196));
		assertEquals(Gamestate.RESTARTING, Gamestate.getCurrentGamestate());
		// The stop comes 40 ticks after the lobby move: the server still runs after 39 and prints
		// the stop on the 40th.
		ticks(39);
		assertTrue(server.isRunning());
		assertEquals("Server stopped\n", ticks(1));

		// round() starts a fresh server, so this case begins clean after the first server stopped.
		round();
		// A cactus death has no attacker, so nobody wins, yet the stop still comes 240 ticks after
		// the death, counting its tick.
		assertTrue(run("cactus Bob 20").contains("[Ann] " + PREFIX + "§cNobody has won the game!\n"));
		assertEquals(Gamestate.FINISHING, Gamestate.getCurrentGamestate());
		assertTrue(ticks(239).endsWith("Server stopped\n"));
	}

	@Test
	public void quitFreesTheSlot() throws Exception {
		waiting();
		run("join Ann");
		assertEquals("[Ann] " + PREFIX + "§eAnn has left the game!\n", run("quit Ann"));
		// Ann's quit freed slot 1, so Bob gets SPAWN1, not SPAWN2.
		assertTrue(run("join Bob", "show Bob").contains("Bob at " + SPAWN1));
	}

	@Test
	public void quitInARoundNamesTheLastAttacker() throws Exception {
		round();
		// Bob quits after Ann hit him, so the last attacker, Ann, is named the winner.
		String out = run("hit Ann Bob 5", "quit Bob");
		assertTrue(out.contains("[Ann] " + PREFIX + "§aAnn has won the game!\n"));
		// Same timing as a death: the lobby move comes 200 ticks after the quit, counting its
		// tick, and the stop 40 after that.
		assertEquals("[BungeeCord] Ann -> Connect lobby\n", ticks(199));
		assertTrue(ticks(40).endsWith("Server stopped\n"));

		round();
		// A quit with no hit before it names no winner.
		out = run("quit Bob");
		assertTrue(out.contains("[Ann] " + PREFIX + "§cNobody has won the game!\n"));
		assertFalse(out.contains("Ann has won"));
		assertEquals("[BungeeCord] Ann -> Connect lobby\n", ticks(199));
	}

	@Test
	public void respawnAtTheSlotsSpawn() throws Exception {
		round();
		run("hit Bob Ann 20");
		// Ann, in slot 1, respawns at SPAWN1 two ticks after dying.
		assertTrue(ticks(2).startsWith("Ann respawned at " + SPAWN1));

		start(false);
		// Cid holds no slot in an arena without setup, so he is respawned by hand and lands on the
		// world's spawn; the log is read directly because respawn runs outside ticks.
		run("join Cid", "cactus Cid 20");
		server.player("Cid").spigot().respawn();
		assertTrue(log.toString("UTF-8").endsWith("Cid respawned at world 0.5 64.0 0.5 0.0 0.0\n"));
	}

	@Test
	public void kitMatchesTypeNamesIgnoringCase() throws Exception {
		start(false);
		run("join Ann");
		Main main = (Main) server.plugin;
		// Each row holds the sword setting, the armour setting and the type names the kit must
		// use; case is ignored and chain gives CHAINMAIL.
		String[][] kits = { { "Wood", "Leather", "WOOD", "LEATHER" }, { "stone", "chain", "STONE", "CHAINMAIL" },
				{ "Gold", "Gold", "GOLD", "GOLD" }, { "Iron", "Iron", "IRON", "IRON" }, { "DIAMOND", "Diamond", "DIAMOND", "DIAMOND" } };
		for (String[] kit : kits) {
			main.getConfig().set("Game.SwordType", kit[0]);
			for (String part : new String[] { "Helmet", "Chestplate", "Leggings", "Boots" }) {
				main.getConfig().set("Game." + part + "Type", kit[1]);
			}
			main.giveKit(server.player("Ann"));
			assertTrue(kit[0], run("show Ann").contains("1: " + kit[2] + "_SWORD x1 2: FISHING_ROD x1 3: ARROW x16, armour [" + kit[3]
					+ "_BOOTS x1, " + kit[3] + "_LEGGINGS x1, " + kit[3] + "_CHESTPLATE x1, " + kit[3] + "_HELMET x1]"));
		}
		// An unknown type leaves its slot empty: no sword in slot 1 and no boots, while the other
		// armour keeps the Diamond setting from the last row.
		main.getConfig().set("Game.SwordType", "Bronze");
		main.getConfig().set("Game.BootsType", "Bronze");
		main.giveKit(server.player("Ann"));
		assertTrue(run("show Ann").contains("slots 0: BOW x1 2: FISHING_ROD x1 3: ARROW x16, armour [null, DIAMOND_LEGGINGS x1"));
	}
}
