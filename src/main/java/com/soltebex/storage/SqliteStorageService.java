/*
 * Stores progress in a SQLite database file inside the plugin's data folder, opening a fresh
 * connection to it for each operation and using the base class's ON CONFLICT upsert unchanged.
 */
package com.soltebex.storage;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

final class SqliteStorageService extends AbstractSqlStorageService {
    private final File databaseFile;

    SqliteStorageService(JavaPlugin plugin, FileConfiguration storage) {
        // The "sqlite.file" setting is resolved against the data folder, so the default becomes
        // soltebex.db inside that folder.
        this.databaseFile = new File(plugin.getDataFolder(), storage.getString("sqlite.file", "soltebex.db"));

        try {
            Class.forName("org.sqlite.JDBC");
        } catch (ClassNotFoundException exception) {
            throw new IllegalStateException("SQLite JDBC driver is missing", exception);
        }
    }

    @Override
    protected Connection connection() throws SQLException {
        // The absolute path keeps the location independent of the server's working directory.
        return DriverManager.getConnection("jdbc:sqlite:" + databaseFile.getAbsolutePath());
    }
}
