// Stand-in for Paper: a boss bar shown to the players added to it.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class BossBar {
    private final String title;
    private final BarColor color;
    private final BarStyle style;
    private final List<Player> players = new ArrayList<>();
    private double progress = 1D;

    public BossBar(String title, BarColor color, BarStyle style) {
        this.title = title;
        this.color = color;
        this.style = style;
    }

    /**
     * This stub only stores the value, while Paper also updates the bar already shown to its
     * players.
     */
    public void setProgress(double progress) {
        if (progress < 0D || progress > 1D) throw new IllegalArgumentException("Progress must be between 0.0 and 1.0");
        this.progress = progress;
    }

    public void addPlayer(Player player) {
        players.add(player);
        Bukkit.getServer().show("[" + player.getName() + "] boss bar: " + title + " (" + Math.round(progress * 100) + "%, " + color + ", " + style + ")");
    }

    public void removeAll() {
        players.forEach(player -> Bukkit.getServer().show("[" + player.getName() + "] boss bar removed: " + title));
        players.clear();
    }
}
