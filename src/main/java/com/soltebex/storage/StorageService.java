/*
 * Declares asynchronous storage operations for player skill progress: setup, per-player load and
 * save, per-skill leaderboards, and shutdown.
 */
package com.soltebex.storage;

import com.soltebex.model.LeaderboardEntry;
import com.soltebex.model.PlayerData;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

public interface StorageService extends AutoCloseable {
    CompletableFuture<Void> initialize();

    CompletableFuture<PlayerData> load(UUID uniqueId, String playerName);

    CompletableFuture<Void> save(PlayerData data);

    CompletableFuture<List<LeaderboardEntry>> leaderboard(String skillId, int limit);

    /**
     * Redeclared without a checked exception, so callers can close the service without catching
     * Exception.
     */
    @Override
    void close();
}
