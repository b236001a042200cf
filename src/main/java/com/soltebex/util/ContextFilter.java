/*
 * Decides from the main config whether the plugin should be skipped for a player, by world name,
 * by game mode, or by a bypass permission. Config lists are read again on each call rather than
 * cached.
 */
package com.soltebex.util;

import com.soltebex.config.ConfigManager;

import java.util.Locale;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;

public final class ContextFilter {
    private final ConfigManager configManager;

    public ContextFilter(ConfigManager configManager) {
        this.configManager = configManager;
    }

    public boolean disabled(Player player) {
        // World names match case-insensitively, and a disabled world returns true before game
        // modes are checked.
        if (configManager.main().getStringList("disabled-worlds").stream().anyMatch(world -> world.equalsIgnoreCase(player.getWorld().getName()))) {
            return true;
        }
        String gameMode = player.getGameMode().name().toUpperCase(Locale.ROOT);
        return configManager.main().getStringList("disabled-gamemodes").stream()
                .map(value -> value.toUpperCase(Locale.ROOT))
                .anyMatch(gameMode::equals);
    }

    public boolean bypasses(Player player) {
        String permission = configManager.main().getString("restrictions.bypass-permission", "soltebex.bypass");
        // A null or blank permission setting means no player can bypass.
        return permission != null && !permission.isBlank() && player.hasPermission(permission);
    }

    /**
     * Same check without a player; entries are uppercased, so "creative" matches CREATIVE.
     */
    public boolean disabled(GameMode gameMode) {
        String name = gameMode.name().toUpperCase(Locale.ROOT);
        return configManager.main().getStringList("disabled-gamemodes").stream()
                .map(value -> value.toUpperCase(Locale.ROOT))
                .anyMatch(name::equals);
    }
}
