/*
 * Stores per-player skill progress in one SQL table, with every operation run off the caller's
 * thread on a shared two-thread pool and returned as a CompletableFuture. Each call opens its own
 * connection through the subclass's connection() and closes it when done. SQL errors are rethrown
 * as IllegalStateException, so the returned future completes exceptionally. initialize() creates
 * the table and must finish before loads and saves can succeed. Subclasses adapt the dialect
 * through upsertSql() and bindUpsertTail().
 */
package com.soltebex.storage;

import com.soltebex.model.LeaderboardEntry;
import com.soltebex.model.PlayerData;
import com.soltebex.model.SkillProgress;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

abstract class AbstractSqlStorageService implements StorageService {
    /**
     * Two daemon threads, both named "SolteBex-Storage", so at most two database operations run at
     * once and the pool never keeps the JVM alive on its own.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "SolteBex-Storage");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Called once per operation; the returned connection is closed by the try-with-resources block
     * of that operation.
     */
    protected abstract Connection connection() throws SQLException;

    @Override
    public CompletableFuture<Void> initialize() {
        return CompletableFuture.runAsync(() -> {
            try (Connection connection = connection(); Statement statement = connection.createStatement()) {
                statement.executeUpdate("""
                    CREATE TABLE IF NOT EXISTS progression_skills (
                      uuid VARCHAR(36) NOT NULL,
                      player_name VARCHAR(32) NOT NULL,
                      skill_id VARCHAR(64) NOT NULL,
                      xp DOUBLE NOT NULL,
                      level INT NOT NULL,
                      updated_at BIGINT NOT NULL,
                      PRIMARY KEY (uuid, skill_id)
                    )
                    """);

                // Any SQLException from creating the index is swallowed, so running initialize
                // again against an existing table still completes normally.
                try {
                    statement.executeUpdate("CREATE INDEX idx_progression_skills_skill ON progression_skills(skill_id, level, xp)");
                } catch (SQLException ignored) {
                    // The index usually exists already.
                }
            } catch (SQLException exception) {
                throw new IllegalStateException("Unable to initialize storage", exception);
            }
        }, executor);
    }

    @Override
    public CompletableFuture<PlayerData> load(UUID uniqueId, String playerName) {
        return CompletableFuture.supplyAsync(() -> {
            // A player with no stored rows gets this object back with empty progress and the name
            // passed in.
            PlayerData data = new PlayerData(uniqueId, playerName);

            try (Connection connection = connection();
                 PreparedStatement statement = connection.prepareStatement(
                     "SELECT skill_id, xp, level, player_name FROM progression_skills WHERE uuid = ?")) {
                statement.setString(1, uniqueId.toString());

                try (ResultSet result = statement.executeQuery()) {
                    while (result.next()) {
                        // Every row repeats the player name, so the stored name replaces the one
                        // passed in, and the last row read wins.
                        data.playerName(result.getString("player_name"));
                        data.progress().put(result.getString("skill_id"),
                            new SkillProgress(result.getDouble("xp"), result.getInt("level")));
                    }
                }
            } catch (SQLException exception) {
                throw new IllegalStateException("Unable to load player data", exception);
            }

            return data;
        }, executor);
    }

    @Override
    public CompletableFuture<Void> save(PlayerData data) {
        return CompletableFuture.runAsync(() -> {
            try (Connection connection = connection(); PreparedStatement statement = connection.prepareStatement(upsertSql())) {
                // Auto-commit is turned off so that all of the player's skill rows are written in
                // one transaction and committed together after the batch.
                connection.setAutoCommit(false);

                for (Map.Entry<String, SkillProgress> entry : data.progress().entrySet()) {
                    statement.setString(1, data.uniqueId().toString());
                    statement.setString(2, data.playerName());
                    statement.setString(3, entry.getKey());
                    statement.setDouble(4, entry.getValue().xp());
                    statement.setInt(5, entry.getValue().level());
                    // The timestamp is taken separately for each row, so rows in one save can
                    // differ by a few milliseconds.
                    statement.setLong(6, System.currentTimeMillis());
                    // Runs after the six shared parameters so dialects whose upsert repeats values
                    // can bind positions seven onward.
                    bindUpsertTail(statement, data, entry.getKey(), entry.getValue());
                    statement.addBatch();
                }

                statement.executeBatch();
                connection.commit();
            } catch (SQLException exception) {
                throw new IllegalStateException("Unable to save player data", exception);
            }
        }, executor);
    }

    @Override
    public CompletableFuture<List<LeaderboardEntry>> leaderboard(String skillId, int limit) {
        return CompletableFuture.supplyAsync(() -> {
            List<LeaderboardEntry> entries = new ArrayList<>();

            try (Connection connection = connection();
                 PreparedStatement statement = connection.prepareStatement("""
                     SELECT uuid, player_name, level, xp
                     FROM progression_skills
                     WHERE skill_id = ?
                     ORDER BY level DESC, xp DESC
                     LIMIT ?
                     """)) {
                statement.setString(1, skillId);
                // The limit is clamped to at least 1, so 0 or -5 return the single top entry.
                statement.setInt(2, Math.max(1, limit));

                try (ResultSet result = statement.executeQuery()) {
                    while (result.next()) {
                        entries.add(new LeaderboardEntry(
                            UUID.fromString(result.getString("uuid")),
                            result.getString("player_name"),
                            result.getInt("level"),
                            result.getDouble("xp")
                        ));
                    }
                }
            } catch (SQLException exception) {
                throw new IllegalStateException("Unable to load leaderboard", exception);
            }

            return entries;
        }, executor);
    }

    /**
     * Uses the ON CONFLICT ... excluded form on the (uuid, skill_id) primary key and has exactly
     * six placeholders, which is why the default bindUpsertTail binds nothing.
     */
    protected String upsertSql() {
        return """
            INSERT INTO progression_skills (uuid, player_name, skill_id, xp, level, updated_at)
            VALUES (?, ?, ?, ?, ?, ?)
            ON CONFLICT(uuid, skill_id) DO UPDATE SET
              player_name = excluded.player_name,
              xp = excluded.xp,
              level = excluded.level,
              updated_at = excluded.updated_at
            """;
    }

    // Binds any parameters past the sixth that a dialect's upsert statement needs.
    protected void bindUpsertTail(PreparedStatement statement, PlayerData data, String skillId, SkillProgress progress) throws SQLException {}

    @Override
    public void close() {
        // Queued tasks still run, but any call made after this will be rejected by the executor.
        executor.shutdown();
    }
}
