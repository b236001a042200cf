/*
 * Turns skill events into player-facing feedback. Settings from ConfigManager's main config toggle
 * each channel and tune the effects, while the messages config supplies text templates filled from
 * a placeholder map. locked reports a blocked action through chat, action bar, title, sound,
 * particle and a temporary boss bar; xpGained sends an action-bar line; levelUp sends chat, action
 * bar, title and sound. Invalid sound or particle names log a warning instead of failing, and
 * unknown boss-bar color or style names fall back to red and solid.
 */
package com.soltebex.service;

import com.soltebex.config.ConfigManager;
import com.soltebex.model.LockResult;
import com.soltebex.model.SkillDefinition;
import com.soltebex.util.Text;

import java.time.Duration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class FeedbackService {

    private final JavaPlugin plugin;
    private final ConfigManager configManager;

    public FeedbackService(JavaPlugin plugin, ConfigManager configManager) {
        this.plugin = plugin;
        this.configManager = configManager;
    }

    /**
     * Placeholders are built once and shared by every channel; when a toggle is absent, chat and
     * action bar default on and the title defaults off.
     */
    public void locked(Player player, LockResult result) {
        Map<String, String> placeholders = lockPlaceholders(result);

        if (configManager.main().getBoolean("feedback.locked.chat", true)) {
            player.sendMessage(Text.component(configManager.messages().getString("locked.chat"), placeholders));
        }
        if (configManager.main().getBoolean("feedback.locked.action-bar", true)) {
            player.sendActionBar(Text.component(configManager.messages().getString("locked.action-bar"), placeholders));
        }
        if (configManager.main().getBoolean("feedback.locked.title", false)) {
            // The title uses fixed timing: 250 ms fade-in, 1.3 s on screen, 350 ms fade-out.
            player.showTitle(Title.title(
                    Text.component(configManager.messages().getString("locked.title"), placeholders),
                    Text.component(configManager.messages().getString("locked.subtitle"), placeholders),
                    Title.Times.times(Duration.ofMillis(250), Duration.ofMillis(1_300), Duration.ofMillis(350))
            ));
        }

        // Sound, particle and boss bar each check their own enabled flag, which defaults off.
        sound(player, "feedback.locked.sound");
        particle(player, "feedback.locked.particle");
        bossBar(player, result, placeholders);
    }

    /**
     * A missing or blank xp.gained template turns this message off; no separate toggle is read.
     */
    public void xpGained(Player player, SkillDefinition skill, double amount) {
        String message = configManager.messages().getString("xp.gained", "");
        if (message == null || message.isBlank()) {
            return;
        }
        // Only the prefix, skill and amount placeholders are available to this template.
        player.sendActionBar(Text.component(message, Map.of(
                "prefix", prefix(),
                "skill", skill.name(),
                "amount", Text.number(amount)
        )));
    }

    /**
     * Chat and action bar both use the xp.level-up template; all three channels default on, and
     * the title uses the title API's default timing.
     */
    public void levelUp(Player player, SkillDefinition skill, int level) {
        Map<String, String> placeholders = Map.of(
                "prefix", prefix(),
                "skill", skill.name(),
                "level", Integer.toString(level)
        );
        if (configManager.main().getBoolean("feedback.level-up.chat", true)) {
            player.sendMessage(Text.component(configManager.messages().getString("xp.level-up"), placeholders));
        }
        if (configManager.main().getBoolean("feedback.level-up.action-bar", true)) {
            player.sendActionBar(Text.component(configManager.messages().getString("xp.level-up"), placeholders));
        }
        if (configManager.main().getBoolean("feedback.level-up.title", true)) {
            player.showTitle(Title.title(
                    Text.component(configManager.messages().getString("xp.level-up-title"), placeholders),
                    Text.component(configManager.messages().getString("xp.level-up-subtitle"), placeholders)
            ));
        }
        sound(player, "feedback.level-up.sound");
    }

    /**
     * These keys are the placeholders the locked templates can use; progress is the whole-number
     * percent toward the next level, and current_level comes from the XP-derived view.
     */
    private Map<String, String> lockPlaceholders(LockResult result) {
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("prefix", prefix());
        placeholders.put("content", result.unlock().display());
        placeholders.put("skill", result.skill().name());
        placeholders.put("required_level", Integer.toString(result.unlock().level()));
        placeholders.put("current_level", Integer.toString(result.levelView().level()));
        placeholders.put("progress", Integer.toString(result.levelView().progressPercent()));
        return placeholders;
    }

    /**
     * A missing prefix yields an empty string.
     */
    private String prefix() {
        return configManager.messages().getString("prefix", "");
    }

    /**
     * The name is upper-cased before lookup, so config may use any case; an unknown name throws
     * IllegalArgumentException, which is logged, and the sound is skipped. Volume defaults to 0.7
     * and pitch to 1.
     */
    private void sound(Player player, String path) {
        if (!configManager.main().getBoolean(path + ".enabled", false)) {
            return;
        }
        try {
            Sound sound = Sound.valueOf(configManager.main().getString(path + ".name", "BLOCK_NOTE_BLOCK_BASS").toUpperCase(Locale.ROOT));
            player.playSound(
                    player.getLocation(),
                    sound,
                    (float) configManager.main().getDouble(path + ".volume", 0.7D),
                    (float) configManager.main().getDouble(path + ".pitch", 1D)
            );
        } catch (IllegalArgumentException ignored) {
            plugin.getLogger().warning("Invalid sound configured at " + path);
        }
    }

    /**
     * Spawns through the world one block above the player's feet, with a fixed spread of 0.25,
     * 0.35, 0.25 and a configured count that defaults to 8.
     */
    private void particle(Player player, String path) {
        if (!configManager.main().getBoolean(path + ".enabled", false)) {
            return;
        }
        try {
            Particle particle = Particle.valueOf(configManager.main().getString(path + ".name", "SMOKE").toUpperCase(Locale.ROOT));
            player.getWorld().spawnParticle(
                    particle,
                    player.getLocation().add(0D, 1D, 0D),
                    configManager.main().getInt(path + ".count", 8),
                    0.25D,
                    0.35D,
                    0.25D
            );
        } catch (IllegalArgumentException ignored) {
            plugin.getLogger().warning("Invalid particle configured at " + path);
        }
    }

    /**
     * Creates a new boss bar per lock event and removes it after the configured seconds, raised to
     * at least 1; e.g. 3 seconds schedules removal after 60 ticks.
     */
    private void bossBar(Player player, LockResult result, Map<String, String> placeholders) {
        if (!configManager.main().getBoolean("feedback.locked.boss-bar.enabled", false)) {
            return;
        }
        BarColor color = enumValue(BarColor.class, configManager.main().getString("feedback.locked.boss-bar.color", "RED"), BarColor.RED);
        BarStyle style = enumValue(BarStyle.class, configManager.main().getString("feedback.locked.boss-bar.style", "SOLID"), BarStyle.SOLID);
        BossBar bossBar = Bukkit.createBossBar(Text.plain(configManager.messages().getString("locked.boss-bar"), placeholders), color, style);
        // The fill mirrors the player's progress toward the next level, clamped to 0 to 1.
        bossBar.setProgress(Math.max(0D, Math.min(1D, result.levelView().progressPercent() / 100D)));
        bossBar.addPlayer(player);
        long ticks = Math.max(1L, configManager.main().getLong("feedback.locked.boss-bar.seconds", 3L)) * 20L;
        // Each call schedules the removal of its own bar, so bars from several lock events can be
        // shown at once.
        Bukkit.getScheduler().runTaskLater(plugin, bossBar::removeAll, ticks);
    }

    /**
     * Case-insensitive enum lookup that returns the fallback for an unknown name.
     */
    private <T extends Enum<T>> T enumValue(Class<T> type, String name, T fallback) {
        try {
            return Enum.valueOf(type, name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            return fallback;
        }
    }
}
