package name.modid;

import name.modid.net.NetworkRegistration;
import name.modid.net.payload.ServerConfigSyncPayload;

import net.minecraft.class_3222;

/**
 * Server-side utility for syncing config to clients.
 */
public class ServerConfigSync {

    /**
     * Sends server config to a player.
     */
    public static void syncToPlayer(class_3222 player) {
        // Both values are read when the sync is sent, so a later config change reaches this player
        // only after another sync.
        boolean hideOpponentBalls = BattleExtrasServerConfig.hideOpponentPokeballTypes();
        float battleSpeed = BattleExtrasServerConfig.getBattleSpeedMultiplier();
        ServerConfigSyncPayload payload = new ServerConfigSyncPayload(hideOpponentBalls, battleSpeed);
        
        NetworkRegistration.sendToPlayer(player, payload);
        CobblemonBattleInfoClient.debug("[BattleExtras] Synced server config to player {}: hideOpponentBalls={}, battleSpeed={}", 
            player.method_5477().getString(), hideOpponentBalls, battleSpeed);
    }
}
