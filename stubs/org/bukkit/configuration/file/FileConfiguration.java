// Stand-in for the Bukkit API (see README): only what the plug-in and the stand-in server call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * A YAML file's values over the plug-in's default ones; a dotted path reaches into sections.
 */
public class FileConfiguration {

	private final Map<String, Object> values;
	private final Map<String, Object> defaults;
	private boolean copyDefaults;

	public FileConfiguration(InputStream file, InputStream defaults) {
		this.values = read(file);
		this.defaults = read(defaults);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> read(InputStream in) {
		Object yaml = in == null ? null : new Yaml().load(new InputStreamReader(in, StandardCharsets.UTF_8));
		return yaml instanceof Map ? (Map<String, Object>) yaml : new LinkedHashMap<String, Object>();
	}

	private static Object find(Map<String, Object> section, String path) {
		Object value = section;
		for (String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value;
	}

	public Object get(String path) {
		Object value = find(values, path);
		return value != null ? value : find(defaults, path);
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public double getDouble(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = values;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map)) {
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		// A null value is stored under its key here, where Bukkit's set removes the key; either
		// way get then falls back to the default, but save writes the key out.
		section.put(keys[keys.length - 1], value);
	}

	public FileConfiguration options() {
		return this;
	}

	public FileConfiguration copyDefaults(boolean copyDefaults) {
		this.copyDefaults = copyDefaults;
		return this;
	}

	@SuppressWarnings("unchecked")
	private static void merge(Map<String, Object> into, Map<String, Object> from) {
		for (Map.Entry<String, Object> e : from.entrySet()) {
			Object have = into.get(e.getKey());
			if (have == null) {
				into.put(e.getKey(), e.getValue());
			} else if (have instanceof Map && e.getValue() instanceof Map) {
				merge((Map<String, Object>) have, (Map<String, Object>) e.getValue());
			}
		}
	}

	public void save(File file) throws IOException {
		if (copyDefaults) {
			merge(values, defaults);
		}
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(values, out);
		}
	}
}
