/*
 * Runs the save, leaderboard and restart flow against a MySQL server instead of the SQLite file.
 * The server is selected through a storage.yml written before start.
 */
package com.soltebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Needs the MariaDB database and user that test.sh sets up on this machine.
 */
class MySqlTest extends ServerTest {

    @Test
    void progressIsKeptInMySql() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:mysql://localhost:3306/soltebex_test", "soltebex", "soltebex");
             Statement statement = connection.createStatement()) {
            // Dropping the table first gives each run an empty leaderboard.
            statement.executeUpdate("DROP TABLE IF EXISTS progression_skills");
        }
        Files.createDirectories(file(""));
        Files.writeString(file("storage.yml"), "type: MYSQL\nmysql:\n  database: soltebex_test\n  username: soltebex\n  password: soltebex\n");
        start();
        join("Guest");
        run("/skills addxp Guest mining 300", "quit Guest");
        // The leaderboard query is polled until the save from quit has landed.
        await(() -> !plugin.storageService().leaderboard("mining", 10).join().isEmpty());
        assertEquals(List.of("[console] [Skills] Top players in Mining:", "[console] [Skills] #1 Guest, level 2 (300 XP)"), board("/skills top mining"));
        stop();
        start("Guest");
        await(() -> !plugin.playerDataManager().cachedData().isEmpty());
        // 300 XP is level 2 with 50 of the 200 toward the next; the line before it is the header.
        assertEquals("[console] [Skills] Mining level 2: 50/200 XP", run("/skills stats Guest").get(1));
        // With MYSQL selected, no SQLite file is created.
        assertFalse(Files.exists(file("soltebex.db")));
    }
}
