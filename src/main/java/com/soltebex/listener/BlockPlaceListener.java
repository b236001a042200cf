/*
 * Checks each placed block's material key against the block-place lock, then either cancels the
 * placement or awards the XP for that key. ignoreCancelled skips placements that another handler
 * has already stopped.
 */
package com.soltebex.listener;

import com.soltebex.service.ExperienceService;
import com.soltebex.service.RestrictionService;
import com.soltebex.util.Materials;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;

/**
 * A locked block cannot be placed; any other block gives the XP of its block-place source.
 */
public record BlockPlaceListener(RestrictionService restrictionService, ExperienceService experienceService) implements Listener {

    @EventHandler(ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        String key = Materials.key(event.getBlock().getType());
        // A denied placement returns before any XP is given, so a locked block never earns.
        if (restrictionService.deny(event.getPlayer(), "block-place", key)) {
            event.setCancelled(true);
            return;
        }
        experienceService.awardAction(event.getPlayer(), "block-place", key);
    }
}
