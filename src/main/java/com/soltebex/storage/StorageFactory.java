/*
 * Chooses the storage backend from the "type" setting of the storage configuration.
 */
package com.soltebex.storage;

import java.util.Locale;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class StorageFactory {
    private StorageFactory() {
    }

    public static StorageService create(JavaPlugin plugin, FileConfiguration storage) {
        // The match ignores case, and any value other than MYSQL, including a misspelling, falls
        // back to SQLite.
        String type = storage.getString("type", "SQLITE").toUpperCase(Locale.ROOT);
        return "MYSQL".equals(type)
            ? new MySqlStorageService(plugin, storage)
            : new SqliteStorageService(plugin, storage);
    }
}
