/*
 * Turns configured material names into Bukkit materials, with a caller-given fallback.
 */
package com.soltebex.util;

import java.util.Locale;

import org.bukkit.Material;

public final class Materials {
    private Materials() {
    }

    public static Material match(String configured, Material fallback) {
        if (configured == null || configured.isBlank()) {
            return fallback;
        }
        // Names that matchMaterial cannot resolve return null, so they get the fallback, like null
        // or blank input.
        Material material = Material.matchMaterial(configured.toUpperCase(Locale.ROOT));
        return material == null ? fallback : material;
    }

    public static String key(Material material) {
        return material.name();
    }
}
