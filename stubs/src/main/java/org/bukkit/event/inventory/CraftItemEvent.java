// Stand-in for Paper: a player takes a crafted item out of a crafting result slot.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public final class CraftItemEvent extends InventoryClickEvent {
    public CraftItemEvent(InventoryView view, ItemStack result) {
        super(view, InventoryType.SlotType.RESULT, result);
    }
}
