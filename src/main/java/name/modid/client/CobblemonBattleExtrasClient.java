package name.modid.client;

import com.cobblemon.mod.common.client.CobblemonClient;

import name.modid.CobblemonBattleInfoClient;
import name.modid.client.battlelog.BattleLogManager;
import name.modid.client.battlelog.EnhancedBattleLogWidget;
import name.modid.client.battlelog.XPTracker;

/**
 * Client hub: loads the client config, starts the client parts, and tells them when a battle starts and ends.
 */
public class CobblemonBattleExtrasClient {
    private static boolean wasInBattle = false;

    public static void init() {
        BattleExtrasConfig.load();
        CustomBattleController.init();
        EnhancedBattleLogWidget.init();
        CobblemonBattleInfoClient.debug("[Client] Initialized");
    }

    public static void onClientTick() {
        boolean inBattle = CobblemonClient.INSTANCE.getBattle() != null;
        if (inBattle && !wasInBattle) {
            BattleLogManager.onBattleStart();
            XPTracker.onBattleStart();
        } else if (!inBattle && wasInBattle) {
            BattleLogManager.onBattleEnd();
            XPTracker.onBattleEnd();
        }
        wasInBattle = inBattle;
        XPTracker.tick();
    }
}
