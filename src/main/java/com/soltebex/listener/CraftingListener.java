/*
 * Handles taking a crafting result. The result's material key is checked against the craft lock,
 * and if allowed, XP is awarded for every item in the result stack.
 */
package com.soltebex.listener;

import com.soltebex.service.ExperienceService;
import com.soltebex.service.RestrictionService;
import com.soltebex.util.Materials;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.inventory.ItemStack;

/**
 * A locked item cannot be crafted; any other gives the XP of its craft source for each item taken.
 */
public record CraftingListener(RestrictionService restrictionService, ExperienceService experienceService) implements Listener {

    @EventHandler(ignoreCancelled = true)
    public void onCraft(CraftItemEvent event) {
        ItemStack result = event.getCurrentItem();
        // A non-player clicker or an empty result ends the handler with nothing locked or awarded.
        if (!(event.getWhoClicked() instanceof Player player) || result == null) {
            return;
        }
        String key = Materials.key(result.getType());
        if (restrictionService.deny(player, "craft", key)) {
            event.setCancelled(true);
            return;
        }
        // The amount scales the per-item XP: three iron swords at 15 each give 45, as ActionsTest
        // checks.
        experienceService.awardAction(player, "craft", experienceService.normalizedKeys(key), result.getAmount());
    }
}
