package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for Bukkit's YamlConfiguration: reads and writes the keys as YAML through SnakeYAML. */
public class YamlConfiguration extends FileConfiguration {
	public static YamlConfiguration loadConfiguration(InputStream in) {
		YamlConfiguration config = new YamlConfiguration();
		// Malformed YAML throws here, where Bukkit's loadConfiguration logs it and returns an
		// empty configuration.
		Map<String, Object> loaded = new Yaml().load(in);
		if (loaded != null) {
			config.values.putAll(loaded);
		}
		return config;
	}

	public void save(File file) throws IOException {
		Map<String, Object> all = new LinkedHashMap<String, Object>();
		if (copyDefaults && defaults != null) {
			all.putAll(defaults.values);
		}
		all.putAll(values);
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try (Writer out = new FileWriter(file)) {
			new Yaml(options).dump(all, out);
		}
	}
}
