package com.soltebex;

import static org.junit.jupiter.api.Assertions.fail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;
import standin.StandIn;

/**
 * Hosts the plug-in on the stand-in server in a fresh folder, as a server owner would.
 */
abstract class ServerTest {

    @TempDir
    Path folder;
    StandIn server;
    SolteBexPlugin plugin;

    /** Players named here are online before the plug-in is enabled. */
    void start(String... online) throws Exception {
        server = new StandIn(folder.toFile());
        plugin = (SolteBexPlugin) server.load(getClass().getClassLoader());
        for (String name : online) {
            server.console("join " + name);
        }
        server.enable();
    }

    void stop() {
        server.stop();
        server = null;
    }

    @AfterEach
    void stopServer() {
        if (server != null) stop();
    }

    /** Joins, then waits for the player's saved progress to be loaded. */
    void join(String nameAndOp) {
        String name = nameAndOp.split(" ")[0];
        server.console("join " + nameAndOp);
        await(() -> plugin.playerDataManager().cachedData().values().stream().anyMatch(data -> data.playerName().equals(name)));
    }

    /** Runs console lines and returns what they printed. */
    List<String> run(String... lines) {
        int from = server.server().output().size();
        for (String line : lines) {
            server.console(line);
        }
        List<String> output = server.server().output();
        return output.subList(from, output.size());
    }

    /** The leaderboard's reply, which comes back from storage after the command. */
    List<String> board(String command) {
        int from = server.server().output().size();
        run(command);
        await(() -> server.server().output().size() > from);
        // Waits for the main thread, where the rest of the reply is sent.
        run("");
        List<String> out = server.server().output();
        return out.subList(from, out.size());
    }

    Path file(String name) {
        return folder.resolve("plugins/SolteBex/" + name);
    }

    void edit(String name, String from, String to) throws Exception {
        String text = Files.readString(file(name));
        if (!text.contains(from)) fail(name + " has no " + from);
        Files.writeString(file(name), text.replace(from, to));
    }

    /** The XP saved in the SQLite file, or null when the player has no row for the skill. */
    Double savedXp(String player, String skill) {
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + file("soltebex.db"));
             PreparedStatement statement = connection.prepareStatement("SELECT xp FROM progression_skills WHERE player_name = ? AND skill_id = ?")) {
            statement.setString(1, player);
            statement.setString(2, skill);
            try (ResultSet result = statement.executeQuery()) {
                return result.next() ? result.getDouble(1) : null;
            }
        } catch (SQLException exception) {
            throw new IllegalStateException(exception);
        }
    }

    void awaitLine(String line) {
        await(() -> server.server().output().contains(line));
    }

    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10L);
            } catch (InterruptedException exception) {
                throw new IllegalStateException(exception);
            }
        }
    }
}
