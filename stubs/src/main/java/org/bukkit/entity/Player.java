// Stand-in for Paper: an online player. An op has every permission, others none; everything the
// player receives is printed with the player's name.
package org.bukkit.entity;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.kyori.adventure.title.Title;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class Player implements HumanEntity, CommandSender {
    private final String name;
    private final boolean op;
    private final World world;
    private InventoryView openInventory;

    public Player(String name, boolean op, World world) {
        this.name = name;
        this.op = op;
        this.world = world;
    }

    @Override public String getName() { return name; }
    /**
     * Only ops pass here, whereas in Paper a non-op still has every permission whose default is
     * true.
     */
    @Override public boolean hasPermission(String permission) { return op; }
    @Override public EntityType getType() { return EntityType.PLAYER; }
    /**
     * Always null here, unlike Paper, where a player killed by another player gives that killer.
     */
    @Override public Player getKiller() { return null; }
    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()); }
    public World getWorld() { return world; }
    public Location getLocation() { return new Location(world, 0D, 64D, 0D); }
    public GameMode getGameMode() { return GameMode.SURVIVAL; }
    /**
     * Null until openInventory is called, unlike Paper, which gives the player's own inventory
     * view when nothing else is open.
     */
    public InventoryView getOpenInventory() { return openInventory; }

    @Override public void sendMessage(Component message) { show("chat", message); }
    @Override public void sendActionBar(Component message) { show("action bar", message); }

    @Override public void showTitle(Title title) {
        show("title", title.title().append(Component.text(" / ")).append(title.subtitle()));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        Bukkit.getServer().show("[" + name + "] sound: " + sound);
    }

    public InventoryView openInventory(Inventory inventory) {
        openInventory = new InventoryView(this, inventory);
        show("inventory", inventory.title());
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null) continue;
            ItemMeta meta = item.getItemMeta();
            Component line = Component.text("slot " + slot + ": " + item.getType() + " ").append(Objects.requireNonNullElse(meta.displayName(), Component.empty()));
            for (Component lore : Objects.requireNonNullElse(meta.lore(), List.<Component>of())) line = line.append(Component.text(" | ")).append(lore);
            show("inventory", line);
        }
        return openInventory;
    }

    private void show(String channel, Component message) {
        Bukkit.getServer().show("[" + name + "] " + channel + ": " + PlainTextComponentSerializer.plainText().serialize(message));
    }
}
