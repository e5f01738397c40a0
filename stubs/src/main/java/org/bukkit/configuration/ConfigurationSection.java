// Stand-in for Bukkit's ConfigurationSection: a tree of sections whose values dotted paths ("demo.DisplayName") reach.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return values.get(path);
        }
        ConfigurationSection child = getConfigurationSection(path.substring(0, dot));
        return child == null ? null : child.get(path.substring(dot + 1));
    }

    /**
     * Sets the value at the path, making the sections on the way; null removes the key.
     */
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            if (value == null) {
                values.remove(path);
            } else {
                values.put(path, value);
            }
            return;
        }
        ConfigurationSection child = getConfigurationSection(path.substring(0, dot));
        if (child == null && value != null) {
            child = createSection(path.substring(0, dot));
        }
        if (child != null) {
            child.set(path.substring(dot + 1), value);
        }
    }

    public ConfigurationSection createSection(String path) {
        ConfigurationSection section = new ConfigurationSection();
        set(path, section);
        return section;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    /**
     * The value's toString(), so a list gives "[3:true, 6:false]"; null when missing.
     */
    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object entry : (List<?>) value) {
                // Every entry becomes a string, null as "null", whereas Bukkit keeps only strings
                // and primitive wrappers.
                list.add(String.valueOf(entry));
            }
        }
        return list;
    }

    /**
     * The keys of this section in the order they were set; only deep = false is used.
     */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(values.keySet());
    }

    /**
     * The tree as plain maps and lists, for the YAML writer.
     */
    protected Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((key, value) -> map.put(key, value instanceof ConfigurationSection ? ((ConfigurationSection) value).toMap() : value));
        return map;
    }

    /**
     * Fills this section from the plain maps that the YAML reader gives.
     */
    protected void fill(Map<?, ?> map) {
        map.forEach((key, value) -> {
            if (value instanceof Map) {
                createSection(String.valueOf(key)).fill((Map<?, ?>) value);
            } else {
                values.put(String.valueOf(key), value);
            }
        });
    }
}
