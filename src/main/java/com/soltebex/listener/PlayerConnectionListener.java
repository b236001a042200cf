package com.soltebex.listener;

import com.soltebex.service.PlayerDataManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Loads a player's saved progress on join, and saves and unloads it on quit.
 */
public record PlayerConnectionListener(PlayerDataManager playerDataManager) implements Listener {

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        playerDataManager.loadPlayer(event.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        playerDataManager.saveAndUnload(event.getPlayer().getUniqueId());
    }
}
