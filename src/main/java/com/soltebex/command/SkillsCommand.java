/*
 * Implements the single skills command. With no arguments it opens the GUI for a player; otherwise
 * the first argument selects a subcommand. Admin subcommands check a specific permission or
 * soltebex.admin and then resolve an online player, a skill id and a number. When one of these
 * fails, the resolver has already messaged the sender, so the subcommand just returns. Every reply
 * is read from the messages configuration with the prefix placeholder filled in. tabComplete
 * suggests subcommands, online player names or skill ids, filtered by a case-insensitive prefix.
 */
package com.soltebex.command;

import com.soltebex.SolteBexPlugin;
import com.soltebex.model.LeaderboardEntry;
import com.soltebex.model.LevelView;
import com.soltebex.model.PlayerData;
import com.soltebex.model.SkillDefinition;
import com.soltebex.util.Text;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Provides user and administrator subcommands through Paper's command system.
 */
public final class SkillsCommand extends Command {

    private final SolteBexPlugin plugin;

    public SkillsCommand(SolteBexPlugin plugin) {
        // The name and aliases come from the configuration at construction, so ConfigManager must
        // already be loaded when this is built.
        super(plugin.configManager().primaryCommand(), "Open and manage progression skills.", "/skills", plugin.configManager().commandAliases());
        this.plugin = plugin;
        // Denials are reported by has through commands.no-permission, not by this message.
        setPermissionMessage("");
    }

    /**
     * Always returns true, so Bukkit never prints the usage string; an empty argument list opens
     * the GUI, and an unknown subcommand falls back to help.
     */
    @Override public boolean execute(@NotNull CommandSender sender, @NotNull String label, @NotNull String[] arguments) {
        if (arguments.length == 0) {
            if (sender instanceof Player player) plugin.guiManager().open(player);
            else message(sender, "commands.player-only", Map.of());
            return true;
        }
        // Locale.ROOT keeps matching independent of the server's locale, for example the Turkish
        // dotted and dotless i.
        switch (arguments[0].toLowerCase(Locale.ROOT)) {
            case "help" -> help(sender);
            case "stats" -> stats(sender, arguments);
            case "reload" -> reload(sender);
            case "addxp", "givexp" -> addXp(sender, arguments);
            case "setxp" -> setXp(sender, arguments);
            case "setlevel" -> setLevel(sender, arguments);
            case "reset" -> reset(sender, arguments);
            case "leaderboard", "top" -> leaderboard(sender, arguments);
            default -> help(sender);
        }
        return true;
    }

    private void help(CommandSender sender) {
        for (String line : plugin.configManager().messages().getStringList("commands.help")) {
            sender.sendMessage(Text.component(line, Map.of("prefix", prefix())));
        }
    }

    private void stats(CommandSender sender, String[] arguments) {
        // With a name argument this looks up an online player by exact name; without one it uses
        // the sender, or null when the sender is the console.
        Player target = arguments.length >= 2 ? Bukkit.getPlayerExact(arguments[1]) : sender instanceof Player player ? player : null;
        if (target == null) {
            // A named lookup that fails reports commands.unknown-player with the typed name;
            // otherwise the sender is the console and gets commands.player-only with an empty
            // player placeholder.
            message(sender, arguments.length >= 2 ? "commands.unknown-player" : "commands.player-only", Map.of("player", arguments.length >= 2 ? arguments[1] : ""));
            return;
        }
        PlayerData data = plugin.playerDataManager().data(target);
        message(sender, "commands.stats-header", Map.of("player", target.getName()));
        for (SkillDefinition skill : plugin.skillManager().skills()) {
            LevelView view = plugin.experienceService().view(data, skill);
            sender.sendMessage(Text.component(plugin.configManager().messages().getString("commands.stats-line"), Map.of(
                    "prefix", prefix(), "skill", skill.name(), "level", Integer.toString(view.level()),
                    "xp", Text.number(view.xpIntoLevel()), "required_xp", view.requiredXp() <= 0 ? "MAX" : Text.number(view.requiredXp()))));
        }
    }

