package com.soltebex.listener;

import com.soltebex.service.ExperienceService;
import com.soltebex.service.RestrictionService;
import com.soltebex.util.Materials;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;

/**
 * Taking a smelted item out of a furnace's result slot: locked items stay in, others give the XP
 * of their smelt source for each item taken.
 */
public record SmeltingListener(RestrictionService restrictionService, ExperienceService experienceService) implements Listener {

    @EventHandler(ignoreCancelled = true)
    public void onTake(InventoryClickEvent event) {
        ItemStack result = event.getCurrentItem();
        if (event.getInventory().getType() != InventoryType.FURNACE || event.getSlotType() != InventoryType.SlotType.RESULT
                || !(event.getWhoClicked() instanceof Player player) || result == null) {
            return;
        }
        String key = Materials.key(result.getType());
        if (restrictionService.deny(player, "smelt", key)) {
            event.setCancelled(true);
            return;
        }
        experienceService.awardAction(player, "smelt", experienceService.normalizedKeys(key), result.getAmount());
    }
}
