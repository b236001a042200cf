/*
 * Awards, sets and reads skill XP for players. awardAction asks every registered skill for XP
 * matching the action and keys; the private addXp then applies the best permission multiplier,
 * adds the XP to the player's cached progress, recomputes the level through view and sends gain
 * and level-up feedback. addXp and setXp derive the stored level from total XP through view, while
 * setLevel goes the other way by writing the XP total that the target level costs.
 */
package com.soltebex.service;

import com.soltebex.config.ConfigManager;
import com.soltebex.model.LevelView;
import com.soltebex.model.PlayerData;
import com.soltebex.model.SkillDefinition;
import com.soltebex.model.SkillProgress;
import com.soltebex.util.ContextFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class ExperienceService {

    private final ConfigManager configManager;
    private final SkillManager skillManager;
    private final PlayerDataManager playerDataManager;
    private final FeedbackService feedbackService;
    private final ContextFilter contextFilter;

    public ExperienceService(
            JavaPlugin plugin,
            ConfigManager configManager,
            SkillManager skillManager,
            PlayerDataManager playerDataManager,
            FeedbackService feedbackService
    ) {
        this.configManager = configManager;
        this.skillManager = skillManager;
        this.playerDataManager = playerDataManager;
        this.feedbackService = feedbackService;
        this.contextFilter = new ContextFilter(configManager);
    }

    /**
     * Single-key shortcut with multiplier 1; List.of throws on a null key.
     */
    public void awardAction(Player player, String action, String key) {
        awardAction(player, action, List.of(key), 1D);
    }

    /**
     * Each skill is checked independently, so one action can reward several skills; within a skill
     * only the first matching key counts. A multiplier of zero or less skips every skill.
     */
    public void awardAction(Player player, String action, List<String> keys, double amountMultiplier) {
        // When the context filter reports the player disabled, no XP is given at all.
        if (contextFilter.disabled(player) || amountMultiplier <= 0D) {
            return;
        }
        for (SkillDefinition skill : skillManager.skills()) {
            // Raw XP is scaled by amountMultiplier here and then by the permission multiplier
            // inside addXp; e.g. 10 XP times 2 times a best permission value of 1.5 adds 30.
            skill.xpForAny(action, keys).ifPresent(amount -> addXp(player, skill, amount * amountMultiplier, true));
        }
    }

    /**
     * Unknown skill ids are ignored without feedback; the permission multiplier still applies.
     */
    public void addXp(Player player, String skillId, double amount) {
        skillManager.skill(skillId).ifPresent(skill -> addXp(player, skill, amount, true));
    }

    /**
     * Writes an absolute XP total, with negatives becoming zero, and recomputes the level to
     * match; no feedback is sent.
     */
    public void setXp(PlayerData data, SkillDefinition skill, double amount) {
        SkillProgress progress = data.progress(skill.id(), skill.minLevel());
        progress.xp(amount);
        progress.level(calculateLevel(skill, progress.xp()));
    }

    /**
     * The level is clamped to the skill's range, then XP is set to exactly what reaching it costs,
     * so XP into the new level is zero. Example: LINEAR base 100, increment 50, minLevel 0, level
     * 2 stores 100 + 150 = 250 XP.
     */
    public void setLevel(PlayerData data, SkillDefinition skill, int level) {
        int target = clampLevel(skill, level);
        SkillProgress progress = data.progress(skill.id(), skill.minLevel());
        progress.xp(skill.formula().totalXpForLevel(target, skill.minLevel()));
        progress.level(target);
    }

    /**
     * Reading creates default progress if the skill was never touched, so this also adds an entry.
     */
    public LevelView view(PlayerData data, SkillDefinition skill) {
        SkillProgress progress = data.progress(skill.id(), skill.minLevel());
        return view(skill, progress.xp());
    }

    /**
     * Walks up from minLevel, paying each level's cost out of the XP until the next cost is
     * unaffordable or the cap is reached; what is left is XP into the current level. Example:
     * LINEAR base 100, increment 50, minLevel 0 with 300 XP pays 100 then 150 and ends at level 2
     * with 50 of 200 required, 25 percent.
     */
    public LevelView view(SkillDefinition skill, double totalXp) {
        double remaining = Math.max(0D, totalXp);
        int level = skill.minLevel();
        // For linear and exponential formulas each cost is at least 1, so the loop ends for finite
        // XP even on unlimited skills.
        while ((skill.isUnlimited() || level < skill.maxLevel()) && remaining >= skill.formula().requiredForNextLevel(level)) {
            remaining -= skill.formula().requiredForNextLevel(level);
            level++;
        }
        // At the cap there is no next level: required is 0 and the percent becomes 100.
        double required = skill.isUnlimited() || level < skill.maxLevel()
                ? skill.formula().requiredForNextLevel(level)
                : 0D;
        // The percent is floored and clamped to the range 0 to 100.
        int percent = required <= 0D
                ? 100
                : (int) Math.max(0, Math.min(100, Math.floor((remaining / required) * 100D)));
        // totalXp is reported as passed, while remaining started from the value clamped to zero.
        return new LevelView(level, totalXp, remaining, required, percent);
    }

    /**
     * Every shown call passes applyMultiplier as true. Amounts that are zero or less after
     * multiplying are dropped before any data is touched.
     */
    private void addXp(Player player, SkillDefinition skill, double rawAmount, boolean applyMultiplier) {
        double amount = applyMultiplier ? rawAmount * multiplier(player) : rawAmount;
        if (amount <= 0D) {
            return;
        }
        PlayerData data = playerDataManager.data(player);
        SkillProgress progress = data.progress(skill.id(), skill.minLevel());
        int oldLevel = progress.level();
        progress.xp(progress.xp() + amount);
        int newLevel = calculateLevel(skill, progress.xp());
        progress.level(newLevel);
        // Gain feedback follows every award; level-up feedback only when the recomputed level
        // rises, and it reports only the final level even if several were gained at once.
        feedbackService.xpGained(player, skill, amount);
        if (newLevel > oldLevel) {
            feedbackService.levelUp(player, skill, newLevel);
        }
    }

    /**
     * Uses each key under xp-multipliers as a permission and keeps the highest value the player
     * holds, never below 1. Example: held entries of 1.5 and 2.0 give 2.0; a single held entry of
     * 0.5 leaves 1.
     */
    private double multiplier(Player player) {
        double best = 1D;
        ConfigurationSection section = configManager.main().getConfigurationSection("xp-multipliers");
        if (section == null) {
            return best;
        }
        for (String permission : section.getKeys(false)) {
            if (player.hasPermission(permission)) {
                best = Math.max(best, configManager.main().getDouble("xp-multipliers." + permission, 1D));
            }
        }
        return best;
    }

    /**
     * The level is whatever view reaches for this XP, so it respects the skill's cap.
     */
    private int calculateLevel(SkillDefinition skill, double xp) {
        return view(skill, xp).level();
    }

    private int clampLevel(SkillDefinition skill, int level) {
        int min = skill.minLevel();
        // Unlimited skills are bounded only by the int range.
        int max = skill.isUnlimited() ? Integer.MAX_VALUE : skill.maxLevel();
        return Math.max(min, Math.min(max, level));
    }

    /**
     * Drops null and blank keys and normalizes the rest the same way as SkillDefinition.normalize;
     * e.g. "oak-log" becomes "OAK_LOG".
     */
    public List<String> normalizedKeys(String... keys) {
        List<String> normalized = new ArrayList<>();
        for (String key : keys) {
            if (key != null && !key.isBlank()) {
                normalized.add(key.toUpperCase(Locale.ROOT).replace('-', '_'));
            }
        }
        return normalized;
    }
}