    private void reload(CommandSender sender) {
        // has sends the denial message itself, so the method just returns.
        if (!has(sender, "soltebex.reload")) return;
        plugin.reloadPlugin();
        message(sender, "commands.reload", Map.of());
    }

    private void addXp(CommandSender sender, String[] arguments) {
        if (!has(sender, "soltebex.givexp")) return;
        // The command needs four arguments: the subcommand, a player, a skill and an amount; with
        // fewer, the sender sees help.
        if (arguments.length < 4) { help(sender); return; }
        Player target = target(sender, arguments[1]);
        SkillDefinition skill = skill(sender, arguments[2]);
        Double amount = number(arguments[3]);
        // All three values are resolved before this check, so a sender can receive both the
        // unknown-player and the unknown-skill message at once, while a bad amount returns
        // silently.
        if (target == null || skill == null || amount == null) return;
        // addXp takes the Player and the skill id, whereas setXp and setLevel below take the
        // cached PlayerData and the skill definition.
        plugin.experienceService().addXp(target, skill.id(), amount);
        message(sender, "commands.add-xp", Map.of("player", target.getName(), "skill", skill.name(), "amount", Text.number(amount)));
    }

    private void setXp(CommandSender sender, String[] arguments) {
        if (!has(sender, "soltebex.setxp")) return;
        if (arguments.length < 4) { help(sender); return; }
        Player target = target(sender, arguments[1]);
        SkillDefinition skill = skill(sender, arguments[2]);
        Double amount = number(arguments[3]);
        if (target == null || skill == null || amount == null) return;
        plugin.experienceService().setXp(plugin.playerDataManager().data(target), skill, amount);
        message(sender, "commands.set-xp", Map.of("player", target.getName(), "skill", skill.name(), "amount", Text.number(amount)));
    }

    private void setLevel(CommandSender sender, String[] arguments) {
        if (!has(sender, "soltebex.setlevel")) return;
        if (arguments.length < 4) { help(sender); return; }
        Player target = target(sender, arguments[1]);
        SkillDefinition skill = skill(sender, arguments[2]);
        // A value such as 1.5 fails Integer.parseInt, so the command returns here without sending
        // any message.
        Integer level = integer(arguments[3]);
        if (target == null || skill == null || level == null) return;
        plugin.experienceService().setLevel(plugin.playerDataManager().data(target), skill, level);
        message(sender, "commands.set-level", Map.of("player", target.getName(), "skill", skill.name(), "level", Integer.toString(level)));
    }

    private void reset(CommandSender sender, String[] arguments) {
        if (!has(sender, "soltebex.reset")) return;
        if (arguments.length < 2) { help(sender); return; }
        Player target = target(sender, arguments[1]);
        if (target == null) return;
        PlayerData data = plugin.playerDataManager().data(target);
        // Clearing the map drops progress for every skill at once; ensureAllCachedSkills takes no
        // player, so it runs over the whole cache, not just the target.
        data.progress().clear();
        plugin.playerDataManager().ensureAllCachedSkills();
        message(sender, "commands.reset", Map.of("player", target.getName()));
    }

    private void leaderboard(CommandSender sender, String[] arguments) {
        if (!has(sender, "soltebex.leaderboard")) return;
        if (arguments.length < 2) { help(sender); return; }
        SkillDefinition skill = skill(sender, arguments[1]);
        if (skill == null) return;
        // The number of rows shown defaults to 10 when leaderboards.size is not set.
        int size = plugin.configManager().main().getInt("leaderboards.size", 10);
        // The query completes asynchronously, so the lines are sent from a task scheduled back on
        // the main thread; positions count up from 1 in the order storage returns the entries.
        plugin.storageService().leaderboard(skill.id(), size).thenAccept(entries -> Bukkit.getScheduler().runTask(plugin, () -> {
            message(sender, "commands.leaderboard-header", Map.of("skill", skill.name()));
            int position = 1;
            for (LeaderboardEntry entry : entries) {
                sender.sendMessage(Text.component(plugin.configManager().messages().getString("commands.leaderboard-line"), Map.of(
                        "prefix", prefix(), "position", Integer.toString(position++), "player", entry.playerName(),
                        "level", Integer.toString(entry.level()), "xp", Text.number(entry.xp()))));
            }
        })).exceptionally(error -> {
            // The sender gets no reply when the query or the scheduling fails; the error is only
            // logged.
            plugin.getLogger().warning("Failed to load the " + skill.id() + " leaderboard: " + error.getMessage());
            return null;
        });
    }

