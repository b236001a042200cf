// Stand-in for Paper: a world with a name; particles are shown to the players in it.
package org.bukkit;

import org.bukkit.entity.Player;

public final class World {
    private final String name;

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.getWorld() == this) Bukkit.getServer().show("[" + player.getName() + "] particle: " + particle + " x" + count);
        }
    }
}
