/*
 * Loads skill definitions from the "skills" section of the skills configuration and keeps them in
 * memory for lookup by id. Each child section is parsed into a SkillDefinition with its formula,
 * XP sources, unlocks and restrictions. A second index maps "action:key" pairs to the unlock that
 * gates them. Both maps are filled only by reload(), so lookups return empty results until
 * reload() has run, and each reload discards everything parsed before.
 */
package com.soltebex.service;

import com.soltebex.config.ConfigManager;
import com.soltebex.model.FormulaType;
import com.soltebex.model.RestrictionRequirement;
import com.soltebex.model.SkillDefinition;
import com.soltebex.model.UnlockDefinition;
import com.soltebex.model.XpFormula;
import com.soltebex.util.Materials;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;

public final class SkillManager {
    private final ConfigManager configManager;
    /**
     * Insertion-ordered, so skills() returns skills in the order they appear in the configuration;
     * a later skill whose id matches an earlier one replaces it in place.
     */
    private final Map<String, SkillDefinition> skills = new LinkedHashMap<>();
    /**
     * Keyed by restrictionKey(action, key) and shared across all skills, so if two skills gate the
     * same action and key, the skill parsed last wins.
     */
    private final Map<String, RestrictionRequirement> restrictions = new LinkedHashMap<>();

    public SkillManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    public void reload() {
        // Both maps are cleared first, so a missing or empty "skills" section leaves the manager
        // with no skills and no restrictions rather than stale ones.
        skills.clear();
        restrictions.clear();

        ConfigurationSection root = configManager.skills().getConfigurationSection("skills");
        if (root == null) return;

        for (String skillId : root.getKeys(false)) {
            ConfigurationSection section = root.getConfigurationSection(skillId);
            // Keys whose value is a scalar instead of a nested section are skipped silently.
            if (section == null) {
                continue;
            }

            SkillDefinition skill = parseSkill(skillId, section);
            skills.put(skill.id(), skill);
            // Restrictions are indexed per skill right after parsing, because they refer only to
            // that skill's own unlocks.
            indexRestrictions(skill);
        }
    }

    private SkillDefinition parseSkill(String skillId, ConfigurationSection section) {
        String id = normalizeId(skillId);
        String name = section.getString("name", skillId);
        Material icon = Materials.match(section.getString("icon"), Material.BOOK);
        String description = section.getString("description", "");
        int minLevel = section.getInt("min-level", 0);
        // Missing bounds default to the range 0 to 100.
        int maxLevel = section.getInt("max-level", 100);
        XpFormula formula = parseFormula(section.getConfigurationSection("formula"));
        Map<String, Map<String, Double>> xpSources = parseDoubleMap(section.getConfigurationSection("xp-sources"));
        Map<String, UnlockDefinition> unlocks = parseUnlocks(section.getConfigurationSection("unlocks"));
        Map<String, Map<String, String>> restrictions = parseStringMap(section.getConfigurationSection("restrictions"));

        return new SkillDefinition(id, name, icon, description, minLevel, maxLevel, formula, xpSources, unlocks, restrictions);
    }

    private XpFormula parseFormula(ConfigurationSection section) {
        if (section == null) {
            // With no formula section the multiplier defaults to 1, whereas a present section
            // without "multiplier" gets 1.15 from the code below.
            return new XpFormula(FormulaType.LINEAR, 100, 50, 1, List.of());
        }

        FormulaType type = parseFormulaType(section.getString("type", "LINEAR"));

        return new XpFormula(
            type,
            section.getDouble("base", 100),
            section.getDouble("increment", 50),
            section.getDouble("multiplier", 1.15),
            List.copyOf(section.getDoubleList("table"))
        );
    }

    private FormulaType parseFormulaType(String configured) {
        try {
            // The configured name is upper-cased before the enum lookup, so "linear" and "Linear"
            // both resolve; any name with no matching constant falls back to LINEAR instead of
            // failing the reload.
            return FormulaType.valueOf(configured.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            return FormulaType.LINEAR;
        }
    }

    private Map<String, Map<String, Double>> parseDoubleMap(ConfigurationSection section) {
        Map<String, Map<String, Double>> result = new LinkedHashMap<>();
        if (section == null) return result;

        for (String action : section.getKeys(false)) {
            ConfigurationSection actionSection = section.getConfigurationSection(action);
            if (actionSection == null) {
                continue;
            }

            Map<String, Double> values = new LinkedHashMap<>();

            for (String key : actionSection.getKeys(false)) {
                // Bukkit's getDouble yields 0.0 for a value that is not a number, so such an entry
                // is stored as zero XP.
                values.put(SkillDefinition.normalize(key), actionSection.getDouble(key));
            }

            result.put(SkillDefinition.normalize(action), values);
        }

        return result;
    }

    private Map<String, Map<String, String>> parseStringMap(ConfigurationSection section) {
        Map<String, Map<String, String>> result = new LinkedHashMap<>();
        if (section == null) return result;

        for (String action : section.getKeys(false)) {
            ConfigurationSection actionSection = section.getConfigurationSection(action);
            if (actionSection == null) {
                continue;
            }

            Map<String, String> values = new LinkedHashMap<>();

            for (String key : actionSection.getKeys(false)) {
                // Values are unlock ids and go through normalizeId, the same normalization
                // parseUnlocks applies to unlock keys, so "Iron-Pick" in a restriction matches an
                // unlock declared as "iron_pick".
                values.put(SkillDefinition.normalize(key), normalizeId(actionSection.getString(key, "")));
            }

            result.put(SkillDefinition.normalize(action), values);
        }

        return result;
    }

    private Map<String, UnlockDefinition> parseUnlocks(ConfigurationSection section) {
        Map<String, UnlockDefinition> result = new LinkedHashMap<>();
        if (section == null) return result;

        for (String unlockId : section.getKeys(false)) {
            ConfigurationSection unlockSection = section.getConfigurationSection(unlockId);
            if (unlockSection == null) {
                continue;
            }

            String id = normalizeId(unlockId);
            result.put(id, new UnlockDefinition(
                id,
                unlockSection.getInt("level", 1),
                unlockSection.getString("display", unlockId)
            ));
        }

        return result;
    }

    private void indexRestrictions(SkillDefinition skill) {
        skill.restrictions().forEach((action, values) -> values.forEach((key, unlockId) -> {
            // A restriction whose unlock id is not among this skill's unlocks finds null here and
            // is dropped without any message.
            UnlockDefinition unlock = skill.unlocks().get(unlockId);

            if (unlock != null) {
                restrictions.put(restrictionKey(action, key),
                    new RestrictionRequirement(action, key, skill.id(), unlock));
            }
        }));
    }

    public Optional<RestrictionRequirement> restriction(String action, String key) {
        return Optional.ofNullable(restrictions.get(restrictionKey(action, key)));
    }

    private String restrictionKey(String action, String key) {
        // Both parts go through the same normalization used when parsing, so callers can pass
        // action and key in any case.
        return SkillDefinition.normalize(action) + ":" + SkillDefinition.normalize(key);
    }

    public Optional<SkillDefinition> skill(String id) {
        return Optional.ofNullable(skills.get(normalizeId(id)));
    }

    public Collection<SkillDefinition> skills() {
        // Returns the map's live values view, so it reflects any later reload.
        return skills.values();
    }

    public static String normalizeId(String value) {
        // Null becomes an empty string; otherwise the value is lower-cased and hyphens become
        // underscores, e.g. "Mining-Speed" becomes "mining_speed".
        return value == null ? "" : value.toLowerCase(Locale.ROOT).replace('-', '_');
    }
}
