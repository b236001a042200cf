/*
 * Carries one player's id, name, level and total XP as an immutable value.
 */
package com.soltebex.model;

import java.util.UUID;

public record LeaderboardEntry(UUID uniqueId, String playerName, int level, double xp) {
}
