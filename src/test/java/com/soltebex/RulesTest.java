/*
 * Checks how ExperienceService.view turns total XP into a level under each formula type and the
 * max-level cap, and how a reload parses skills.yml into skill ids, names, formulas, XP sources
 * and restrictions indexed by unlock. The first test needs no server; the second starts the
 * plug-in through ServerTest.
 */
package com.soltebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soltebex.model.FormulaType;
import com.soltebex.model.LevelView;
import com.soltebex.model.SkillDefinition;
import com.soltebex.model.UnlockDefinition;
import com.soltebex.model.XpFormula;
import com.soltebex.service.ExperienceService;
import com.soltebex.service.SkillManager;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class RulesTest extends ServerTest {

    private final ExperienceService experience = new ExperienceService(null, null, null, null, null);

    private LevelView view(FormulaType type, double base, double increment, double multiplier, List<Double> table, int maxLevel, double xp) {
        XpFormula formula = new XpFormula(type, base, increment, multiplier, table);
        return experience.view(new SkillDefinition("test", "Test", Material.BOOK, "", 0, maxLevel, formula, Map.of(), Map.of(), Map.of()), xp);
    }

    @Test
    void levelsSpendEachFormulasCostsUpToTheCap() {
        // Linear costs run 100, 150, 200: 320 XP pays for two levels and leaves 70 of the next
        // 200, which is 35 percent.
        assertEquals(new LevelView(2, 320, 70, 200, 35), view(FormulaType.LINEAR, 100, 50, 1, List.of(), 100, 320));
        // Exponential costs double from 100, so the third costs 400. The 50 left is 12.5 percent
        // of it, and 12 is expected, not 13.
        assertEquals(new LevelView(2, 350, 50, 400, 12), view(FormulaType.EXPONENTIAL, 100, 0, 2, List.of(), 100, 350));
        // The table's last cost repeats past its end.
        assertEquals(new LevelView(3, 55, 5, 20, 25), view(FormulaType.TABLE, 0, 0, 0, List.of(10D, 20D), 100, 55));
        assertEquals(new LevelView(2, 1000, 750, 0, 100), view(FormulaType.LINEAR, 100, 50, 1, List.of(), 2, 1000));
        // A max-level of 0 has no cap.
        assertEquals(new LevelView(5, 1000, 0, 350, 0), view(FormulaType.LINEAR, 100, 50, 1, List.of(), 0, 1000));
    }

    @Test
    void skillsAreParsedAndRestrictionsIndexedByUnlock() throws Exception {
        // Files.writeString needs the plug-in folder to exist already, so the plug-in starts
        // first.
        start();
        Files.writeString(file("skills.yml"), """
                skills:
                  Wood-Cutting:
                    xp-sources:
                      block-break:
                        oak-log: 5
                    unlocks:
                      Big-Trees:
                        level: 3
                    restrictions:
                      block-break:
                        dark-oak-log: big-trees
                        jungle-log: no-such-unlock
                  digging:
                    formula:
                      type: SPIRAL
                      base: 10
                    restrictions:
                      block-break:
                        dark-oak-log: no-such-unlock
                """);
        run("/skills reload");
        SkillManager skills = plugin.skillManager();
        // Lookup ignores case and reads a hyphen as an underscore, while the name keeps the file's
        // spelling.
        SkillDefinition wood = skills.skill("WOOD-CUTTING").orElseThrow();
        assertEquals("wood_cutting", wood.id());
        assertEquals("Wood-Cutting", wood.name());
        assertEquals(new XpFormula(FormulaType.LINEAR, 100, 50, 1, List.of()), wood.formula());
        assertEquals(Optional.of(5D), wood.xpFor("block-break", "OAK_LOG"));
        // With a formula section, the unknown SPIRAL type becomes LINEAR and the unset fields give
        // 50 and 1.15. A skill with no formula section gets a multiplier of 1 instead.
        assertEquals(new XpFormula(FormulaType.LINEAR, 10, 50, 1.15, List.of()), skills.skill("digging").orElseThrow().formula());
        // Only a restriction naming an unlock of its own skill is indexed.
        assertEquals(new UnlockDefinition("big_trees", 3, "Big-Trees"), skills.restriction("BLOCK_BREAK", "dark_oak_log").orElseThrow().unlock());
        // jungle-log and digging's dark-oak-log both name an unknown unlock. The first finds
        // nothing, and the second leaves Wood-Cutting's entry in place.
        assertTrue(skills.restriction("block-break", "jungle-log").isEmpty());
    }
}