    private boolean has(CommandSender sender, String permission) {
        // Either the specific node or soltebex.admin is enough; only a sender with neither is
        // refused.
        if (!sender.hasPermission(permission) && !sender.hasPermission("soltebex.admin")) {
            message(sender, "commands.no-permission", Map.of());
            return false;
        }
        return true;
    }

    private Player target(CommandSender sender, String name) {
        // Only online players whose names match exactly are found, so offline players cannot be
        // targeted.
        Player target = Bukkit.getPlayerExact(name);
        if (target == null) message(sender, "commands.unknown-player", Map.of("player", name));
        return target;
    }

    private SkillDefinition skill(CommandSender sender, String identifier) {
        // An empty Optional becomes null, which every caller treats as already reported.
        SkillDefinition skill = plugin.skillManager().skill(identifier).orElse(null);
        if (skill == null) message(sender, "commands.unknown-skill", Map.of("skill", identifier));
        return skill;
    }

    private Double number(String raw) {
        try {
            // Accepts forms such as 2.5 or 1e3 (1000.0); anything else returns null without a
            // message to the sender.
            return Double.parseDouble(raw);
        } catch (NumberFormatException exception) {
            return null;
        }
    }

    private Integer integer(String raw) {
        try {
            return Integer.parseInt(raw);
        } catch (NumberFormatException exception) {
            return null;
        }
    }

    private void message(CommandSender sender, String path, Map<String, String> placeholders) {
        // The placeholders are copied because callers pass immutable Map.of maps; the prefix put
        // afterwards overrides any prefix the caller supplied.
        Map<String, String> formatted = new HashMap<>(placeholders);
        formatted.put("prefix", prefix());
        sender.sendMessage(Text.component(plugin.configManager().messages().getString(path), formatted));
    }

    private String prefix() {
        // A missing prefix key yields an empty string, so messages still render.
        return plugin.configManager().messages().getString("prefix", "");
    }

    @NotNull
    @Override
    public List<String> tabComplete(@NotNull CommandSender sender, @NotNull String alias, @NotNull String[] arguments) {
        if (arguments.length == 1) {
            // The aliases givexp and top are not suggested here, although execute accepts them.
            return filter(List.of("help", "stats", "reload", "addxp", "setxp", "setlevel", "reset", "leaderboard"), arguments[0]);
        }
        // Player names are offered only for subcommands whose second argument is a player.
        if (arguments.length == 2 && List.of("addxp", "givexp", "setxp", "setlevel", "reset", "stats").contains(arguments[0].toLowerCase(Locale.ROOT))) {
            return filter(Bukkit.getOnlinePlayers().stream().map(Player::getName).toList(), arguments[1]);
        }
        // && binds tighter than ||, so this matches the second argument of leaderboard or top, or
        // the third argument of any subcommand; for example, "addxp <player> mi" suggests the
        // skill ids starting with "mi".
        if (arguments.length == 2 && List.of("leaderboard", "top").contains(arguments[0].toLowerCase(Locale.ROOT)) || arguments.length == 3) {
            return filter(plugin.skillManager().skills().stream().map(SkillDefinition::id).toList(), arguments[arguments.length - 1]);
        }
        return List.of();
    }

    private List<String> filter(List<String> values, String prefix) {
        // Matching ignores case but returns values in their original casing and input order; an
        // empty prefix matches every value.
        String lower = prefix.toLowerCase(Locale.ROOT);
        List<String> matches = new ArrayList<>();
        for (String value : values) {
            if (value.toLowerCase(Locale.ROOT).startsWith(lower)) matches.add(value);
        }
        return matches;
    }
}
