// Stand-in for Paper: a dropped item entity, such as a fishing catch.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item extends Entity {
    ItemStack getItemStack();
}
