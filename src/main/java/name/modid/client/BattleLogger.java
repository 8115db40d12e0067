package name.modid.client;

import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ClientBattleSide;

import name.modid.CobblemonBattleInfoClient;

/**
 * Logs the client's battles from start to end and tells what kind of battle it is in: against another player (PvP),
 * or against a trainer, whose battles are recorded.
 */
public class BattleLogger {
    private static boolean recording = false;

    /**
     * Start logging observations for the new battle; trainer battles are recorded.
     */
    public static void onBattleStart() {
        recording = opponentIs(ActorType.NPC);
        CobblemonBattleInfoClient.debug("[BattleLogger] Battle started (PvP: {}, recording: {})", isPvPBattle(), recording);
    }

    public static void onBattleEnd(String result) {
        CobblemonBattleInfoClient.debug("[BattleLogger] {} (recorded: {})", result, recording);
        recording = false;
    }

    /**
     * Is the current battle against another player?
     */
    public static boolean isPvPBattle() {
        return opponentIs(ActorType.PLAYER);
    }

    /**
     * Is a trainer battle being recorded?
     */
    public static boolean isRecording() {
        return recording;
    }

    /**
     * Whether an actor of that type is on the side facing the client's player.
     */
    private static boolean opponentIs(ActorType type) {
        ClientBattleSide opponents = BattleSideHelper.getOpponentSide(CobblemonClient.INSTANCE.getBattle());
        return opponents != null && opponents.getActors().stream().anyMatch(actor -> actor.getType() == type);
    }
}
