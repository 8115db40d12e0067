/*
 * Wires the mod's server side into Fabric: it runs common initialization, registers payload types,
 * then hooks networking and lifecycle events around a shared server config. A config update packet
 * from a client is applied only for players who pass the level-3 permission check, then saved and
 * pushed to every connected player. The server reference in ServerHolder is set when the server
 * starts, alongside loading the config from disk, and cleared when it stops, while each joining
 * player is sent the current config.
 */
package name.modid.fabric;

import name.modid.BattleExtrasServerConfig;
import name.modid.CobblemonBattleExtras;
import name.modid.ServerConfigSync;
import name.modid.net.ServerHolder;
import name.modid.net.payload.UpdateServerConfigPayload;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

public class CobblemonBattleExtrasFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        // Initialize common code
        CobblemonBattleExtras.init();

        // Register network payloads
        FabricNetworkRegistration.register();

        // Register server-side packet receivers
        ServerPlayNetworking.registerGlobalReceiver(UpdateServerConfigPayload.TYPE, (payload, context) -> {
            // The player is read from the context before the task is queued, so the lambda below
            // captures it directly.
            class_3222 player = context.player();
            // Changing, saving and broadcasting the config run as one task on the server's
            // executor, so they happen in order with other server work.
            context.server().execute(() -> {
                // Check if player has permission (op level 3+)
                if (player.method_5687(3)) {
                    // Update the config
                    BattleExtrasServerConfig.get().hideOpponentPokeballTypes = payload.hideOpponentPokeballTypes();
                    BattleExtrasServerConfig.get().battleSpeedMultiplier = payload.battleSpeedMultiplier();

                    // Save to disk
                    BattleExtrasServerConfig.save(context.server().method_3831().resolve("config"));

                    // Sync to all connected players
                    for (class_3222 p : context.server().method_3760().method_14571()) {
                        // Every online player, the sender included, receives the new values, so
                        // all clients match what was just saved.
                        ServerConfigSync.syncToPlayer(p);
                    }

                    CobblemonBattleExtras.LOGGER.info("[BattleExtras] {} updated server config: hideOpponentPokeballTypes={}, battleSpeedMultiplier={}",
                        player.method_5477().getString(),
                        payload.hideOpponentPokeballTypes(),
                        payload.battleSpeedMultiplier());
                } else {
                    // A refused request changes nothing; the attempt is only logged.
                    CobblemonBattleExtras.LOGGER.warn("[BattleExtras] {} tried to update server config without permission",
                        player.method_5477().getString());
                }
            });
        });

        // Register server lifecycle events
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            ServerHolder.CURRENT_SERVER = server;
            // Load server config when server starts
            BattleExtrasServerConfig.load(server.method_3831().resolve("config"));
            CobblemonBattleExtras.LOGGER.debug("Server reference stored in ServerHolder");
        });

        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            ServerHolder.CURRENT_SERVER = null;
            CobblemonBattleExtras.LOGGER.debug("Server reference cleared from ServerHolder");
        });

        // Sync server config to players when they join
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // Sends whatever the server config holds at join time, so an update applied earlier
            // reaches players who join later.
            class_3222 player = handler.method_32311();
            ServerConfigSync.syncToPlayer(player);
        });
    }
}
