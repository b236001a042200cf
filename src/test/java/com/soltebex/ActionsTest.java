/*
 * Drives the plugin through simulated player actions on a test server and checks the exact output
 * lines each one produces. These are the action-bar XP gain, whether the event was cancelled, and
 * the chat text for a lock. Each test starts with Guest online, so every skill begins at level 0
 * unless a command changes it. Several tests edit config.yml and run /skills reload, to show that
 * feedback channels, disabled worlds and game modes take effect without a restart.
 */
package com.soltebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.kyori.adventure.text.Component;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ActionsTest extends ServerTest {

    @BeforeEach
    void guestOnline() throws Exception {
        start();
        join("Guest");
    }

    /** Runs an allowed and a locked action; checks the XP gained, the cancel and the lock's chat. */
    private void assertAction(String allowed, String gained, String locked, String lockText) {
        // An allowed action must produce exactly the XP line and then the not-cancelled line, in
        // that order. The locked run only has to contain its two lines, since it also sends other
        // feedback.
        assertEquals(List.of("[Guest] action bar: " + gained, "Guest " + allowed + ": not cancelled"), run("Guest " + allowed));
        List<String> out = run("Guest " + locked);
        assertTrue(out.contains("Guest " + locked + ": cancelled"), out.toString());
        assertTrue(out.contains("[Guest] chat: [Skills] " + lockText), out.toString());
    }

    @Test
    void blockBreak() {
        assertAction("break STONE", "+10 Mining XP", "break DIAMOND_ORE", "Diamond ore is locked until Mining level 5; you are level 0.");
    }

    @Test
    void blockPlace() {
        assertAction("place OAK_PLANKS", "+2 Building XP", "place TNT", "TNT is locked until Building level 10; you are level 0.");
    }

    @Test
    void craftingCountsEachItemTaken() {
        assertAction("craft IRON_SWORD", "+15 Smithing XP", "craft DIAMOND_SWORD", "Diamond swords is locked until Smithing level 3; you are level 0.");
        Player guest = Bukkit.getPlayerExact("Guest");
        // A workbench view whose result is a stack of three iron swords stands for taking a
        // crafted stack in one click.
        InventoryView table = new InventoryView(guest, new Inventory(InventoryType.WORKBENCH, 10, Component.empty()));
        // Output from this index on belongs to the event called next.
        int from = server.server().output().size();
        server.server().getPluginManager().callEvent(new CraftItemEvent(table, new ItemStack(Material.IRON_SWORD, 3)));
        // Three swords at the 15 XP each from the allowed craft above make 45.
        assertEquals("[Guest] action bar: +45 Smithing XP", server.server().output().get(from));
    }

    @Test
    void smelting() {
        assertAction("smelt IRON_INGOT", "+5 Smithing XP", "smelt GOLD_INGOT", "Gold ingots is locked until Smithing level 2; you are level 0.");
    }

    @Test
    void combatLocksAttacksAndAwardsKills() {
        assertAction("kill ZOMBIE", "+10 Combat XP", "attack ENDERMAN", "Endermen is locked until Combat level 5; you are level 0.");
    }

    @Test
    void fishing() {
        assertAction("fish COD", "+8 Fishing XP", "fish PUFFERFISH", "Pufferfish is locked until Fishing level 3; you are level 0.");
    }

    @Test
    void feedbackGoesToEachChannelThatIsSwitchedOn() throws Exception {
        // 100 XP is exactly mining's first threshold, so Guest reaches level 1 with nothing left
        // over, and the boss bar shows 0%.
        assertTrue(run("/skills addxp Guest mining 100").containsAll(List.of("[Guest] chat: [Skills] Mining reached level 1!",
                "[Guest] action bar: [Skills] Mining reached level 1!", "[Guest] title: Level up! / Mining 1", "[Guest] sound: ENTITY_PLAYER_LEVELUP")));
        List<String> locked = List.of("[Guest] chat: [Skills] Diamond ore is locked until Mining level 5; you are level 1.",
                "[Guest] action bar: Diamond ore needs Mining level 5", "[Guest] title: Locked / Diamond ore needs Mining level 5",
                "[Guest] sound: BLOCK_NOTE_BLOCK_BASS", "[Guest] particle: SMOKE x8");
        String bossBar = "[Guest] boss bar: Mining level 1, 0% to the next (0%, RED, SOLID)";
        List<String> out = run("Guest break DIAMOND_ORE");
        assertTrue(out.containsAll(locked) && out.contains(bossBar), out.toString());
        // The boss bar is taken down later, so the test waits for that line before switching the
        // bar off.
        awaitLine("[Guest] boss bar removed: Mining level 1, 0% to the next");
        edit("config.yml", "boss-bar:\n      enabled: true", "boss-bar:\n      enabled: false");
        run("/skills reload");
        out = run("Guest break DIAMOND_ORE");
        assertTrue(out.containsAll(locked) && !out.contains(bossBar), out.toString());
    }

    @Test
    void disabledWorldsAndGameModesEarnAndLockNothing() throws Exception {
        List<String> nothing = List.of("Guest break STONE: not cancelled", "Guest break DIAMOND_ORE: not cancelled");
        edit("config.yml", "disabled-worlds: []", "disabled-worlds: [WORLD]");
        run("/skills reload");
        assertEquals(nothing, run("Guest break STONE", "Guest break DIAMOND_ORE"));
        edit("config.yml", "disabled-worlds: [WORLD]", "disabled-worlds: []");
        // Adding survival, in lower case, to the listed game modes switches off XP and locks for
        // Guest, just as the disabled world did.
        edit("config.yml", "  - CREATIVE", "  - survival");
        run("/skills reload");
        assertEquals(nothing, run("Guest break STONE", "Guest break DIAMOND_ORE"));
    }

    @Test
    void bypassSkipsLocksAndTheHighestMultiplierWins() {
        join("Miner op");
        // As an operator, Miner earns 20 for stone, twice Guest's 10, so the larger of the
        // multipliers that apply is used.
        assertEquals(List.of("[Miner] action bar: +20 Mining XP", "Miner break STONE: not cancelled"), run("Miner break STONE"));
        assertTrue(run("Miner break DIAMOND_ORE").contains("Miner break DIAMOND_ORE: not cancelled"));
    }

    @Test
    void anUnlockIsReachedAtExactlyItsLevel() {
        // Level 4 is one short of diamond ore's 5 and stays locked; at 5 the lock opens, so a
        // level equal to the requirement is enough.
        run("/skills setlevel Guest mining 4");
        assertTrue(run("Guest break DIAMOND_ORE").contains("Guest break DIAMOND_ORE: cancelled"));
        run("/skills setlevel Guest mining 5");
        assertTrue(run("Guest break DIAMOND_ORE").contains("Guest break DIAMOND_ORE: not cancelled"));
    }
}
