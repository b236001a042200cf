/*
 * Bundles the skill, unlock and level snapshot explaining why an action is locked.
 */
package com.soltebex.model;

public record LockResult(SkillDefinition skill, UnlockDefinition unlock, LevelView levelView) {
}
