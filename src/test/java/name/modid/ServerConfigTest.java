package name.modid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import name.modid.net.ServerHolder;
import name.modid.net.payload.ServerConfigSyncPayload;
import name.modid.net.payload.UpdateServerConfigPayload;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A fresh temporary directory per test keeps each config file separate.
 */
class ServerConfigTest {
    @TempDir
    Path serverDir;

    @Test
    void serverStartLoadsTheConfigAndStopClearsTheHolder() throws Exception {
        Files.createDirectories(serverDir.resolve("config"));
        Files.writeString(serverDir.resolve("config/cobblemon-battle-extras-server.json"),
            "{\"hideOpponentPokeballTypes\": true, \"battleSpeedMultiplier\": 3.0}");
        MinecraftServer server = new MinecraftServer(serverDir);
        server.start();
        assertSame(server, ServerHolder.CURRENT_SERVER);
        assertTrue(BattleExtrasServerConfig.hideOpponentPokeballTypes());
        assertEquals(3.0f, BattleExtrasServerConfig.getBattleSpeedMultiplier());
        server.stop();
        assertNull(ServerHolder.CURRENT_SERVER);

        // A directory with no config file loads the defaults: false and 1.0.
        MinecraftServer fresh = new MinecraftServer(serverDir.resolve("fresh"));
        fresh.start();
        assertFalse(BattleExtrasServerConfig.hideOpponentPokeballTypes());
        assertEquals(1.0f, BattleExtrasServerConfig.getBattleSpeedMultiplier());
        fresh.stop();
    }

    @Test
    void joinSyncsAndOnlyOpsMayUpdateTheConfig() throws Exception {
        MinecraftServer server = new MinecraftServer(serverDir);
        server.start();
        class_3222 op = server.join("Steve", true, null);
        class_3222 player = server.join("Alex", false, null);
        // The sync is the first packet a joining player receives.
        assertEquals(new ServerConfigSyncPayload(false, 1.0f), player.field_13987.sent.get(0));

        // A non-op's update is ignored. The values stay the same and no second sync is sent.
        ServerPlayNetworking.receive(player, new UpdateServerConfigPayload(true, 4.0f));
        assertEquals(1.0f, BattleExtrasServerConfig.getBattleSpeedMultiplier());
        assertEquals(1, player.field_13987.sent.size());

        // An op's update is applied, sent as the second packet to every player, and written to the
        // config file.
        ServerPlayNetworking.receive(op, new UpdateServerConfigPayload(true, 2.0f));
        assertTrue(BattleExtrasServerConfig.hideOpponentPokeballTypes());
        assertEquals(2.0f, BattleExtrasServerConfig.getBattleSpeedMultiplier());
        assertEquals(new ServerConfigSyncPayload(true, 2.0f), player.field_13987.sent.get(1));
        assertEquals(new ServerConfigSyncPayload(true, 2.0f), op.field_13987.sent.get(1));
        assertTrue(Files.readString(serverDir.resolve("config/cobblemon-battle-extras-server.json")).contains("2.0"));
        server.stop();
    }
}
