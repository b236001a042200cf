// Stand-in for Paper: a player clicks a slot of an open inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent implements Cancellable {
    private final InventoryType.SlotType slotType;
    private final ItemStack currentItem;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, InventoryType.SlotType slotType, ItemStack currentItem) {
        super(view);
        this.slotType = slotType;
        this.currentItem = currentItem;
    }

    public HumanEntity getWhoClicked() { return getView().getPlayer(); }
    public InventoryType.SlotType getSlotType() { return slotType; }
    public ItemStack getCurrentItem() { return currentItem; }
    @Override public boolean isCancelled() { return cancelled; }
    /**
     * Only a flag here, whereas in Paper cancelling also sets the click's result to deny.
     */
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
