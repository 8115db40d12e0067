package name.modid.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.client.main.ClientActions;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Every test closes the screen and stops any running server afterwards.
 */
class ClientStartTest {
    private final class_310 client = class_310.method_1551();

    private static void play(String... lines) throws Exception {
        Main.run(new BufferedReader(new StringReader(String.join("\n", lines))));
    }

    private List<String> texts() {
        return client.frame().drawn.stream().filter(d -> d.kind().equals("text")).map(class_332.Drawn::text).toList();
    }

    @AfterEach
    void leave() throws Exception {
        client.method_1507(null);
        if (Main.server != null) {
            play("server stop");
        }
    }

    @Test
    void clientInitWritesTheConfig() throws Exception {
        // The file already exists from client start. The test deletes it, checks that load()
        // rewrites it with battleLogColoring true, then flips the flag on disk and reloads.
        Path file = FabricLoader.getInstance().getConfigDir().resolve("cobblemon-battle-extras.json");
        assertTrue(Files.exists(file));
        try {
            Files.delete(file);
            BattleExtrasConfig.load();
            assertTrue(Files.readString(file).contains("\"battleLogColoring\": true"));
            Files.writeString(file, Files.readString(file).replace("\"battleLogColoring\": true", "\"battleLogColoring\": false"));
            BattleExtrasConfig.load();
            assertFalse(BattleExtrasConfig.isBattleLogColoringEnabled());
        } finally {
            // The file is deleted and reloaded even on failure, so later tests see a fresh default
            // file.
            Files.deleteIfExists(file);
            BattleExtrasConfig.load();
        }
    }

    @Test
    void serverConfigSyncReachesTheClientOnJoin() throws Exception {
        Path serverConfig = FabricLoader.getInstance().getGameDir().resolve("config/cobblemon-battle-extras-server.json");
        // The server file must exist before "server start"; its values reach the client only after
        // the join.
        Files.writeString(serverConfig, "{\"hideOpponentPokeballTypes\": true, \"battleSpeedMultiplier\": 3.0}");
        try {
            play("server start", "join Steve op");
            assertTrue(ServerConfigHolder.hideOpponentPokeballTypes());
            assertEquals(3.0f, ServerConfigHolder.getBattleSpeedMultiplier());
        } finally {
            Files.delete(serverConfig);
        }
    }

    @Test
    void keyBOpensTheBattleLogWhichShowsEntriesByTurnAndScrolls() throws Exception {
        play("key B", "tick");
        assertInstanceOf(BattleLogScreen.class, client.field_1755);
        assertTrue(texts().contains("No battle messages recorded yet."));
        play("key ESCAPE", "tick");
        assertNull(client.field_1755);

        // Each of the eight turns adds a move and a damage message, more than one view holds. The
        // newest view shows Turn 8 but not Turn 1.
        StringBuilder battle = new StringBuilder("server start\njoin Steve\nbattle wild pikachu:normal:poke_ball:25 vs eevee:normal:poke_ball:20\ntick\n");
        for (int turn = 1; turn <= 8; turn++) {
            battle.append("message cobblemon.battle.turn ").append(turn).append('\n')
                .append("message cobblemon.battle.used_move Pikachu Thunderbolt\n")
                .append("message cobblemon.battle.damage.generic Eevee\n");
        }
        play(battle + "end\ntick\nkey B\ntick");
        class_437 log = client.field_1755;
        List<String> newest = texts();
        assertTrue(newest.contains("Turn 8"));
        assertFalse(newest.contains("Turn 1"));
        // Scrolling 3 with the pointer over the list reaches the oldest turn.
        play("mouse 200 120", "scroll 3");
        List<String> older = texts();
        assertTrue(older.contains("Turn 1"));
        assertFalse(older.contains("Turn 8"));

        // This click filters the log to moves. Damage lines vanish and the view shows the newest
        // turn again.
        play("mouse 40 27", "click");
        List<String> moves = texts();
        assertTrue(moves.contains("Turn 8"));
        assertFalse(moves.contains("cobblemon.battle.damage.generic"));

        // Pressing B while the log is open keeps the same screen instance.
        play("key B", "tick");
        assertSame(log, client.field_1755);
    }

    @Test
    void updateNoticeShowsOnceOnlyWhenANewerVersionIsServed() throws Exception {
        // A newer served version gives exactly one chat notice. A rejoin in the same session gives
        // none.
        assertEquals(List.of("[chat] Cobblemon Battle Extras 1.8.0 is available (you have 1.7.21)."), joinWithVersion("1.8.0"));
        play("server stop", "server start", "join Steve", "wait 300");
        assertTrue(client.field_1724.shown.isEmpty());
        // An equal version, or no answer at all, gives no notice.
        assertEquals(List.of(), joinWithVersion("1.7.21"));
        assertEquals(List.of(), joinWithVersion("down"));
    }

    /** A new game session whose update address answers {@code version}; the chat lines of its first join. */
    private List<String> joinWithVersion(String version) throws Exception {
        // Resets the checker's static fields by reflection, so each call behaves like a fresh game
        // session.
        for (String name : new String[] {"joined", "latestVersion"}) {
            Field field = UpdateChecker.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("joined") ? false : null);
        }
        if (Main.server != null) {
            play("server stop");
        }
        HttpServer http = version.equals("down") ? null : ClientActions.serve(version);
        // The "down" case points at loopback port 9, where this test starts no server.
        BattleExtrasConfig.get().updateCheckUrl = http == null ? "http://127.0.0.1:9/version"
            : "http://127.0.0.1:" + http.getAddress().getPort() + "/version";
        try {
            play("server start", "join Steve", "wait 500");
            return client.field_1724.shown;
        } finally {
            if (http != null) {
                http.stop(0);
            }
        }
    }
}
