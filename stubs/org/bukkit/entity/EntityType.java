package org.bukkit.entity;

/** Stand-in for Bukkit's entity kinds. */
public enum EntityType {
	PLAYER
}
