/*
 * Keeps one parsed YAML configuration for each data-folder file and hands them to the rest of the
 * plugin. Nothing is read in the constructor, so reload must run before any getter is used; until
 * then the five accessors return null.
 */
package com.soltebex.config;

import java.io.File;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Holds the five files of the data folder. reload reads them all again; the getters return the
 * copies from the last reload.
 */
public final class ConfigManager {

    private final JavaPlugin plugin;
    private FileConfiguration main;
    private FileConfiguration messages;
    private FileConfiguration skills;
    private FileConfiguration gui;
    private FileConfiguration storage;

    public ConfigManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public void reload() {
        // Each file is parsed afresh and its field replaced, so a caller that kept an older
        // FileConfiguration keeps seeing the old values.
        main = load("config.yml");
        messages = load("messages.yml");
        skills = load("skills.yml");
        gui = load("gui.yml");
        storage = load("storage.yml");
    }

    private FileConfiguration load(String name) {
        return YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), name));
    }

    public String primaryCommand() {
        // A config.yml without command.name gives "skills"; LifecycleTest renames it to levels and
        // expects /skills to become unknown.
        return main.getString("command.name", "skills");
    }

    public List<String> commandAliases() {
        return main.getStringList("command.aliases");
    }

    public FileConfiguration main() { return main; }
    public FileConfiguration messages() { return messages; }
    public FileConfiguration skills() { return skills; }
    public FileConfiguration gui() { return gui; }
    public FileConfiguration storage() { return storage; }
}
