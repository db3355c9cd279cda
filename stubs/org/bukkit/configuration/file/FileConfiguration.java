// Stand-in for the server API: only what the plugin calls. A real server supplies this class.
package org.bukkit.configuration.file;

import java.util.Map;

public abstract class FileConfiguration {
    private final Map<?, ?> root;

    protected FileConfiguration(Map<?, ?> root) {
        this.root = root;
    }

    /** A dotted path walks into nested sections; null when anything on the way is missing. */
    private Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    public int getInt(String path, int def) {
        Object value = get(path);
        return value instanceof Integer ? (Integer) value : def;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value instanceof String ? (String) value : def;
    }
}
