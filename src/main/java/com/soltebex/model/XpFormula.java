/*
 * Computes the XP needed to advance from a level by a linear, exponential or table rule, and sums
 * those costs across a level range.
 */
package com.soltebex.model;

import java.util.List;

public record XpFormula(
        FormulaType type,
        double base,
        double increment,
        double multiplier,
        List<Double> table
) {

    /**
     * Negative levels count as zero, and an exponential multiplier below 1 counts as 1. Linear and
     * exponential results are at least 1; e.g. LINEAR base 100, increment 50 at level 2 gives 200.
     * Levels past the table's end reuse its last entry.
     */
    public double requiredForNextLevel(int currentLevel) {
        int index = Math.max(0, currentLevel);
        return switch (type) {
            case LINEAR -> Math.max(1D, base + (increment * index));
            case EXPONENTIAL -> Math.max(1D, base * Math.pow(Math.max(1D, multiplier), index));
            case TABLE -> table.isEmpty()
                    ? Math.max(1D, base)
                    : table.get(Math.min(index, table.size() - 1));
        };
    }

    /**
     * Sums the costs of levels minLevel through targetLevel - 1; gives 0 when targetLevel is not
     * above minLevel.
     */
    public double totalXpForLevel(int targetLevel, int minLevel) {
        double total = 0D;
        for (int level = minLevel; level < targetLevel; level++) {
            total += requiredForNextLevel(level);
        }
        return total;
    }
}
