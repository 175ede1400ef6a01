package org.bukkit.block;

/** Stand-in for what a block holds beyond its kind. */
public interface BlockState {
}
