/*
 * Exercises the /skills command and its subcommands from the console and from players, asserting
 * the exact lines sent back. The numbers follow mining's thresholds: 100 XP reaches level 1 and
 * 150 more reach level 2. So 120 XP is level 1 at 20/150, and 250 XP is level 2 at 0/200.
 */
package com.soltebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.ConsoleCommandSender;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandsTest extends ServerTest {

    private static final String HELP = "[console] [Skills] SolteBex commands:";

    @BeforeEach
    void guestOnline() throws Exception {
        start();
        join("Guest");
    }

    private String stat(String player, String skill) {
        // Returns the first stats line for the named skill, or null when none matches; the
        // trailing space keeps a name from matching a longer one.
        return run("/skills stats " + player).stream().filter(line -> line.startsWith("[console] [Skills] " + skill + " ")).findFirst().orElse(null);
    }

    @Test
    void menuShowsOneItemASkillAndKeepsItsItems() {
        run("/skills addxp Guest mining 120");
        List<String> out = run("Guest /skills");
        assertEquals("[Guest] inventory: Skills", out.get(0));
        assertEquals("[Guest] inventory: slot 0: IRON_PICKAXE Mining | Level 1 | XP 120 | Break stone and ores.", out.get(1));
        // Six lines: the title plus one slot line for each of the five skills.
        assertEquals(6, out.size());
        assertEquals(List.of("Guest click 0: cancelled"), run("Guest click 0"));
        // The bare command opens the menu only for players; the console gets the refusal.
        assertEquals(List.of("[console] [Skills] Only players can do that."), run("/skills"));
    }

    @Test
    void helpListsTheCommands() {
        List<String> out = run("/skills help");
        assertEquals(HELP, out.get(0));
        assertEquals(8, out.size());
    }

    @Test
    void statsShowLevelXpAndRequiredXpOfEachSkill() {
        run("/skills addxp Guest mining 120");
        List<String> out = run("Guest /skills stats");
        assertEquals("[Guest] chat: [Skills] Skills of Guest:", out.get(0));
        assertEquals("[Guest] chat: [Skills] Mining level 1: 20/150 XP", out.get(1));
        assertEquals(6, out.size());
    }

    @Test
    void reloadGivesCachedPlayersNewSkills() throws Exception {
        // Inserting farming at the top of skills.yml adds a skill while Guest is cached. After
        // reload, his data already holds an entry at level 0 with 100 XP to go.
        edit("skills.yml", "skills:\n", "skills:\n  farming:\n    name: Farming\n");
        assertEquals(List.of("[console] [Skills] SolteBex reloaded."), run("/skills reload"));
        assertTrue(plugin.playerDataManager().data(plugin.getServer().getPlayerExact("Guest")).progress().containsKey("farming"));
        assertEquals("[console] [Skills] Farming level 0: 0/100 XP", stat("Guest", "Farming"));
    }

    @Test
    void addXpAndGiveXpLevelUpAsEarnedXp() {
        List<String> out = run("/skills addxp Guest mining 100");
        assertTrue(out.contains("[Guest] chat: [Skills] Mining reached level 1!"), out.toString());
        assertTrue(out.contains("[console] [Skills] Gave Guest 100 Mining XP."), out.toString());
        run("/skills givexp Guest mining 12.5");
        // 100 XP lands exactly on level 1, so the extra 12.5 is all that shows, with no trailing
        // zeros.
        assertEquals("[console] [Skills] Mining level 1: 12.5/150 XP", stat("Guest", "Mining"));
    }

    @Test
    void setXpDerivesTheLevel() {
        assertEquals(List.of("[console] [Skills] Set Guest's Mining XP to 250."), run("/skills setxp Guest mining 250"));
        // 250 is the 100 for level 1 plus the 150 for level 2, leaving 0 toward level 3.
        assertEquals("[console] [Skills] Mining level 2: 0/200 XP", stat("Guest", "Mining"));
    }

    @Test
    void setLevelIsClampedToTheSkillsLevels() {
        run("/skills setlevel Guest smithing 99");
        // Smithing tops out at level 5, where there is no next threshold and MAX is shown; -3
        // clamps up to 0.
        assertEquals("[console] [Skills] Smithing level 5: 0/MAX XP", stat("Guest", "Smithing"));
        run("/skills setlevel Guest smithing -3");
        assertEquals("[console] [Skills] Smithing level 0: 0/50 XP", stat("Guest", "Smithing"));
    }

    @Test
    void resetClearsEverySkill() {
        run("/skills addxp Guest mining 120", "/skills addxp Guest fishing 30");
        assertEquals(List.of("[console] [Skills] Reset every skill of Guest."), run("/skills reset Guest"));
        assertEquals("[console] [Skills] Mining level 0: 0/100 XP", stat("Guest", "Mining"));
        assertEquals("[console] [Skills] Fishing level 0: 0/80 XP", stat("Guest", "Fishing"));
    }

    @Test
    void leaderboardListsTheTopSavedPlayers() throws Exception {
        join("Miner");
        // Both players quit so their progress is saved; the leaderboard lists saved players, so
        // await holds until both rows exist.
        run("/skills addxp Guest mining 50", "/skills addxp Miner mining 300", "quit Guest", "quit Miner");
        await(() -> savedXp("Guest", "mining") != null && savedXp("Miner", "mining") != null);
        String header = "[console] [Skills] Top players in Mining:";
        String miner = "[console] [Skills] #1 Miner, level 2 (300 XP)";
        assertEquals(List.of(header, miner, "[console] [Skills] #2 Guest, level 0 (50 XP)"), board("/skills top mining"));
        // Shrinking the leaderboard size to 1 leaves only the top entry; leaderboard works as
        // another name for top.
        edit("config.yml", "size: 10", "size: 1");
        run("/skills reload");
        assertEquals(List.of(header, miner), board("/skills leaderboard mining"));
    }

    @Test
    void tabCompletesSubcommandsPlayersAndSkills() {
        Command command = plugin.getServer().getCommandMap().getCommand("skills");
        ConsoleCommandSender console = new ConsoleCommandSender();
        // Completion ignores case: SE matches both setxp and setlevel.
        assertEquals(List.of("setxp", "setlevel"), command.tabComplete(console, "skills", new String[] {"SE"}));
        assertEquals(List.of("Guest"), command.tabComplete(console, "skills", new String[] {"addxp", "g"}));
        assertEquals(List.of("mining"), command.tabComplete(console, "skills", new String[] {"top", "m"}));
        assertEquals(List.of("fishing"), command.tabComplete(console, "skills", new String[] {"setxp", "Guest", "f"}));
    }

    @Test
    void checksAndTheirMessages() {
        join("Miner op");
        assertEquals(List.of("[Guest] chat: [Skills] You do not have permission to do that."), run("Guest /skills addxp Miner mining 5"));
        assertEquals(List.of("[Miner] chat: [Skills] No online player is called Nobody."), run("Miner /skills reset Nobody"));
        // Both checks run and report, player first, instead of stopping at the first failure.
        assertEquals(List.of("[console] [Skills] No online player is called Nobody.", "[console] [Skills] There is no skill called cooking."),
                run("/skills setxp Nobody cooking 5"));
        // A missing amount shows the help, while an amount that is not a number prints nothing.
        assertEquals(HELP, run("/skills setlevel Guest mining").get(0));
        assertEquals(List.of(), run("/skills addxp Guest mining lots"));
        // The operator Miner may use admin commands, unlike Guest above.
        assertTrue(run("Miner /skills setxp Guest mining 5").contains("[Miner] chat: [Skills] Set Guest's Mining XP to 5."));
    }
}
