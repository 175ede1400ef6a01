package org.bukkit.command;

/** Stand-in for whoever types a command. */
public interface CommandSender {
	void sendMessage(String message);

	boolean hasPermission(String permission);

	String getName();
}
