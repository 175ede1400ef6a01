package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Bukkit's FileConfiguration: top-level keys, each falling back to the defaults when missing. */
public class FileConfiguration {
	final Map<String, Object> values = new LinkedHashMap<String, Object>();
	FileConfiguration defaults;
	boolean copyDefaults;

	public FileConfiguration options() {
		return this;
	}

	/** With true, saving writes the defaults too, beside the values set. */
	public FileConfiguration copyDefaults(boolean copyDefaults) {
		this.copyDefaults = copyDefaults;
		return this;
	}

	public void setDefaults(FileConfiguration defaults) {
		this.defaults = defaults;
	}

	public Object get(String path) {
		return values.containsKey(path) || defaults == null ? values.get(path) : defaults.get(path);
	}

	public void set(String path, Object value) {
		// A null is stored and hides the default; Bukkit's set with null removes the key.
		values.put(path, value);
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	/** A stored number gives its whole part. */
	public int getInt(String path) {
		return get(path) instanceof Number number ? number.intValue() : 0;
	}
}
