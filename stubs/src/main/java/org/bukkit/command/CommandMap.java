// Stand-in for Paper: registers commands under their names, aliases and fallback-prefixed names,
// and dispatches command lines to them.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import org.jetbrains.annotations.NotNull;

public final class CommandMap {
    private final Map<String, Command> known = new ConcurrentHashMap<>();

    public boolean register(@NotNull String label, @NotNull String fallbackPrefix, @NotNull Command command) {
        List<String> labels = new ArrayList<>(command.getAliases());
        labels.add(0, label);
        for (String name : labels) {
            String lower = name.toLowerCase(Locale.ROOT);
            known.putIfAbsent(lower, command);
            known.put(fallbackPrefix.toLowerCase(Locale.ROOT) + ":" + lower, command);
        }
        // Always true here. Paper returns false when the plain label was already taken and only
        // the prefixed name got the command.
        return true;
    }

    public Command getCommand(String name) {
        return known.get(name.toLowerCase(Locale.ROOT));
    }

    public boolean dispatch(@NotNull CommandSender sender, @NotNull String commandLine) {
        String[] words = commandLine.trim().split(" +");
        Command command = getCommand(words[0]);
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command. Type \"/help\" for help."));
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void clearCommands() {
        known.clear();
    }
}
