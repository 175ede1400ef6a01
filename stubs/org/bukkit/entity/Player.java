package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/** Stand-in for a Bukkit player: keeps the messages it is sent, and prints them and its teleports. */
public class Player implements CommandSender, Entity {
	public final List<String> messages = new ArrayList<String>();
	private final String name;
	private Location location;
	private boolean op;

	public Player(String name, Location location) {
		this.name = name;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public EntityType getType() {
		return EntityType.PLAYER;
	}

	public Location getLocation() {
		return location;
	}

	/** Walks the player to the spot, without a teleport. */
	public void setLocation(Location location) {
		this.location = location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	/** An operator has every permission, anyone else those that plugin.yml gives by default. */
	public boolean hasPermission(String permission) {
		// Ops get every permission here, even ones plugin.yml defaults to false or not op, which
		// Bukkit denies them.
		return op || Bukkit.getServer().isDefaultPermission(permission);
	}

	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[" + name + "] " + message);
	}

	public void teleport(Location location) {
		// Fires no PlayerTeleportEvent, unlike Bukkit.
		this.location = location;
		System.out.println(name + " teleported to " + location);
	}
}
