// Stand-in for Paper: a YAML file read with SnakeYAML; keys become strings, as Bukkit makes them.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.Yaml;

public final class YamlConfiguration extends FileConfiguration {
    private YamlConfiguration(Map<String, Object> values) {
        super(values);
    }

    /** A missing or broken file gives an empty configuration, and the error is logged. */
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return new YamlConfiguration(stringKeys(new Yaml().load(reader)));
        } catch (IOException | RuntimeException exception) {
            Logger.getLogger("Server").log(Level.SEVERE, "Cannot load " + file, exception);
            return new YamlConfiguration(new LinkedHashMap<>());
        }
    }

    private static Map<String, Object> stringKeys(Object loaded) {
        Map<String, Object> values = new LinkedHashMap<>();
        if (loaded instanceof Map<?, ?> map) {
            map.forEach((key, value) -> values.put(String.valueOf(key), value instanceof Map ? stringKeys(value) : value));
        }
        return values;
    }
}
