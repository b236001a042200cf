package com.soltebex.listener;

import com.soltebex.config.ConfigManager;
import com.soltebex.service.ExperienceService;
import com.soltebex.service.RestrictionService;
import com.soltebex.util.Materials;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

/**
 * A locked block cannot be broken; any other block gives the XP of its block-break source.
 */
public record BlockBreakListener(ConfigManager configManager, RestrictionService restrictionService, ExperienceService experienceService) implements Listener {

    // Breaks that another plugin already cancelled earn nothing.
    @EventHandler(ignoreCancelled = true)
    public void onBreak(BlockBreakEvent event) {
        String key = Materials.key(event.getBlock().getType());
        if (restrictionService.deny(event.getPlayer(), "block-break", key)) {
            event.setCancelled(true);
            return;
        }
        experienceService.awardAction(event.getPlayer(), "block-break", key);
    }
}
