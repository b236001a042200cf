/*
 * Covers start-up, shutdown and the points where player progress is loaded and saved, reading
 * saved XP back from storage to prove each step. The cases are copying default files, saving on
 * stop, quit and autosave, loading on join and after a restart, late or failed loads, and the
 * configurable command name.
 */
package com.soltebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

class LifecycleTest extends ServerTest {

    @Test
    void enableCopiesMissingFilesKeepsEditedOnesAndLogs() throws Exception {
        String skills = "skills:\n  mining:\n    name: Mining\n";
        Files.createDirectories(file(""));
        // A hand-written skills.yml with one skill must survive enable unchanged, while the other
        // defaults are created beside it.
        Files.writeString(file("skills.yml"), skills);
        List<String> log = new ArrayList<>();
        Logger logger = Logger.getLogger("SolteBex");
        Handler handler = new Handler() {
            @Override public void publish(LogRecord record) { log.add(record.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        // The handler is attached before start so the enable message is caught, and removed in
        // finally so it does not stay on the shared logger for other tests.
        logger.addHandler(handler);
        try {
            start();
        } finally {
            logger.removeHandler(handler);
        }
        for (String name : List.of("config.yml", "messages.yml", "gui.yml", "storage.yml", "soltebex.db")) {
            assertTrue(Files.exists(file(name)), name);
        }
        assertEquals(skills, Files.readString(file("skills.yml")));
        assertTrue(log.contains("SolteBex enabled with 1 skills."), log.toString());
    }

    @Test
    void stopSavesEveryCachedPlayer() throws Exception {
        start();
        join("Guest");
        run("Guest break STONE");
        // Breaking stone only changes the cached data; nothing is saved until stop writes the 10
        // mining XP.
        assertNull(savedXp("Guest", "mining"));
        stop();
        assertEquals(10D, savedXp("Guest", "mining"));
    }

    @Test
    void autosaveSavesCachedPlayersEveryInterval() throws Exception {
        start();
        edit("config.yml", "autosave-seconds: 300", "autosave-seconds: 30");
        run("/skills reload");
        join("Guest");
        run("Guest break STONE");
        // 30 seconds are 600 ticks, 0.6 s at the tests' tick length.
        await(() -> savedXp("Guest", "mining") != null);
    }

    @Test
    void quitSavesAndRejoinLoads() throws Exception {
        start();
        join("Guest");
        run("Guest break STONE", "quit Guest");
        // Quit empties the cache at once, while the save lands later, hence the await.
        assertTrue(plugin.playerDataManager().cachedData().isEmpty());
        await(() -> savedXp("Guest", "mining") != null);
        join("Guest");
        assertTrue(run("/skills stats Guest").contains("[console] [Skills] Mining level 0: 10/100 XP"));
    }

    @Test
    void unfinishedOrFailedLoadsNeverOverwriteSavedProgress() throws Exception {
        start();
        join("Guest");
        run("/skills addxp Guest mining 30", "quit Guest");
        await(() -> savedXp("Guest", "mining") != null);
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + file("soltebex.db"));
             Statement statement = connection.createStatement()) {
            // The lock holds Guest's load until he has quit; his stats make placeholder data meanwhile.
            statement.execute("BEGIN EXCLUSIVE");
            // None of this may replace the 30 mining XP already saved, which the final assertion
            // checks.
            run("join Guest", "/skills stats Guest", "quit Guest");
            statement.execute("COMMIT");
            // The pause lets the held load finish after the lock is released; the cache must still
            // be empty, since Guest has already quit.
            Thread.sleep(1000L);
            assertTrue(plugin.playerDataManager().cachedData().isEmpty());
            // With the table away the load fails, and Guest plays on with fresh data until stop.
            statement.execute("ALTER TABLE progression_skills RENAME TO held");
            join("Guest");
            statement.execute("ALTER TABLE held RENAME TO progression_skills");
        }
        // Stop saves every cached player, yet after the failed load the stored XP must still be
        // 30.
        stop();
        assertEquals(30D, savedXp("Guest", "mining"));
    }

    @Test
    void sqliteProgressSurvivesRestartForPlayersAlreadyOnline() throws Exception {
        start();
        join("Guest");
        run("/skills addxp Guest mining 120");
        stop();
        // Starting with a name brings the plugin up with that player already online, so his
        // progress must load without a new join.
        start("Guest");
        await(() -> !plugin.playerDataManager().cachedData().isEmpty());
        assertTrue(run("/skills stats Guest").contains("[console] [Skills] Mining level 1: 20/150 XP"));
    }

    @Test
    void commandNameAndAliasesComeFromConfig() throws Exception {
        start();
        stop();
        edit("config.yml", "name: skills", "name: levels");
        start();
        // The alias skill comes from config.yml, and each name also works behind the plugin's
        // namespace prefix.
        for (String command : List.of("/levels", "/skill", "/soltebex:levels", "/soltebex:skill")) {
            assertTrue(run(command + " help").contains("[console] [Skills] SolteBex commands:"), command);
        }
        // Once command.name changes, the old name is no longer registered.
        assertTrue(run("/skills help").contains("[console] Unknown command. Type \"/help\" for help."));
    }
}
