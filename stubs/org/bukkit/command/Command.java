package org.bukkit.command;

/** Stand-in for a plug-in's command, named as in its plugin.yml. */
public class Command {
	private final String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
