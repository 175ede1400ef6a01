package org.bukkit;

/** Stand-in for Bukkit's chat colours: each one is its colour code, put before the text. */
public enum ChatColor {
	BLUE('9'), GREEN('a'), RED('c'), GOLD('6'), YELLOW('e'), WHITE('f');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
