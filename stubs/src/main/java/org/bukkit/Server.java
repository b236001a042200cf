// Stand-in for Paper: the server's state (players, plug-in manager, command map, scheduler) and
// the one place where everything a player or the console receives is printed.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.CommandMap;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Server {
    private final Map<String, Player> players = Collections.synchronizedMap(new LinkedHashMap<>());
    private final PluginManager pluginManager = new PluginManager();
    private final CommandMap commandMap = new CommandMap();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final World world = new World("world");
    private final List<String> output = Collections.synchronizedList(new ArrayList<>());

    public PluginManager getPluginManager() { return pluginManager; }
    public CommandMap getCommandMap() { return commandMap; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public World world() { return world; }

    public Collection<Player> getOnlinePlayers() {
        synchronized (players) {
            return List.copyOf(players.values());
        }
    }

    public Player getPlayerExact(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    public void addPlayer(Player player) { players.put(player.getName().toLowerCase(Locale.ROOT), player); }
    public void removePlayer(Player player) { players.remove(player.getName().toLowerCase(Locale.ROOT)); }

    /** Prints a line and keeps it, so tests can read what was received. */
    public void show(String line) {
        output.add(line);
        System.out.println(line);
    }

    public List<String> output() {
        synchronized (output) {
            return List.copyOf(output);
        }
    }
}
