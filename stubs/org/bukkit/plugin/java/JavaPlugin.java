package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Stand-in for Bukkit's JavaPlugin: the data folder that the stand-in server hands it while it is
 * created, config.yml there over the one bundled in the jar, and a logger.
 */
public abstract class JavaPlugin {
	private final File dataFolder = Bukkit.getServer().getPluginFolder();
	private final File configFile = new File(dataFolder, "config.yml");
	private YamlConfiguration config;
	private boolean enabled;

	public File getDataFolder() {
		return dataFolder;
	}

	public Logger getLogger() {
		// A plain logger named after the data folder, adding nothing to messages; Bukkit's plug-in
		// logger puts "[name] " before each one.
		return Logger.getLogger(dataFolder.getName());
	}

	/** Loaded once: keys missing from the data folder's config.yml fall back to the bundled one. */
	public FileConfiguration getConfig() {
		if (config == null) {
			try (InputStream in = configFile.exists() ? new FileInputStream(configFile) : InputStream.nullInputStream()) {
				config = YamlConfiguration.loadConfiguration(in);
				config.setDefaults(YamlConfiguration.loadConfiguration(getClass().getResourceAsStream("/config.yml")));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return config;
	}

	public void saveConfig() {
		try {
			((YamlConfiguration) getConfig()).save(configFile);
		} catch (IOException e) {
			// Throws on a failed save, where Bukkit's JavaPlugin logs the error and carries on.
			throw new UncheckedIOException(e);
		}
	}

	/** Copies the bundled config.yml into the data folder when none is there. */
	public void saveDefaultConfig() {
		if (!configFile.exists()) {
			try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
				dataFolder.mkdirs();
				Files.copy(in, configFile.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** Runs onEnable or onDisable when the state changes. */
	public void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled) {
				onEnable();
			} else {
				onDisable();
			}
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
