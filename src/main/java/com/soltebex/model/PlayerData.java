/*
 * Holds one player's mutable name and per-skill progress keyed by skill id, kept in insertion
 * order.
 */
package com.soltebex.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class PlayerData {

    private final UUID uniqueId;
    private String playerName;
    private final Map<String, SkillProgress> progress = new LinkedHashMap<>();

    public PlayerData(UUID uniqueId, String playerName) {
        this.uniqueId = uniqueId;
        this.playerName = playerName;
    }

    /**
     * Creates progress with zero XP at defaultLevel on first lookup; later calls ignore
     * defaultLevel and return the same mutable object.
     */
    public SkillProgress progress(String skillId, int defaultLevel) {
        return progress.computeIfAbsent(skillId, ignored -> new SkillProgress(0, defaultLevel));
    }

    public UUID uniqueId() { return uniqueId; }
    public String playerName() { return playerName; }
    public void playerName(String playerName) { this.playerName = playerName; }
    /**
     * Returns the live map, so callers' changes affect this player directly.
     */
    public Map<String, SkillProgress> progress() { return progress; }
}
