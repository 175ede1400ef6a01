package me.Flash247.TagMinigame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job run through the stand-in server, as its console runs it. */
class MainTest {
	/**
	 * The logger that JavaPlugin.getLogger hands the plug-in is named after its data folder,
	 * plugins/TagMinigame, so the plug-in's log lines reach the handler added in setUp.
	 */
	static final Logger LOGGER = Logger.getLogger("TagMinigame");
	/**
	 * The usage line that a rejected /tag leaves as the sender's last message.
	 */
	static final String USAGE = "Usage: /tag <join|leave|version|start|stop|setlocation|kick <player>>";

	/**
	 * JUnit makes a fresh empty folder for each test, so config.yml written by one test never
	 * reaches another.
	 */
	@TempDir
	File folder;
	Server server;
	final List<String> log = new ArrayList<String>();

	@BeforeEach
	void setUp() {
		// These fields are static, so they outlive each test's server and plug-in; without
		// clearing them, a game started in one test would still be running in the next.
		Main.game = false;
		Main.intag.clear();
		Main.it.clear();
		Main.loca.clear();
		LOGGER.addHandler(new Handler() {
			public void publish(LogRecord record) {
				log.add(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
	}

	/**
	 * Each line is one console action in Server.run's form, such as "cmd alice /tag join"; a call
	 * with no lines still creates the server and so enables the plug-in.
	 */
	void run(String... lines) throws Exception {
		if (server == null) {
			server = new Server(folder);
		}
		for (String line : lines) {
			server.run(line);
		}
	}

	/** admin (an operator) starts a game that alice and bob join. */
	void game() throws Exception {
		// Names must log in before op or cmd use them, since Server.run looks each name up and an
		// unknown one gives null.
		run("login admin", "op admin", "login alice", "login bob", "cmd admin /tag start", "cmd alice /tag join",
				"cmd bob /tag join");
	}

	Player player(String name) {
		return server.getPlayer(name);
	}

	/**
	 * Matches text anywhere in a message, so a colour code at its start does not matter.
	 */
	boolean told(String name, String text) {
		return player(name).messages.stream().anyMatch(message -> message.contains(text));
	}

	/**
	 * Throws when the player was told nothing yet, as the index is then -1; callers use endsWith
	 * or substring(2) to step past a leading two-character colour code.
	 */
	String last(String name) {
		List<String> messages = player(name).messages;
		return messages.get(messages.size() - 1);
	}

	Player it() {
		// Boolean.TRUE.equals treats players missing from Main.it as not it; get() throws when
		// nobody is it, so call this only while a game has players.
		return server.getOnlinePlayers().stream().filter(p -> Boolean.TRUE.equals(Main.it.get(p))).findFirst().get();
	}

	<E extends Event> E fire(E event) {
		// Bypasses Server.fire, so nothing is printed; the returned event lets a test read the
		// cancellation and damage the handlers left.
		Bukkit.getPluginManager().callEvent(event);
		return event;
	}

	@Test
	void enableWritesTheConfigAndStopDisables() throws Exception {
		run();
		String config = Files.readString(new File(folder, "plugins/TagMinigame/config.yml").toPath());
		assertTrue(config.contains("Enabled: true") && config.contains("World: world") && config.contains("x: 100"));
		assertTrue(log.contains("[tag] tag plugin succesfully enabled!"));
		server.stop();
		assertTrue(log.contains("[tag] tag has been disabled :( Thanks for playing! See you next time!"));
	}

	@Test
	void enabledFalseDisablesCommandAndHandlers() throws Exception {
		File config = new File(folder, "plugins/TagMinigame/config.yml");
		config.getParentFile().mkdirs();
		// Written before the first run, so the plug-in sees Enabled: false when it is enabled;
		// keys left out fall back to the bundled config.yml.
		Files.writeString(config.toPath(), "Enabled: false\n");
		run("login admin", "op admin", "cmd admin /tag start", "sign admin [join tag]");
		assertTrue(log.contains("tag has been disabled in the config, it will not run."));
		assertFalse(Main.game);
		// Server.dispatchCommand sends this text only when isEnabled is false, so it shows the
		// plug-in turned itself off.
		assertEquals("The plug-in TagMinigame is disabled.", last("admin"));
		assertFalse(told("admin", "created a join sign"));
	}

	@Test
	void helpVersionAndUsage() throws Exception {
		run("login alice", "cmd alice /tag");
		assertEquals(4, player("alice").messages.size());
		assertTrue(told("alice", "Options: join, leave"));
		run("cmd alice /tag version");
		assertTrue(last("alice").endsWith("Tag Plugin Version 0.7 Beta"));
		run("cmd alice /tag nonsense");
		assertEquals(USAGE, last("alice"));
	}

	@Test
	void startIsStaffOnlyAndOnce() throws Exception {
		run("login admin", "op admin", "login alice", "cmd alice /tag start");
		assertTrue(last("alice").endsWith("You don't have permission to start a game!"));
		assertFalse(Main.game);
		run("cmd admin /tag start");
		assertTrue(told("alice", "A game of tag is pending!"));
		run("cmd admin /tag start");
		assertEquals("There is already a game of tag started.", last("admin"));
	}

	@Test
	void joinTeleportsAndTwoPlayersStartTheGame() throws Exception {
		run("login alice", "cmd alice /tag join");
		assertTrue(last("alice").endsWith("There is no tag game in progress, ask a staff member to start one."));
		game();
		assertEquals("world 100.0 70.0 100.0", player("alice").getLocation().toString());
		assertTrue(told("bob", "The game of tag has started!"));
		assertEquals(1, Main.it.values().stream().filter(it -> it).count());
		assertTrue(told(it().getName(), "You are it."));
		run("cmd alice /tag join");
		assertTrue(last("alice").endsWith("You are already in a game of tag."));
	}

	@Test
	void leaveReturnsThePlayerAndTheLastItEndsTheGame() throws Exception {
		// alice walks to 5 64 5 before joining, so leaving must put her back there and not at
		// spawn 0 64 0.
		run("login admin", "op admin", "login alice", "login bob", "move alice 5 64 5", "cmd admin /tag start",
				"cmd alice /tag join", "cmd bob /tag join");
		run("cmd alice /tag leave");
		assertEquals("world 5.0 64.0 5.0", player("alice").getLocation().toString());
		assertTrue(last("alice").endsWith("You have successfully left the tag game."));
		assertEquals("bob", it().getName());
		run("cmd alice /tag leave");
		assertTrue(last("alice").endsWith("You're not in a game of tag, silly!"));
		run("cmd bob /tag leave");
		assertFalse(Main.game);
	}

	@Test
	void stopReturnsEveryoneAndAllowsANewGame() throws Exception {
		game();
		run("cmd admin /tag stop");
		assertEquals("world 0.0 64.0 0.0", player("bob").getLocation().toString());
		assertFalse(Main.it.containsValue(true) || Main.intag.containsValue(true) || Main.game);
		run("cmd admin /tag start");
		assertTrue(Main.game);
	}

	@Test
	void kickByNamePrefixWithUsageOtherwise() throws Exception {
		game();
		// bobby logs in after the game began and so is not in it; "BO" in capitals must still pick
		// out bob.
		run("login bobby", "cmd admin /tag kick BO");
		assertEquals("You were kicked from the tag game by admin.", last("bob").substring(2));
		assertFalse(Main.intag.get(player("bob")));
		assertEquals("world 0.0 64.0 0.0", player("bob").getLocation().toString());
		assertEquals("alice", it().getName());
		run("cmd admin /tag kick");
		assertTrue(last("admin").endsWith("Kicks a player from the tag game."));
		run("cmd admin /tag kick zed");
		assertTrue(told("admin", "Can't find player."));
		assertEquals(USAGE, last("admin"));
		run("console /tag kick alice", "cmd admin /tag kick bobby");
		assertEquals("You were kicked from the tag game by CONSOLE.", last("alice").substring(2));
		assertEquals("world 0.0 64.0 0.0", player("bobby").getLocation().toString());
		assertEquals(USAGE, last("admin"));
	}

	@Test
	void setLocationSavesTheSpotAndJoinsLandOnWholeNumbers() throws Exception {
		run("login admin", "op admin", "move admin 12.7 65.2 -3.4", "cmd admin /tag setlocation");
		String config = Files.readString(new File(folder, "plugins/TagMinigame/config.yml").toPath());
		assertTrue(config.contains("x: 12.7") && config.contains("z: -3.4") && config.contains("World: world"));
		game();
		// Join uses the whole parts of the saved spot, cut toward zero: 12.7 gives 12.0, 65.2
		// gives 65.0 and -3.4 gives -3.0, not -4.0.
		assertEquals("world 12.0 65.0 -3.0", player("alice").getLocation().toString());
	}

	@Test
	void hittingPassesItOnlyFromIt() throws Exception {
		game();
		// other is whichever of alice and bob is not it, so the test holds whoever the plug-in
		// picked.
		Player it = it(), other = it == player("alice") ? player("bob") : player("alice");
		EntityDamageByEntityEvent hit = fire(new EntityDamageByEntityEvent(other, it, 2));
		assertTrue(last(other.getName()).endsWith("You're not it, you can't tag someone!"));
		assertEquals(it, it());
		assertEquals(0, hit.getDamage());
		// Now the real it hits: it passes to other, and the hit is not cancelled, though its
		// damage is still set to 0.
		hit = fire(new EntityDamageByEntityEvent(it, other, 2));
		assertEquals(other, it());
		assertTrue(told(it.getName(), "You have tagged " + other.getName()));
		assertTrue(told("admin", other.getName() + " is now it."));
		assertFalse(hit.isCancelled());
		assertEquals(0, hit.getDamage());
	}

	@Test
	void hitsAcrossTheGameEdgeAreCancelledOthersUntouched() throws Exception {
		game();
		run("login carol");
		// admin is outside the game and alice inside, so a hit either way is cancelled.
		assertTrue(fire(new EntityDamageByEntityEvent(player("admin"), player("alice"), 2)).isCancelled());
		assertTrue(last("admin").endsWith("You can't hit this user, they are in a game of tag!"));
		assertTrue(fire(new EntityDamageByEntityEvent(player("alice"), player("admin"), 2)).isCancelled());
		assertTrue(last("alice").endsWith("This user is not part of the tag game!"));
		EntityDamageByEntityEvent outside = fire(new EntityDamageByEntityEvent(player("carol"), player("admin"), 2));
		assertFalse(outside.isCancelled());
		assertEquals(2, outside.getDamage());
	}

	@Test
	void playersInTheGameAreProtected() throws Exception {
		game();
		assertTrue(fire(new BlockPlaceEvent(player("alice"))).isCancelled());
		assertTrue(fire(new BlockBreakEvent(player("alice"))).isCancelled());
		assertTrue(last("alice").endsWith("You can't break blocks while in a game of tag."));
		assertTrue(fire(new FoodLevelChangeEvent(player("alice"))).isCancelled());
		// The hurt event is not cancelled, but its 3 damage is set to 0 for a player in the game;
		// admin keeps 3.
		assertEquals(0, fire(new EntityDamageEvent(player("alice"), 3)).getDamage());
		assertFalse(fire(new BlockPlaceEvent(player("admin"))).isCancelled());
		assertFalse(fire(new FoodLevelChangeEvent(player("admin"))).isCancelled());
		assertEquals(3, fire(new EntityDamageEvent(player("admin"), 3)).getDamage());
	}

	@Test
	void joinSignsNeedTheCreatePermission() throws Exception {
		run("login admin", "op admin", "login alice");
		SignChangeEvent sign = fire(new SignChangeEvent(player("admin"), new String[] { "[join tag]", "", "", "" }));
		// As an op, admin has the sign rewritten on all four lines; alice, without the permission,
		// keeps her lines as typed.
		assertEquals("[Join tag] §2R-Click §2Me to §2Join tag", String.join(" ", sign.getLines()));
		sign = fire(new SignChangeEvent(player("alice"), new String[] { "[join tag]", "", "", "" }));
		assertEquals("[join tag]   ", String.join(" ", sign.getLines()));
	}

	@Test
	void clickingAJoinSignJoins() throws Exception {
		run("login admin", "op admin", "login alice", "sign admin [join tag]", "click alice");
		assertTrue(last("alice").endsWith("There is not tag game in progress, ask a staff member to start a game."));
		run("cmd admin /tag start", "click alice");
		assertTrue(Main.intag.get(player("alice")));
		assertEquals("world 100.0 70.0 100.0", player("alice").getLocation().toString());
		// The second click, at 5 64 5 while alice is already in the game, must not replace the
		// spot saved at her first join, so stop sends her to spawn 0 64 0.
		run("move alice 5 64 5", "click alice", "cmd admin /tag stop");
		assertEquals("world 0.0 64.0 0.0", player("alice").getLocation().toString());
	}

	@Test
	void quittingTheServerLeavesTheGame() throws Exception {
		game();
		Player it = it(), other = it == player("alice") ? player("bob") : player("alice");
		// Server.run fires the quit event before it removes the player, so the plug-in handles the
		// quit while the player is still online.
		run("quit " + it.getName());
		assertFalse(Main.intag.get(it));
		assertEquals(other, it());
		run("quit " + it().getName());
		assertFalse(Main.game);
	}
}
