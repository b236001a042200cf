/*
 * Reacts only to a successful catch of an item entity. It then checks that item's material against
 * the fish lock and awards fish XP for it.
 */
package com.soltebex.listener;

import com.soltebex.service.ExperienceService;
import com.soltebex.service.RestrictionService;
import com.soltebex.util.Materials;

import org.bukkit.entity.Item;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerFishEvent;

/**
 * A locked catch is cancelled; any other gives the XP of its fish source.
 */
public record FishingListener(RestrictionService restrictionService, ExperienceService experienceService) implements Listener {

    @EventHandler(ignoreCancelled = true)
    public void onFish(PlayerFishEvent event) {
        // Other states, such as casting or reeling in nothing, and catches that are not items are
        // ignored.
        if (event.getState() != PlayerFishEvent.State.CAUGHT_FISH || !(event.getCaught() instanceof Item item)) {
            return;
        }
        String key = Materials.key(item.getItemStack().getType());
        if (restrictionService.deny(event.getPlayer(), "fish", key)) {
            // Cancelling the catch keeps the locked item from being landed.
            event.setCancelled(true);
            return;
        }
        experienceService.awardAction(event.getPlayer(), "fish", key);
    }
}
