/*
 * Keeps an in-memory PlayerData per UUID, filled by asynchronous loads from StorageService and
 * written back on save. loadPlayer marks a UUID as pending until its load completes; meanwhile
 * data() may hand out default entries, and both save paths skip marked UUIDs so defaults do not
 * overwrite stored data. Locking on the pending set orders load completion against saveAndUnload,
 * so a load that finishes after the player left does not put the entry back. ensureSkills gives
 * each cached player an entry for every registered skill.
 */
package com.soltebex.service;

import com.soltebex.model.PlayerData;
import com.soltebex.model.SkillDefinition;
import com.soltebex.storage.StorageService;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class PlayerDataManager {

    private final JavaPlugin plugin;
    private final StorageService storageService;
    private final SkillManager skillManager;
    /**
     * Concurrent because load callbacks may run on whichever thread completes the storage future.
     */
    private final Map<UUID, PlayerData> cache = new ConcurrentHashMap<>();
    // Players whose stored data has not loaded; their cached data is a placeholder and is never saved.
    private final Set<UUID> unloaded = ConcurrentHashMap.newKeySet();

    public PlayerDataManager(JavaPlugin plugin, StorageService storageService, SkillManager skillManager) {
        this.plugin = plugin;
        this.storageService = storageService;
        this.skillManager = skillManager;
    }

    public void loadPlayer(Player player) {
        // When loading finishes, the loaded entry replaces whatever is cached for this UUID, unless
        // the player quit first.
        unloaded.add(player.getUniqueId());
        storageService.load(player.getUniqueId(), player.getName())
                .thenAccept(data -> {
                    // The current in-game name replaces whatever name was stored.
                    data.playerName(player.getName());
                    // Skills registered since the data was saved get default progress.
                    ensureSkills(data);
                    // Shares its lock with saveAndUnload, so this removal and put cannot
                    // interleave with the player's unload.
                    synchronized (unloaded) {
                        if (unloaded.remove(player.getUniqueId())) cache.put(player.getUniqueId(), data);
                    }
                })
                .exceptionally(error -> {
                    // exceptionally also catches errors thrown inside the thenAccept step, not
                    // only failed loads.
                    plugin.getLogger().warning("Failed to load " + player.getName() + ": " + error.getMessage());
                    // If loading fails, the player continues with fresh default data, which is not saved.
                    synchronized (unloaded) {
                        if (unloaded.contains(player.getUniqueId())) cache.put(player.getUniqueId(), fresh(player));
                    }
                    return null;
                });
    }

    /**
     * Returns the cached entry or caches a fresh default one; while a load is pending, that
     * default is replaced when the load completes.
     */
    public PlayerData data(Player player) {
        return cache.computeIfAbsent(player.getUniqueId(), ignored -> fresh(player));
    }

    /**
     * Same lookup by UUID and name for callers without a Player; entries created here are not
     * marked pending, so savePlayer will write them.
     */
    public PlayerData data(UUID uniqueId, String name) {
        return cache.computeIfAbsent(uniqueId, ignored -> {
            PlayerData data = new PlayerData(uniqueId, name);
            ensureSkills(data);
            return data;
        });
    }

    private PlayerData fresh(Player player) {
        PlayerData data = new PlayerData(player.getUniqueId(), player.getName());
        ensureSkills(data);
        return data;
    }

    /**
     * Call after skill definitions change so cached players get entries for new skills; existing
     * entries keep their XP.
     */
    public void ensureAllCachedSkills() {
        cache.values().forEach(this::ensureSkills);
    }

    /**
     * progress only creates missing entries, so repeated calls change nothing.
     */
    private void ensureSkills(PlayerData data) {
        for (SkillDefinition skill : skillManager.skills()) {
            data.progress(skill.id(), skill.minLevel());
        }
    }

    public CompletableFuture<Void> savePlayer(UUID uniqueId) {
        PlayerData data = cache.get(uniqueId);
        // An uncached or not yet loaded player gets an already completed future, and nothing is saved.
        if (data == null || unloaded.contains(uniqueId)) {
            return CompletableFuture.completedFuture(null);
        }
        return storageService.save(data);
    }

    /**
     * Removing from both the cache and the pending set under one lock means a load completing
     * concurrently sees the player as gone and does not cache again.
     */
    public CompletableFuture<Void> saveAndUnload(UUID uniqueId) {
        PlayerData data;
        boolean placeholder;
        synchronized (unloaded) {
            data = cache.remove(uniqueId);
            placeholder = unloaded.remove(uniqueId);
        }
        if (data == null || placeholder) {
            return CompletableFuture.completedFuture(null);
        }
        return storageService.save(data);
    }

    /**
     * Saves every cached player whose data has loaded; the combined future completes when all
     * saves do and completes exceptionally if any save fails.
     */
    public CompletableFuture<Void> saveAll() {
        return CompletableFuture.allOf(cache.keySet().stream()
                .map(this::savePlayer)
                .toArray(CompletableFuture[]::new));
    }

    /**
     * Live map, so changes write through to the cache.
     */
    public Map<UUID, PlayerData> cachedData() {
        return cache;
    }
}
