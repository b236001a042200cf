// Stand-in for Paper: inventory types and slot types.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST, WORKBENCH, FURNACE;

    public enum SlotType { RESULT, CONTAINER }
}
