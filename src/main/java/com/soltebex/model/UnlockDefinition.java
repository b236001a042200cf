/*
 * Names an unlock, the skill level it requires and its display text.
 */
package com.soltebex.model;

public record UnlockDefinition(String id, int level, String display) {
}
