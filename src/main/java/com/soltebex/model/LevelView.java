/*
 * Immutable snapshot of a skill level computed from total XP, with progress toward the next level.
 */
package com.soltebex.model;

public record LevelView(int level, double totalXp, double xpIntoLevel, double requiredXp, int progressPercent) {
}
