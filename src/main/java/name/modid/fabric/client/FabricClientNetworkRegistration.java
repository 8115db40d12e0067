/*
 * Installs client handlers for the four payload types the server sends, each handing its fields to
 * a client-side store: config values to ServerConfigHolder, team and faint data to
 * TeamBallClientData, and tera types to TeraTypeClientData. Each handler defers its work to the
 * client's executor, so these stores are updated on that thread only.
 */
package name.modid.fabric.client;

import java.util.UUID;

import name.modid.client.ServerConfigHolder;
import name.modid.client.net.TeamBallClientData;
import name.modid.client.net.TeraTypeClientData;
import name.modid.net.payload.FaintRevivePayload;
import name.modid.net.payload.ServerConfigSyncPayload;
import name.modid.net.payload.TeamBallPayload;
import name.modid.net.payload.TeraTypeSyncPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * Fabric client-side network registration for custom payloads.
 */
public class FabricClientNetworkRegistration {

    public static void register() {
        // Register S2C payload receivers
        ClientPlayNetworking.registerGlobalReceiver(
            ServerConfigSyncPayload.TYPE,
            (payload, context) -> {
                context.client().execute(() -> {
                    ServerConfigHolder.updateFromServer(
                        payload.hideOpponentPokeballTypes(),
                        payload.battleSpeedMultiplier()
                    );
                });
            }
        );

        ClientPlayNetworking.registerGlobalReceiver(
            TeamBallPayload.TYPE,
            (payload, context) -> {
                context.client().execute(() -> {
                    // Actor IDs arrive as strings and are parsed here; a malformed string makes
                    // UUID.fromString throw inside the queued task, and no team data is stored.
                    UUID actorUuid = UUID.fromString(payload.actorUuid());
                    TeamBallClientData.setTeamData(actorUuid, payload.team());
                });
            }
        );

        ClientPlayNetworking.registerGlobalReceiver(
            FaintRevivePayload.TYPE,
            (payload, context) -> {
                context.client().execute(() -> {
                    UUID actorUuid = UUID.fromString(payload.actorUuid());
                    // Faint state is applied per actor UUID and Pokémon index, with the actor
                    // parsed the same way as in the team payload.
                    TeamBallClientData.updateFaintStatus(actorUuid, payload.pokemonIndex(), payload.isFainted());
                });
            }
        );

        // Register terastallization type sync receiver
        ClientPlayNetworking.registerGlobalReceiver(
            TeraTypeSyncPayload.TYPE,
            (payload, context) -> {
                context.client().execute(() -> {
                    // The Pokémon's UUID is passed straight through, with no string parsing here.
                    TeraTypeClientData.setTeraType(payload.pokemonUuid(), payload.teraType());
                });
            }
        );
    }
}
