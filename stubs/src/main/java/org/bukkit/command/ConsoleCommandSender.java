// Stand-in for Paper: the console, which has every permission.
package org.bukkit.command;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Bukkit;

public final class ConsoleCommandSender implements CommandSender {
    @Override public String getName() { return "CONSOLE"; }
    /**
     * Any permission name passes here; in Paper, permissions that default to false fail.
     */
    @Override public boolean hasPermission(String name) { return true; }

    @Override public void sendMessage(Component message) {
        Bukkit.getServer().show("[console] " + PlainTextComponentSerializer.plainText().serialize(message));
    }
}
