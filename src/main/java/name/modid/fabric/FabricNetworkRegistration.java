/*
 * Registers a codec for each custom payload in the direction it travels, so packets of these types
 * can be encoded and decoded; four types go from server to client and one from client to server.
 */
package name.modid.fabric;

import name.modid.net.payload.FaintRevivePayload;
import name.modid.net.payload.ServerConfigSyncPayload;
import name.modid.net.payload.TeamBallPayload;
import name.modid.net.payload.TeraTypeSyncPayload;
import name.modid.net.payload.UpdateServerConfigPayload;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

/**
 * Fabric network registration for custom payloads.
 */
public class FabricNetworkRegistration {

    /**
     * Runs from the server initializer ahead of the config receiver registered there; the client
     * receivers for the four server-to-client types rely on these same registrations.
     */
    public static void register() {
        // Register S2C payload types (server-to-client sync)
        PayloadTypeRegistry.playS2C().register(
                ServerConfigSyncPayload.TYPE,
                ServerConfigSyncPayload.STREAM_CODEC
        );
        PayloadTypeRegistry.playS2C().register(
                TeamBallPayload.TYPE,
                TeamBallPayload.STREAM_CODEC
        );
        PayloadTypeRegistry.playS2C().register(
                FaintRevivePayload.TYPE,
                FaintRevivePayload.STREAM_CODEC
        );
        // Tera type sync is registered like the team ball and faint payloads, as outbound from the
        // server only.
        PayloadTypeRegistry.playS2C().register(
                TeraTypeSyncPayload.TYPE,
                TeraTypeSyncPayload.STREAM_CODEC
        );

        // Register C2S payload types (client-to-server updates)
        PayloadTypeRegistry.playC2S().register(
                UpdateServerConfigPayload.TYPE,
                UpdateServerConfigPayload.STREAM_CODEC
        );
    }
}
