/*
 * Connects the shared SQL storage logic to a MySQL server whose host, port, database, SSL flag and
 * credentials come from the "mysql" section of the storage configuration. It supplies a new
 * DriverManager connection for every operation and swaps in MySQL's ON DUPLICATE KEY UPDATE form
 * of the upsert, binding the extra update parameters itself.
 */
package com.soltebex.storage;

import com.soltebex.model.PlayerData;
import com.soltebex.model.SkillProgress;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

final class MySqlStorageService extends AbstractSqlStorageService {
    private final String url;
    private final String username;
    private final String password;

    MySqlStorageService(JavaPlugin plugin, FileConfiguration storage) {
        String host = storage.getString("mysql.host", "localhost");
        int port = storage.getInt("mysql.port", 3306);
        String database = storage.getString("mysql.database", "soltebex");
        boolean ssl = storage.getBoolean("mysql.use-ssl", false);

        this.username = storage.getString("mysql.username", "root");
        this.password = storage.getString("mysql.password", "");
        // The configured values are concatenated into the URL as they are, with no escaping.
        this.url = "jdbc:mysql://" + host + ":" + port + "/" + database + "?useSSL=" + ssl + "&allowPublicKeyRetrieval=true";

        try {
            // Loading the driver class here makes a missing driver fail when the service is
            // constructed rather than on the first query.
            Class.forName("com.mysql.cj.jdbc.Driver");
        } catch (ClassNotFoundException exception) {
            throw new IllegalStateException("MySQL JDBC driver is missing", exception);
        }
    }

    @Override
    protected Connection connection() throws SQLException {
        return DriverManager.getConnection(url, username, password);
    }

    @Override
    protected String upsertSql() {
        // The update clause uses its own placeholders, numbered 7 to 10, instead of reusing the
        // inserted values, so bindUpsertTail must fill them for every row.
        return """
            INSERT INTO progression_skills (uuid, player_name, skill_id, xp, level, updated_at)
            VALUES (?, ?, ?, ?, ?, ?)
            ON DUPLICATE KEY UPDATE
              player_name = ?,
              xp = ?,
              level = ?,
              updated_at = ?
            """;
    }

    @Override
    protected void bindUpsertTail(PreparedStatement statement, PlayerData data, String skillId, SkillProgress progress) throws SQLException {
        statement.setString(7, data.playerName());
        statement.setDouble(8, progress.xp());
        statement.setInt(9, progress.level());
        // This second clock read is the timestamp an existing row actually receives, and it may
        // differ slightly from the one bound at position 6.
        statement.setLong(10, System.currentTimeMillis());
    }
}
