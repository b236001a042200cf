/*
 * Mutable XP and level pair for one skill, clamped so neither goes below zero.
 */
package com.soltebex.model;

public final class SkillProgress {

    private double xp;
    private int level;

    /**
     * Negative inputs clamp to zero here and in both setters.
     */
    public SkillProgress(double xp, int level) {
        this.xp = Math.max(0D, xp);
        this.level = Math.max(0, level);
    }

    public double xp() { return xp; }
    public void xp(double xp) { this.xp = Math.max(0D, xp); }
    public int level() { return level; }
    public void level(int level) { this.level = Math.max(0, level); }
}
