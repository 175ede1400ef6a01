package me.Flash247.TagMinigame;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the plug-in's MCStats metrics client: its stats server can't be reached, so nothing is sent. */
public class Metrics {
	private final JavaPlugin plugin;

	public Metrics(JavaPlugin plugin) throws IOException {
		this.plugin = plugin;
	}

	public boolean start() {
		plugin.getLogger().info("Metrics stand-in started; no stats are sent.");
		return true;
	}
}
