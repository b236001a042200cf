// Stand-in for Paper: the materials that SolteBex's files name.
package org.bukkit;

import java.util.Locale;

public enum Material {
    BOOK, STONE, COAL_ORE, IRON_ORE, DIAMOND_ORE, OAK_PLANKS, STONE_BRICKS, BRICKS, TNT, ANVIL, IRON_PICKAXE,
    IRON_SWORD, DIAMOND_SWORD, IRON_INGOT, GOLD_INGOT, FISHING_ROD, COD, SALMON, PUFFERFISH;

    /** Takes names in any case, with or without the "minecraft:" namespace; null when unknown. */
    public static Material matchMaterial(String name) {
        String key = name.toUpperCase(Locale.ROOT).replace("MINECRAFT:", "").replace(' ', '_');
        for (Material material : values()) {
            if (material.name().equals(key)) return material;
        }
        return null;
    }
}
