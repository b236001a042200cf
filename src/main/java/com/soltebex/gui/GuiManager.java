/*
 * Builds the skills inventory for one player. Each slot gets the skill's icon, with a name and
 * lore taken from gui.yml templates and filled with that player's level and XP. The inventory is
 * then recorded so GuiListener can cancel clicks and drags in it. Text goes through
 * Text.component, so the templates are MiniMessage and placeholders such as <level> are filled per
 * item.
 */
package com.soltebex.gui;

import com.soltebex.config.ConfigManager;
import com.soltebex.model.PlayerData;
import com.soltebex.model.SkillDefinition;
import com.soltebex.model.SkillProgress;
import com.soltebex.service.PlayerDataManager;
import com.soltebex.service.SkillManager;
import com.soltebex.util.Text;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds the skills menu from gui.yml: one item a skill, in skills.yml order from the first slot.
 */
public final class GuiManager {

    private final ConfigManager configManager;
    private final SkillManager skillManager;
    private final PlayerDataManager playerDataManager;
    /**
     * The menus opened so far; an entry goes once its inventory is no longer used.
     */
    private final Set<Inventory> menus = Collections.newSetFromMap(new WeakHashMap<>());

    public GuiManager(ConfigManager configManager, SkillManager skillManager, PlayerDataManager playerDataManager) {
        this.configManager = configManager;
        this.skillManager = skillManager;
        this.playerDataManager = playerDataManager;
    }

    public void open(Player player) {
        FileConfiguration gui = configManager.gui();
        // The holder is null, so a menu is recognised only through the menus set. The size falls
        // back to 27, and Bukkit accepts only multiples of 9 for such an inventory.
        Inventory inventory = Bukkit.createInventory(null, gui.getInt("size", 27), Text.component(gui.getString("title"), Map.of()));
        PlayerData data = playerDataManager.data(player);
        int slot = 0;
        for (SkillDefinition skill : skillManager.skills()) {
            // Skills past the last slot are left out.
            if (slot >= inventory.getSize()) {
                break;
            }
            // With 120 mining XP this progress makes the item read Level 1 | XP 120, as
            // CommandsTest expects.
            SkillProgress progress = data.progress(skill.id(), skill.minLevel());
            Map<String, String> placeholders = Map.of("skill", skill.name(), "level", Integer.toString(progress.level()),
                    "xp", Text.number(progress.xp()), "description", skill.description());
            ItemStack item = new ItemStack(skill.icon());
            ItemMeta meta = item.getItemMeta();
            meta.displayName(Text.component(gui.getString("item.name"), placeholders));
            meta.lore(gui.getStringList("item.lore").stream().map(line -> Text.component(line, placeholders)).toList());
            item.setItemMeta(meta);
            inventory.setItem(slot++, item);
        }
        // Without this entry isMenu is false, and GuiListener would let items be taken out of the
        // menu.
        menus.add(inventory);
        player.openInventory(inventory);
    }

    public boolean isMenu(Inventory inventory) {
        return menus.contains(inventory);
    }
}
