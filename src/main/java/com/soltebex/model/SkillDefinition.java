/*
 * Describes one skill's configuration: level bounds, XP formula, XP rewards per action and key,
 * unlocks, and restrictions. The constructor copies the nested maps into unmodifiable
 * LinkedHashMaps, normalizing the outer action keys, so later changes to the caller's maps do not
 * leak in. Inner keys are copied as given, so xpFor, which normalizes the key before reading, only
 * finds entries stored in normalized form. Unlock ids are kept exactly as supplied.
 */
package com.soltebex.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.bukkit.Material;

public final class SkillDefinition {

    private final String id;
    private final String name;
    private final Material icon;
    private final String description;
    private final int minLevel;
    private final int maxLevel;
    private final XpFormula formula;
    private final Map<String, Map<String, Double>> xpSources;
    private final Map<String, UnlockDefinition> unlocks;
    private final Map<String, Map<String, String>> restrictions;

    public SkillDefinition(
            String id,
            String name,
            Material icon,
            String description,
            int minLevel,
            int maxLevel,
            XpFormula formula,
            Map<String, Map<String, Double>> xpSources,
            Map<String, UnlockDefinition> unlocks,
            Map<String, Map<String, String>> restrictions
    ) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.description = description;
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
        this.formula = formula;
        this.xpSources = deepCopyDouble(xpSources);
        // Unlock ids are not normalized, so hasUnlock needs the exact id.
        this.unlocks = Collections.unmodifiableMap(new LinkedHashMap<>(unlocks));
        this.restrictions = deepCopyString(restrictions);
    }

    /**
     * Copies two levels deep; if two source actions normalize to the same key, such as
     * "mine-block" and "MINE_BLOCK", the later one in iteration order wins.
     */
    private static Map<String, Map<String, Double>> deepCopyDouble(Map<String, Map<String, Double>> source) {
        Map<String, Map<String, Double>> copy = new LinkedHashMap<>();
        source.forEach((action, entries) ->
                copy.put(normalize(action), Collections.unmodifiableMap(new LinkedHashMap<>(entries))));
        return Collections.unmodifiableMap(copy);
    }

    /**
     * Same two-level copy as deepCopyDouble, for the string-valued restriction maps.
     */
    private static Map<String, Map<String, String>> deepCopyString(Map<String, Map<String, String>> source) {
        Map<String, Map<String, String>> copy = new LinkedHashMap<>();
        source.forEach((action, entries) ->
                copy.put(normalize(action), Collections.unmodifiableMap(new LinkedHashMap<>(entries))));
        return Collections.unmodifiableMap(copy);
    }

    /**
     * Normalizes both parts before reading; empty when the action has no entry or the key is
     * absent. Example: ("mine-block", "stone") reads action "MINE_BLOCK", key "STONE".
     */
    public Optional<Double> xpFor(String action, String key) {
        Map<String, Double> values = xpSources.get(normalize(action));
        if (values == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(values.get(normalize(key)));
    }

    /**
     * Returns the XP for the first key in iteration order that has one, so earlier keys take
     * priority; an empty iterable gives empty.
     */
    public Optional<Double> xpForAny(String action, Iterable<String> keys) {
        for (String key : keys) {
            Optional<Double> xp = xpFor(action, key);
            if (xp.isPresent()) {
                return xp;
            }
        }
        return Optional.empty();
    }

    /**
     * A max level of zero or below means the level has no cap.
     */
    public boolean isUnlimited() {
        return maxLevel <= 0;
    }

    public boolean hasUnlock(String unlockId) {
        return unlocks.containsKey(unlockId);
    }

    /**
     * Null becomes the empty string; otherwise upper-cases with the root locale, so the result
     * does not depend on the server's default locale, and turns hyphens into underscores.
     */
    public static String normalize(String value) {
        return value == null ? "" : value.toUpperCase(Locale.ROOT).replace('-', '_');
    }

    public String id() { return id; }
    public String name() { return name; }
    public Material icon() { return icon; }
    public String description() { return description; }
    public int minLevel() { return minLevel; }
    public int maxLevel() { return maxLevel; }
    public XpFormula formula() { return formula; }
    /**
     * Both levels of this map are unmodifiable, so callers cannot alter the definition through it.
     */
    public Map<String, Map<String, Double>> xpSources() { return xpSources; }
    public Map<String, UnlockDefinition> unlocks() { return unlocks; }
    public Map<String, Map<String, String>> restrictions() { return restrictions; }
}
