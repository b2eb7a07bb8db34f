// Stand-in for the Bukkit API: a configuration of values and defaults, where a dotted path such
// as "op.Password" names a nested section.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class FileConfiguration {

	protected final Map<String, Object> values = new LinkedHashMap<String, Object>();
	private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();
	private boolean copyDefaults;

	public class Options {
		/** With true, save writes the defaults that have no value of their own. */
		public Options copyDefaults(boolean value) {
			copyDefaults = value;
			return this;
		}
	}

	public Options options() {
		return new Options();
	}

	public void addDefault(String path, Object value) {
		put(defaults, path, value);
	}

	/** Sets the value at the path; null removes it. */
	public void set(String path, Object value) {
		put(values, path, value);
	}

	/** The value at the path, or else its default; null when there is neither. */
	public Object get(String path) {
		Object value = find(values, path);
		return value != null ? value : find(defaults, path);
	}

	public String getString(String path) {
		Object value = get(path);
		return value != null ? value.toString() : null;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	/** A new list of the entries at the path, empty when it holds no list. */
	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		Object value = get(path);
		if (value instanceof List) {
			for (Object entry : (List<?>) value) {
				if (entry != null) {
					list.add(entry.toString());
				}
			}
		}
		return list;
	}

	public void save(File file) throws IOException {
		if (copyDefaults) {
			merge(values, defaults);
		}
		write(file);
	}

	protected abstract void write(File file) throws IOException;

	private static Object find(Map<String, Object> map, String path) {
		Object node = map;
		for (String key : path.split("\\.")) {
			if (!(node instanceof Map)) {
				return null;
			}
			node = ((Map<?, ?>) node).get(key);
		}
		return node;
	}

	@SuppressWarnings("unchecked")
	private static void put(Map<String, Object> map, String path, Object value) {
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			Object child = map.get(keys[i]);
			if (!(child instanceof Map)) {
				if (value == null) {
					return;
				}
				child = new LinkedHashMap<String, Object>();
				map.put(keys[i], child);
			}
			map = (Map<String, Object>) child;
		}
		if (value == null) {
			map.remove(keys[keys.length - 1]);
		} else {
			map.put(keys[keys.length - 1], value);
		}
	}

	/** Copies into the map each default it lacks, section by section. */
	@SuppressWarnings("unchecked")
	private static void merge(Map<String, Object> map, Map<String, Object> defaults) {
		for (Map.Entry<String, Object> entry : defaults.entrySet()) {
			Object value = map.get(entry.getKey());
			if (entry.getValue() instanceof Map) {
				if (!(value instanceof Map)) {
					if (value != null) {
						continue;
					}
					value = new LinkedHashMap<String, Object>();
					map.put(entry.getKey(), value);
				}
				merge((Map<String, Object>) value, (Map<String, Object>) entry.getValue());
			} else if (value == null) {
				map.put(entry.getKey(), entry.getValue());
			}
		}
	}
}
