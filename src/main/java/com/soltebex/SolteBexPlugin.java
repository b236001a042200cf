/*
 * Wires the plugin's services together when the plugin is enabled and shuts them down when it is
 * disabled. onEnable copies the default resource files and loads configuration and skills. It then
 * opens storage and waits for it to finish starting, and builds the player-data, feedback,
 * restriction, experience and GUI services in the order their constructors need. After that it
 * registers the listeners and the command, loads players who are already online, and starts a
 * repeating asynchronous save. reloadPlugin and the accessors assume onEnable has finished, while
 * onDisable null-checks its fields so it still works if enabling stopped early.
 */
package com.soltebex;

import com.soltebex.command.SkillsCommand;
import com.soltebex.config.ConfigManager;
import com.soltebex.gui.GuiManager;
import com.soltebex.listener.BlockBreakListener;
import com.soltebex.listener.BlockPlaceListener;
import com.soltebex.listener.CombatListener;
import com.soltebex.listener.CraftingListener;
import com.soltebex.listener.FishingListener;
import com.soltebex.listener.GuiListener;
import com.soltebex.listener.PlayerConnectionListener;
import com.soltebex.listener.SmeltingListener;
import com.soltebex.service.ExperienceService;
import com.soltebex.service.FeedbackService;
import com.soltebex.service.PlayerDataManager;
import com.soltebex.service.RestrictionService;
import com.soltebex.service.SkillManager;
import com.soltebex.storage.StorageFactory;
import com.soltebex.storage.StorageService;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * Bootstraps every SolteBex service and coordinates plugin lifecycle.
 */
public final class SolteBexPlugin extends JavaPlugin {

    private ConfigManager configManager;
    private SkillManager skillManager;
    private StorageService storageService;
    private PlayerDataManager playerDataManager;
    private FeedbackService feedbackService;
    private ExperienceService experienceService;
    private RestrictionService restrictionService;
    private GuiManager guiManager;
    /**
     * Handle to the repeating save timer, kept so startAutosave and onDisable can cancel it and a
     * reload never leaves two timers running.
     */
    private BukkitTask autosaveTask;

    @Override
    public void onEnable() {
        // Runs before ConfigManager is created, so the bundled files are in the data folder before
        // configuration is read.
        saveBundledResources();
        configManager = new ConfigManager(this);
        configManager.reload();
        skillManager = new SkillManager(configManager);
        // Skills are reloaded only after the configuration they are built from has been reloaded.
        skillManager.reload();

        storageService = StorageFactory.create(this, configManager.storage());
        // join blocks the enabling thread until storage is ready, so PlayerDataManager and the
        // loads below never use storage that is still starting; a failed start surfaces here as an
        // exception.
        storageService.initialize().join();
        playerDataManager = new PlayerDataManager(this, storageService, skillManager);
        feedbackService = new FeedbackService(this, configManager);
        restrictionService = new RestrictionService(this, configManager, skillManager, playerDataManager, feedbackService);
        experienceService = new ExperienceService(this, configManager, skillManager, playerDataManager, feedbackService);
        guiManager = new GuiManager(configManager, skillManager, playerDataManager);

        // Listeners and the command are registered only after every service they take has been
        // built.
        registerListeners();
        registerCommands();

        // Load any players who are already online.
        Bukkit.getOnlinePlayers().forEach(playerDataManager::loadPlayer);
        startAutosave();
        getLogger().info("SolteBex enabled with " + skillManager.skills().size() + " skills.");
    }

    @Override
    public void onDisable() {
        if (autosaveTask != null) {
            autosaveTask.cancel();
        }
        if (playerDataManager != null) {
            // join blocks shutdown until every save has finished, and it runs before storage is
            // closed so no write reaches a closed store.
            playerDataManager.saveAll().join();
        }
        if (storageService != null) {
            storageService.close();
        }
    }

    /**
     * Reloads configuration and skills, then restarts the autosave task.
     */
    public void reloadPlugin() {
        configManager.reload();
        skillManager.reload();
        // Runs after the skill reload so that cached player data is refreshed against the new
        // skill set.
        playerDataManager.ensureAllCachedSkills();
        // Restarting picks up a changed autosave-seconds value; startAutosave cancels the old
        // timer first.
        startAutosave();
    }

    private void saveBundledResources() {
        List.of("config.yml", "messages.yml", "skills.yml", "gui.yml", "storage.yml").forEach(name -> {
            // Files that already exist are left alone, so edits a server owner has made survive a
            // restart.
            if (!getDataFolder().toPath().resolve(name).toFile().exists()) {
                saveResource(name, false);
            }
        });
    }

    private void registerListeners() {
        PluginManager manager = getServer().getPluginManager();
        manager.registerEvents(new PlayerConnectionListener(playerDataManager), this);
        manager.registerEvents(new BlockBreakListener(configManager, restrictionService, experienceService), this);
        manager.registerEvents(new BlockPlaceListener(restrictionService, experienceService), this);
        manager.registerEvents(new CraftingListener(restrictionService, experienceService), this);
        manager.registerEvents(new SmeltingListener(restrictionService, experienceService), this);
        manager.registerEvents(new CombatListener(restrictionService, experienceService), this);
        manager.registerEvents(new FishingListener(restrictionService, experienceService), this);
        manager.registerEvents(new GuiListener(guiManager), this);
    }

    private void registerCommands() {
        SkillsCommand command = new SkillsCommand(this);
        command.setAliases(configManager.commandAliases());
        // The "soltebex" fallback prefix also makes the command reachable as
        // /soltebex:<name>.
        getServer().getCommandMap().register(configManager.primaryCommand(), "soltebex", command);
    }

    private void startAutosave() {
        if (autosaveTask != null) {
            autosaveTask.cancel();
        }
        // The interval is floored at 30 seconds and defaults to 300; at 20 ticks per second, 300
        // gives 6000 ticks and a configured 10 becomes 30, which gives 600 ticks.
        long seconds = Math.max(30, configManager.main().getLong("autosave-seconds", 300));
        autosaveTask = Bukkit.getScheduler().runTaskTimerAsynchronously(this,
                () -> playerDataManager.saveAll().exceptionally(error -> {
                    getLogger().warning("Autosave failed: " + error.getMessage());
                    return null;
                }), seconds * 20L, seconds * 20L);
    }

    /**
     * These accessors return null until onEnable has assigned the fields.
     */
    public ConfigManager configManager() {
        return configManager;
    }
    public SkillManager skillManager() {
        return skillManager;
    }
    public PlayerDataManager playerDataManager() {
        return playerDataManager;
    }
    public StorageService storageService() {
        return storageService;
    }
    public ExperienceService experienceService() {
        return experienceService;
    }
    public GuiManager guiManager() {
        return guiManager;
    }
}
