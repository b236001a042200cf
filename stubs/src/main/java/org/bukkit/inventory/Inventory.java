// Stand-in for Paper: an inventory of a type, a size and a title, with its items by slot.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;
import org.bukkit.event.inventory.InventoryType;

public final class Inventory {
    private final InventoryType type;
    private final ItemStack[] items;
    private final Component title;

    public Inventory(InventoryType type, int size, Component title) {
        this.type = type;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public InventoryType getType() { return type; }
    public int getSize() { return items.length; }
    public Component title() { return title; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack item) { items[slot] = item; }
}
