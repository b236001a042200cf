// Stand-in for Paper: a section of a YAML file, read with Bukkit's '.'-separated paths and its
// getters' defaults (getString null, numbers 0, lists empty).
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
    private final Map<String, Object> values;

    public ConfigurationSection(Map<String, Object> values) {
        this.values = values;
    }

    /**
     * Unlike Bukkit, where an empty path gives the section itself, here it is looked up as a key
     * like any other.
     */
    @SuppressWarnings("unchecked")
    public Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map)) return null;
            value = ((Map<String, Object>) value).get(key);
        }
        return value;
    }

    /** Only this section's own keys are kept; deep listing is not needed here. */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(values.keySet());
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> map ? new ConfigurationSection((Map<String, Object>) map) : null;
    }

    public String getString(String path) { return getString(path, null); }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null || value instanceof Map ? def : value.toString();
    }

    public int getInt(String path, int def) { return get(path) instanceof Number number ? number.intValue() : def; }
    public long getLong(String path, long def) { return get(path) instanceof Number number ? number.longValue() : def; }
    public double getDouble(String path) { return getDouble(path, 0D); }
    public double getDouble(String path, double def) { return get(path) instanceof Number number ? number.doubleValue() : def; }
    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean bool ? bool : def; }

    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            list.stream().filter(value -> value != null && !(value instanceof Map) && !(value instanceof List)).forEach(value -> result.add(value.toString()));
        }
        return result;
    }

    public List<Double> getDoubleList(String path) {
        List<Double> result = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            for (Object value : list) {
                if (value instanceof Number number) result.add(number.doubleValue());
                else if (value instanceof String text) {
                    try {
                        result.add(Double.valueOf(text));
                    } catch (NumberFormatException ignored) {
                        // Bukkit skips values that are not numbers.
                    }
                }
            }
        }
        return result;
    }
}
