/*
 * Runs a tag minigame on a Bukkit server: the /tag command and a join sign put players into shared
 * static maps, and the event handlers read those maps to shield players in the game and to pass
 * the "it" role when one in-game player hits another. Three player-keyed maps hold membership, who
 * is it, and where each player should be sent back to. The flag game marks that staff opened a
 * game, and gamereal marks that roles have been handed out. Opening a game goes main → starter,
 * each join calls starter again until two players are in, and then start picks the first players
 * to be it. Leaving, kicking or quitting hands the role on when needed, and endTag sends everyone
 * back and clears both flags.
 */
package me.Flash247.TagMinigame;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	/**
	 * Static and shared by every handler: main sets it, endTag clears it, and both join paths
	 * refuse players while it is false.
	 */
	public static boolean game = false;

	/**
	 * Becomes true once start has chosen who is it; while it is false, every join retries starter.
	 */
	public boolean gamereal = false;

	Logger log;

	/**
	 * Replaced with getConfig() in onEnable and again in settagGameSpawn, so gettagGameSpawn reads
	 * the values loaded from config.yml.
	 */
	public FileConfiguration config = new YamlConfiguration();
	File file = new File(getDataFolder(), "config.yml");

	/**
	 * A player counts as in the game only when mapped to true; leaving stores false instead of
	 * removing the entry. Handlers put false for unseen players before comparing with == true,
	 * because unboxing a missing (null) value throws NullPointerException.
	 */
	public static Map<Player, Boolean> intag = new HashMap<Player, Boolean>();
	/**
	 * True for players who are currently it; entries outlive a game, and endTag resets every one
	 * of them to false.
	 */
	public static Map<Player, Boolean> it = new HashMap<Player, Boolean>();
	/**
	 * Where each player stood when they joined, used as the return point on leave, kick and game
	 * end.
	 */
	public static Map<Player, Location> loca = new HashMap<Player, Location>();
	/**
	 * Recounted from zero on every starter call, so it never carries a stale total.
	 */
	private int playersInGame = 0;

	/**
	 * Defaults are merged and the listener is registered before the Enabled flag is checked, so a
	 * disabled config still logs the enable message before the plug-in shuts itself down.
	 */
	public void onEnable() {

		pluginMetrics(this);

		getConfig().options().copyDefaults(true);
		config = this.getConfig();

		log = this.getLogger();

		Bukkit.getPluginManager().registerEvents(this, this);

		log.info("[tag] tag plugin succesfully enabled!");

		saveDefaultConfig();

		// When Enabled is false, a message is logged and the plug-in is disabled.
		if (!(config.getBoolean("Enabled"))) {
			log.info("tag has been disabled in the config, it will not run.");
			Bukkit.getPluginManager().disablePlugin(this);
		}

	}

	public void onDisable() {
		log.info("[tag] tag has been disabled :( Thanks for playing! See you next time!");
	}

	/**
	 * Handles only the "tag" command, and each subcommand checks its own permission node.
	 * Returning false (an unknown subcommand or a failed kick lookup) makes Bukkit print the
	 * command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {

		if (cmd.getName().equalsIgnoreCase("tag")) {
			if (args.length == 0) {
				sender.sendMessage(ChatColor.BLUE
						+ "You are running Flash247's tag version 0.7 Beta");
				sender.sendMessage(ChatColor.BLUE
						+ "Usage of tag command: /tag <option>");
				sender.sendMessage(ChatColor.BLUE + "Options: join, leave");
				sender.sendMessage(ChatColor.BLUE
						+ "Staff options: version, setlocation, start, stop, kick <player>");
				return true;
			}
			// Refuses to open a second game; otherwise main opens one and announces it.
			if (args[0].equalsIgnoreCase("start")) {
				if (sender.hasPermission("Flash247.tag.start")) {
					if (game == true) {
						sender.sendMessage("There is already a game of tag started.");
						return true;
					}
					main();
					return true;
				}
				else {
					sender.sendMessage(ChatColor.RED
							+ "You don't have permission to start a game!");
					return true;
				}
			}
			else if (args[0].equalsIgnoreCase("stop")) {
				if (sender.hasPermission("Flash247.tag.stop")) {

					// Calls endTag without checking game, so stopping with no game open still
					// broadcasts the end message and resets the flags.
					endTag();

					return true;
				}
				else {
					sender.sendMessage(ChatColor.RED
							+ "You don't have permission to stop the game!");
					return true;
				}
			}
			else if (args[0].equalsIgnoreCase("join")) {
				if (sender.hasPermission("Flash247.tag.join")) {
					if (game == true) {
						// Boolean.TRUE.equals treats a missing entry as "not in the game" without
						// unboxing null.
						if (!Boolean.TRUE.equals(intag.get((Player) sender))) {
							sender.sendMessage(ChatColor.RED
									+ "You have successfully joined the tag game.");
							// The return location is recorded before the teleport, so it holds
							// where the player stood and not the game spawn.
							intag.put((Player) sender, true);
							it.put((Player) sender, false);
							loca.put((Player) sender,
									((Player) sender).getLocation());
							((Player) sender).teleport(gettagGameSpawn());
							Bukkit.getServer().broadcastMessage(
									sender.getName() + " has joined the tag game!");
							// Until roles are handed out, every join recounts the players, and the
							// second joiner causes start to run.
							if (gamereal == false) {
								starter();
							}
							return true;
						}
						else {
							sender.sendMessage(ChatColor.RED
									+ "You are already in a game of tag.");
							return true;
						}
					}
					else {
						sender.sendMessage(ChatColor.RED
								+ "There is no tag game in progress, ask a staff member to start one.");
						return true;
					}
				}
				else {
					sender.sendMessage(ChatColor.RED
							+ "You don't have permission to join the game!");
					return true;
				}
			}
			else if (args[0].equalsIgnoreCase("leave")) {
				if (sender.hasPermission("Flash247.tag.leave")) {
					if (game == true) {
						if (Boolean.TRUE.equals(intag.get((Player) sender))) {
							// Passes true because the player is online and must be teleported back
							// and told that they left.
							onPlayerQuitTag((Player) sender, true);
							return true;
						}
						sender.sendMessage(ChatColor.RED
								+ "You're not in a game of tag, silly!");
						return true;
					}
					sender.sendMessage(ChatColor.RED
							+ "You're not in a game of tag, silly!");
					return true;
				}
				else {
					sender.sendMessage(ChatColor.RED
							+ "You don't have permission to leave the game!");
					return true;
				}
			}
			else if (args[0].equalsIgnoreCase("setlocation")) {
				if (sender.hasPermission("Flash247.tag.settaglocation")) {
					settagGameSpawn(((Player) sender).getLocation());

					sender.sendMessage(ChatColor.RED
							+ "The tag location has been set!");
					return true;
				}
				else {
					sender.sendMessage(ChatColor.RED
							+ "You don't have permission to stop the game!");
					return true;
				}
			}
			else if (args[0].equalsIgnoreCase("kick")) {
				if (sender.hasPermission("Flash247.tag.kick")) {
					if (args.length == 1) {
						sender.sendMessage(ChatColor.RED
								+ "Please select a player to kick");
						sender.sendMessage(ChatColor.BLUE
								+ "Usage: /tag kick <player>");
						sender.sendMessage(ChatColor.BLUE
								+ "Kicks a player from the tag game.");
						return true;
					}
					// Matches by name prefix: "/tag kick ab" picks the first online player whose
					// name starts with "ab", ignoring case.
					Player kickee = getPlayerFromString(args[1]);
					// A player who is found but is not in the game gets the same "Can't find
					// player" reply as no match at all.
					if (kickee != null && Boolean.TRUE.equals(intag.get(kickee))) {
						onPlayerForceQuitTag(kickee, sender);
						return true;
					}
					else {
						sender.sendMessage("Can't find player.");
						return false;
					}
				}
				else {
					sender.sendMessage(ChatColor.RED
							+ "You don't have permission to stop the game!");
					return true;
				}
			}
			else if (args[0].equalsIgnoreCase("version")) {
				sender.sendMessage(ChatColor.GOLD
						+ "You are running Flash247's Tag Plugin Version 0.7 Beta");
				return true;
			}
		}
		return false;
	}

	/**
	 * Rebuilds the spawn from the World, x, y and z keys; the coordinates are read with getInt and
	 * no facing direction is stored, so players arrive facing the default direction.
	 */
	public Location gettagGameSpawn() {
		World world = Bukkit.getServer().getWorld(config.getString("World"));
		return new Location(world, config.getInt("x"), config.getInt("y"),
				config.getInt("z"));
	}

	/**
	 * Writes the position and world name into the live config and saves it to disk; any failure
	 * only prints a stack trace, leaving the previous file in place.
	 */
	public void settagGameSpawn(Location loc) {
		try {
			config = this.getConfig();
			config.set("x", loc.getX());
			config.set("y", loc.getY());
			config.set("z", loc.getZ());
			config.set("World", loc.getWorld().getName());
			this.saveConfig();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets game before calling starter, so joins are accepted even when starter reports that there
	 * are too few players.
	 */
	public void main() {
		Bukkit.getServer().broadcastMessage(
				ChatColor.RED + "A game of tag is pending! Type "
						+ ChatColor.WHITE + "/tag join" + ChatColor.RED
						+ " to join.");
		game = true;

		starter();

	}

	/**
	 * Collects the keys mapped to true, then draws the requested share of them at random without
	 * replacement.
	 */
	public List<Player> getPercentageOfMap(Map<Player, Boolean> playermap,
			int percentage) {
		List<Player> resultlist = new ArrayList<Player>();
		List<Player> selectingPlayerList = new ArrayList<Player>();
		for (Iterator<Player> iterator = playermap.keySet().iterator(); iterator
				.hasNext();) {
			Player key = iterator.next();
			if (playermap.get(key))
				selectingPlayerList.add(key);
		}

		if (selectingPlayerList.size() > 0) {
			Random rand = new Random();

			// The given percentage of the candidates, but at least one
			int amountNeeded = (int) ((double) selectingPlayerList.size()
					/ 100 * percentage);
			// Worked numbers at 10 percent: 25 candidates give 25 / 100 * 10 = 2.5, truncated to 2;
			// 9 candidates give 0.9, truncated to 0 and raised to 1. The result never exceeds the
			// candidate count, so the loop below always has someone left to draw.
			amountNeeded = amountNeeded <= 0 ? 1 : amountNeeded;
			for (int i = 0; i < amountNeeded; i++) {
				int randomIndex = rand.nextInt(selectingPlayerList.size());
				Player selected = selectingPlayerList.get(randomIndex);
				resultlist.add(selected);
				// Removing the drawn player stops the same player from being chosen twice in one
				// call.
				selectingPlayerList.remove(selected);
			}
			return resultlist;
		}
		else
			return resultlist;
	}

	/**
	 * Marks the player as out before any role change, so selectOneIt can never hand the role back
	 * to the player who is leaving.
	 */
	public void onPlayerQuitTag(Player quitter, boolean online) {
		intag.put(quitter, false);

		// onPlayerQuit passes false and /tag leave passes true. Only the true path runs the
		// teleport back and the closing message.
		if (online) {
			// Falls back to the world's spawn when there is no stored join location.
			if ((loca.get(quitter)) != null) {
				quitter.teleport(loca.get(quitter));
			}
			else {
				quitter.teleport(quitter.getWorld().getSpawnLocation());
			}
		}

		// A missing it entry becomes false so that the == true check below cannot unbox null.
		if (it.get(quitter) == null) {
			it.put(quitter, false);
		}

		if (it.get(quitter) == true) {
			Bukkit.getServer().broadcastMessage(
					ChatColor.RED + quitter.getName()
							+ " has left the tag game and is no longer it.");

			it.put(quitter, false);

			// Picks among the in-game players who are not it; with one other player left, that
			// player becomes it, and with none left the game ends.
			Player newit = selectOneIt();

			if (newit != null) {
				it.put(newit, true);
				// The new-it notice goes only to players still marked as in the game.
				for (Iterator<Player> iterator = intag.keySet().iterator(); iterator
						.hasNext();) {
					Player p = iterator.next();
					if (intag.get(p) == true)
						p.sendMessage(ChatColor.GREEN + newit.getName()
								+ " has been randomly selected to be it!");
				}
			}
			else {
				Bukkit.getServer()
						.broadcastMessage(
								ChatColor.RED
										+ "There are not enough players to continue tag, the game has ended.");
				endTag();
			}
		}
		else {
			Bukkit.getServer().broadcastMessage(
					ChatColor.RED + quitter.getName()
							+ " has left the tag game.");
			it.put(quitter, false);
		}

		if (online)
			quitter.sendMessage(ChatColor.RED
					+ "You have successfully left the tag game.");
	}

	/**
	 * Works like onPlayerQuitTag with online set to true, but teleports straight to the stored
	 * join location with no spawn fallback and names the kicker. Here the new-it notice goes to
	 * every key of intag, including players who are out of the game.
	 */
	public void onPlayerForceQuitTag(Player quitter, CommandSender kicker) {

		// send the player back to where they joined from
		intag.put(quitter, false);
		quitter.teleport(loca.get(quitter));

		if (it.get(quitter) == null) {
			it.put(quitter, false);
		}

		if (it.get(quitter) == true) {
			Bukkit.getServer().broadcastMessage(
					ChatColor.RED + quitter.getName()
							+ " was kicked from the tag game by "
							+ kicker.getName() + " and is no longer it.");

			it.put(quitter, false);

			Player newit = selectOneIt();

			if (newit != null) {
				it.put(newit, true);
				for (Iterator<Player> iterator = intag.keySet().iterator(); iterator
						.hasNext();) {
					Player p = iterator.next();
					p.sendMessage(ChatColor.GREEN + newit.getName()
							+ " has been randomly selected to be it!");
				}
			}
			else {
				Bukkit.getServer()
						.broadcastMessage(
								ChatColor.RED
										+ "There are not enough players to continue tag, the game has ended.");
				endTag();
			}
		}
		else {
			Bukkit.getServer().broadcastMessage(
					ChatColor.RED + quitter.getName()
							+ " was kicked from the tag game by "
							+ kicker.getName() + ".");
			it.put(quitter, false);
		}

		quitter.sendMessage(ChatColor.RED
				+ "You were kicked from the tag game by " + kicker.getName()
				+ ".");
	}

	public Player getPlayerFromString(String findee) {
		// Returns the first match in the server's online-player order, so a short prefix may
		// select a different player than intended.
		for (Player p : Bukkit.getServer().getOnlinePlayers()) {
			if (p.getName().toLowerCase().startsWith(findee.toLowerCase())) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Fills in a false entry for any player with no it entry while scanning; it returns null when
	 * nobody is both in the game and not it.
	 */
	public Player selectOneIt() {
		List<Player> choices = new ArrayList<Player>();

		for (Iterator<Player> iterator = intag.keySet().iterator(); iterator
				.hasNext();) {
			Player key = iterator.next();
			if (it.get(key) == null) {
				it.put(key, false);
			}
			if (it.get(key) != true) {
				if (intag.get(key)) {
					choices.add(key);
				}
			}

		}

		if (choices.size() == 0)
			return null;

		Random rand = new Random();

		int randomIndex = rand.nextInt(choices.size());
		return choices.get(randomIndex);
	}

	/**
	 * Teleports each in-game player back to the place they joined from and marks them out, then
	 * resets every it entry; the flags are cleared last, so a new /tag start is accepted
	 * afterwards.
	 */
	public void endTag() {
		Bukkit.getServer().broadcastMessage(
				ChatColor.RED
						+ "The tag game has ended, goodbye everyone! Ask a staff member to start another game.");

		for (Iterator<Player> iterator = intag.keySet().iterator(); iterator
				.hasNext();) {
			Player p = iterator.next();
			if (intag.get(p) == true) {
				intag.put(p, false);
				p.teleport(loca.get(p));
			}
		}
		for (Iterator<Player> iterator = it.keySet().iterator(); iterator
				.hasNext();) {
			Player p = iterator.next();
			it.put(p, false);
		}
		game = false;

		gamereal = false;
	}

	/**
	 * Counts the online players marked as in the game and starts play only when there are at least
	 * two; otherwise it broadcasts the join hint.
	 */
	public void starter() {

		playersInGame = 0;
		for (Player p : Bukkit.getServer().getOnlinePlayers()) {
			if (intag.get(p) == null) {
				intag.put(p, false);
			}
			if (intag.get(p) == true) {
				playersInGame++;
			}
		}
		if (playersInGame > 1) {
			start();
		}
		else {
			Bukkit.getServer()
					.broadcastMessage(
							ChatColor.RED
									+ "There are not enough players to start. Type /tag join to join.");
		}
	}

	/**
	 * Welcomes in-game players, then makes 10 percent of them it, with at least one: 25 players
	 * give 2, 9 players give 1. Each pick is announced to every key of intag.
	 */
	public void start() {
		Bukkit.getServer().broadcastMessage(
				ChatColor.RED + "The game of tag has started!");
		for (Player p : Bukkit.getServer().getOnlinePlayers()) {
			if (intag.get(p) == null) {
				intag.put(p, false);
			}
			if (intag.get(p) == true) {
				p.sendMessage(ChatColor.YELLOW
						+ "Welcome to tag, the game has started!");
			}
		}
		List<Player> startit = getPercentageOfMap(intag, 10);
		for (Iterator<Player> iterator = startit.iterator(); iterator.hasNext();) {
			Player p = iterator.next();
			it.put(p, true);
			p.sendMessage(ChatColor.RED + "You are it.");
			for (Iterator<Player> e = intag.keySet().iterator(); e.hasNext();) {
				Player p1 = e.next();
				p1.sendMessage(ChatColor.GREEN + p.getDisplayName()
						+ " has been randomly chosen to be it!");
			}
		}
		// Set only after the roles are assigned, so later joins skip starter and do not trigger
		// another draw.
		gamereal = true;

	}

	/**
	 * Cancels hunger loss for players in the game.
	 */
	@EventHandler
	public void onFoodLevelChange(FoodLevelChangeEvent event) {
		if (event.getEntityType() == EntityType.PLAYER) {
			Player player = (Player) event.getEntity();
			if (intag.get(player) == null) {
				intag.put(player, false);
			}
			if (intag.get(player) == true) {
				event.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		if ((event.getClickedBlock() != null)
				&& (event.getClickedBlock().getState() instanceof Sign)) {
			// Compared ignoring case, which is how it matches the "[Join tag]" text that
			// onSignChange writes.
			if (((Sign) event.getClickedBlock().getState()).getLine(0)
					.equalsIgnoreCase("[join tag]")) {
				if (event.getPlayer().hasPermission("Flash247.tag.sign.use.join")) {
					if (Boolean.TRUE.equals(intag.get(event.getPlayer()))) {
						event.getPlayer().sendMessage(ChatColor.RED
								+ "You are already in a game of tag.");
					}
					else if (game == true) {
						event.getPlayer().sendMessage(
								ChatColor.RED
										+ "You have successfully joined the tag game.");
						intag.put(event.getPlayer(), true);
						it.put(event.getPlayer(), false);
						loca.put(event.getPlayer(), event.getPlayer().getLocation());
						event.getPlayer().teleport(gettagGameSpawn());
						Bukkit.getServer().broadcastMessage(
								event.getPlayer().getName()
										+ " has joined the tag game!");
						if (gamereal == false) {
							starter();
						}
					}
					else {
						event.getPlayer()
								.sendMessage(
										ChatColor.RED
												+ "There is not tag game in progress, ask a staff member to start a game.");
					}
				}
				else {
					event.getPlayer().sendMessage(
							ChatColor.RED
									+ "You do not have permission to use this sign.");
				}
			}
		}
	}

	@EventHandler
	public void onSignChange(SignChangeEvent event) {
		if (event.getPlayer().hasPermission("Flash247.tag.sign.create.join")) {
			if (event.getLine(0).equalsIgnoreCase("[join tag]")) {
				event.getPlayer().sendMessage(
						ChatColor.RED
								+ "You have successfully created a join sign.");
				event.setLine(0, "[Join tag]");
				event.setLine(1, "§2R-Click");
				event.setLine(2, "§2Me to");
				event.setLine(3, "§2Join tag");
			}
		}
	}

	@EventHandler
	public void onBlockPlace(BlockPlaceEvent event) {
		// In-game players cannot place blocks.
		if (intag.get(event.getPlayer()) == null) {
			intag.put(event.getPlayer(), false);
		}
		if (intag.get(event.getPlayer()) == true) {
			event.setCancelled(true);
			event.getPlayer().sendMessage(
					ChatColor.RED
							+ "You can't place blocks while in a game of tag.");
		}
	}

	@EventHandler
	public void onBlockBreak(BlockBreakEvent event) {
		// In-game players cannot break blocks.
		if (intag.get(event.getPlayer()) == null) {
			intag.put(event.getPlayer(), false);
		}
		if (intag.get(event.getPlayer()) == true) {
			event.setCancelled(true);
			event.getPlayer().sendMessage(
					ChatColor.RED
							+ "You can't break blocks while in a game of tag.");
		}
	}

	/**
	 * EntityDamageByEntityEvent extends EntityDamageEvent, so player-on-player hits also pass
	 * through here; damage is set to zero rather than the event being cancelled.
	 */
	@EventHandler
	public void onEntityDamage(EntityDamageEvent event) {
		if (event.getEntityType() == EntityType.PLAYER) {
			Player player = (Player) event.getEntity();
			if (intag.get(player) == null) {
				intag.put(player, false);
			}
			if (intag.get(player) == true) {
				event.setDamage(0);
			}
		}
	}

	/**
	 * Hits where only one of the two players is in the game are cancelled. When both are in, the
	 * hit moves the role only if the damager is it, and damage is zeroed in both branches. When
	 * both are out, the hit goes through untouched.
	 */
	@EventHandler
	public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
		if ((event.getEntityType() == EntityType.PLAYER)
				&& (event.getDamager().getType() == EntityType.PLAYER)) {
			Player damaged = (Player) event.getEntity();
			Player damager = (Player) event.getDamager();
			if (intag.get(damaged) == null) {
				intag.put(damaged, false);
			}
			if (intag.get(damager) == null) {
				intag.put(damager, false);
			}
			if (it.get(damaged) == null) {
				it.put(damaged, false);
			}
			if (it.get(damager) == null) {
				it.put(damager, false);
			}

			if ((intag.get(damaged) == false) && (intag.get(damager) == true)) {
				event.setCancelled(true);

				damager.sendMessage(ChatColor.RED
						+ "This user is not part of the tag game!");
			}
			else if ((intag.get(damaged) == true)
					&& (intag.get(damager) == false)) {
				event.setCancelled(true);

				damager.sendMessage(ChatColor.RED
						+ "You can't hit this user, they are in a game of tag!");
			}
			else if ((intag.get(damaged) == true)
					&& (intag.get(damager) == true)) {
				if (it.get(damager) == true) {
					// The damager is cleared before the damaged player is set, so after a tag
					// exactly the hit player holds the role from this pair.
					it.put(damager, false);
					it.put(damaged, true);

					damaged.sendMessage(ChatColor.RED
							+ "You were tagged by "
							+ damager.getName() + ".");

					damager.sendMessage(ChatColor.RED
							+ "You have tagged "
							+ damaged.getName()
							+ ". You are no longer it!");

					for (Iterator<Player> iterator = intag.keySet().iterator(); iterator
							.hasNext();) {
						Player p = iterator.next();
						p.sendMessage(ChatColor.GREEN
								+ damaged.getName()
								+ " is now it. "
								+ damager.getName()
								+ " is no longer it.");
					}
					event.setDamage(0);
				}
				else {
					damager.sendMessage(ChatColor.RED
							+ "You're not it, you can't tag someone!");
					event.setDamage(0);
				}
			}
		}
	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		// Calls onPlayerQuitTag with false because the player is disconnecting: there is no
		// teleport and no personal message, but the role is still handed on.
		if (intag.get(event.getPlayer()) == null) {
			intag.put(event.getPlayer(), false);
		}
		if (intag.get(event.getPlayer()) == true) {
			onPlayerQuitTag(event.getPlayer(), false);
		}

	}

	/**
	 * An IOException is swallowed, so enabling the plug-in continues without metrics.
	 */
	private void pluginMetrics(Main plugin) {
		try {
			Metrics metrics = new Metrics(plugin);
			metrics.start();
		} catch (IOException e) {
		}
	}
}
