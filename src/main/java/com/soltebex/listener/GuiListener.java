package com.soltebex.listener;

import com.soltebex.gui.GuiManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;

/**
 * Cancels clicks and drags in the skills menu so no item can be taken out; other inventories are
 * left alone.
 */
public record GuiListener(GuiManager guiManager) implements Listener {

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (guiManager.isMenu(event.getInventory())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onDrag(InventoryDragEvent event) {
        if (guiManager.isMenu(event.getInventory())) {
            event.setCancelled(true);
        }
    }
}
