/*
 * Decides whether a player may perform an action on a key and notifies them when not. locked skips
 * players in disabled contexts or with bypass, finds the restriction for the action and key,
 * computes the player's level in the gating skill from total XP and returns a LockResult when that
 * level is below the unlock's requirement. deny wraps locked with feedback. Levels come from a
 * private nested walk that mirrors ExperienceService.view, not from the stored level field.
 */
package com.soltebex.service;

import com.soltebex.config.ConfigManager;
import com.soltebex.model.LevelView;
import com.soltebex.model.LockResult;
import com.soltebex.model.PlayerData;
import com.soltebex.model.RestrictionRequirement;
import com.soltebex.model.SkillDefinition;
import com.soltebex.util.ContextFilter;

import java.util.Optional;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class RestrictionService {

    private final SkillManager skillManager;
    private final PlayerDataManager playerDataManager;
    private final FeedbackService feedbackService;
    private final ExperienceServiceView levelView;
    private final ContextFilter contextFilter;

    public RestrictionService(
            JavaPlugin plugin,
            ConfigManager configManager,
            SkillManager skillManager,
            PlayerDataManager playerDataManager,
            FeedbackService feedbackService
    ) {
        this.skillManager = skillManager;
        this.playerDataManager = playerDataManager;
        this.feedbackService = feedbackService;
        this.levelView = new ExperienceServiceView();
        this.contextFilter = new ContextFilter(configManager);
    }

    /**
     * Empty means allowed: disabled context, bypass, no restriction, unknown skill, or a high
     * enough level.
     */
    public Optional<LockResult> locked(Player player, String action, String key) {
        if (contextFilter.disabled(player) || contextFilter.bypasses(player)) {
            return Optional.empty();
        }
        Optional<RestrictionRequirement> requirement = skillManager.restriction(action, key);
        if (requirement.isEmpty()) {
            return Optional.empty();
        }
        // A restriction naming an unregistered skill does not block anything.
        SkillDefinition skill = skillManager.skill(requirement.get().skillId()).orElse(null);
        if (skill == null) {
            return Optional.empty();
        }
        PlayerData data = playerDataManager.data(player);
        // Reading progress also creates a default entry for this skill if the player had none.
        LevelView view = levelView.view(skill, data.progress(skill.id(), skill.minLevel()).xp());
        // Reaching exactly the unlock level allows the action; e.g. level 5 against a requirement
        // of 5 passes, while level 4 is locked.
        if (view.level() >= requirement.get().unlock().level()) {
            return Optional.empty();
        }
        return Optional.of(new LockResult(skill, requirement.get().unlock(), view));
    }

    /**
     * True means the caller should block the action; feedback is sent only in that case.
     */
    public boolean deny(Player player, String action, String key) {
        Optional<LockResult> locked = locked(player, action, key);
        locked.ifPresent(result -> feedbackService.locked(player, result));
        return locked.isPresent();
    }

    /**
     * Stateless helper: pays each level's cost from minLevel until XP runs short or the cap is
     * reached, reporting 100 percent at the cap.
     */
    private static final class ExperienceServiceView {

        private LevelView view(SkillDefinition skill, double totalXp) {
            double remaining = Math.max(0D, totalXp);
            int level = skill.minLevel();
            while ((skill.isUnlimited() || level < skill.maxLevel()) && remaining >= skill.formula().requiredForNextLevel(level)) {
                remaining -= skill.formula().requiredForNextLevel(level);
                level++;
            }
            double required = skill.isUnlimited() || level < skill.maxLevel()
                    ? skill.formula().requiredForNextLevel(level)
                    : 0D;
            int percent = required <= 0D
                    ? 100
                    : (int) Math.max(0, Math.min(100, Math.floor((remaining / required) * 100D)));
            return new LevelView(level, totalXp, remaining, required, percent);
        }
    }
}
