package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Minecraft server: in memory, one world, the one plug-in that plugin.yml names. Its
 * main is the console: each line read is a player's action (see the README), and what happens is
 * printed.
 */
public class Server {
	private final File folder;
	private final Map<String, Object> description;
	private final World world = new World("world");
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final PluginManager pluginManager = new PluginManager();
	private final JavaPlugin plugin;
	private Block sign;
	/** The console as a command sender: it has every permission, and what it is told is printed. */
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			System.out.println("[console] " + message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}

		public String getName() {
			return "CONSOLE";
		}
	};

	/** Loads the plug-in from plugin.yml on the classpath, with <folder>/plugins/<name>/ as data folder, and enables it. */
	public Server(File folder) throws ReflectiveOperationException {
		this.folder = folder;
		Bukkit.server = this;
		description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
		plugin.setEnabled(true);
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
		Server server = new Server(new File("."));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			try {
				server.run(line);
			} catch (RuntimeException e) {
				System.out.println("Error on '" + line + "': " + e);
			}
		}
		server.stop();
	}

	/** One console line: login, op, cmd, console, move, hit, place, break, hunger, hurt, sign, click or quit. */
	public void run(String line) {
		String[] words = line.trim().split(" +");
		Player player = words.length > 1 ? getPlayer(words[1]) : null;
		String rest = words.length > 2 ? line.trim().split(" +", 3)[2] : "";
		switch (words[0]) {
		case "" -> { }
		case "login" -> players.put(words[1], new Player(words[1], world.getSpawnLocation()));
		case "op" -> player.setOp(true);
		case "cmd" -> dispatchCommand(player, rest.substring(1));
		case "console" -> dispatchCommand(console, line.trim().split(" +", 2)[1].substring(1));
		case "move" -> player.setLocation(new Location(player.getWorld(), Double.parseDouble(words[2]),
				Double.parseDouble(words[3]), Double.parseDouble(words[4])));
		case "hit" -> fire(new EntityDamageByEntityEvent(player, getPlayer(words[2]), 2));
		case "place" -> fire(new BlockPlaceEvent(player));
		case "break" -> fire(new BlockBreakEvent(player));
		case "hunger" -> fire(new FoodLevelChangeEvent(player));
		case "hurt" -> fire(new EntityDamageEvent(player, 3));
		case "sign" -> {
			SignChangeEvent event = new SignChangeEvent(player, new String[] { rest, "", "", "" });
			fire(event);
			sign = new Block(new Sign(event.getLines()));
			System.out.println("sign: " + String.join(" | ", event.getLines()));
		}
		case "click" -> fire(new PlayerInteractEvent(player, sign));
		case "quit" -> {
			fire(new PlayerQuitEvent(player));
			players.remove(words[1]);
		}
		default -> System.out.println("Unknown action: " + line);
		}
	}

	private void fire(Event event) {
		pluginManager.callEvent(event);
		System.out.println(event.getClass().getSimpleName() + " cancelled: " + event.isCancelled()
				+ (event instanceof EntityDamageEvent damage ? ", damage left: " + damage.getDamage() : ""));
	}

	/** Runs a command line (without its slash); usage from plugin.yml when the plug-in returns false. */
	@SuppressWarnings("unchecked")
	public void dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split(" +");
		Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) description.get("commands");
		String name = words[0].toLowerCase();
		if (!commands.containsKey(name)) {
			sender.sendMessage("Unknown command.");
		} else if (!plugin.isEnabled()) {
			sender.sendMessage("The plug-in " + description.get("name") + " is disabled.");
		} else if (!plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length))) {
			// Sent verbatim as one message; Bukkit's PluginCommand first replaces <command> with
			// the label and sends each line apart.
			sender.sendMessage((String) commands.get(name).get("usage"));
		}
	}

	public void stop() {
		pluginManager.disablePlugin(plugin);
	}

	/** True where plugin.yml gives the permission "default: true". */
	@SuppressWarnings("unchecked")
	public boolean isDefaultPermission(String permission) {
		Map<String, Map<String, Object>> permissions = (Map<String, Map<String, Object>>) description.get("permissions");
		return Boolean.TRUE.equals(permissions.getOrDefault(permission, Map.of()).get("default"));
	}

	public File getPluginFolder() {
		return new File(folder, "plugins/" + description.get("name"));
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * Returns nothing, where Bukkit's broadcastMessage returns the number of recipients.
	 */
	public void broadcastMessage(String message) {
		System.out.println("[broadcast] " + message);
		for (Player player : players.values()) {
			player.messages.add(message);
		}
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public Player getPlayer(String name) {
		// Exact, case-sensitive lookup; Bukkit's getPlayer(String) also matches a case-insensitive
		// name prefix.
		return players.get(name);
	}
}
