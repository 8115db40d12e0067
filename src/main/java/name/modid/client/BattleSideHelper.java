package name.modid.client;

import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattleActor;
import com.cobblemon.mod.common.client.battle.ClientBattleSide;

import java.util.UUID;

import net.minecraft.class_310;

/**
 * Helper class for determining player/opponent side in battles.
 */
public class BattleSideHelper {
    
    /**
     * Check if the player controls side1 of the battle.
     * This determines which side is "player" vs "opponent" for rendering purposes.
     */
    public static boolean isSide1Player(ClientBattle battle) {
        if (battle == null) return false;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return false;
        
        UUID playerUUID = mc.field_1724.method_5667();
        
        // Only side1 is checked, so a spectator also gets false.
        for (ClientBattleActor actor : battle.getSide1().getActors()) {
            if (actor.getUuid().equals(playerUUID)) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Get the player's side from the battle.
     */
    public static ClientBattleSide getPlayerSide(ClientBattle battle) {
        if (battle == null) return null;
        // A spectator, or a call with no local player, resolves to side2 here and to side1 in
        // getOpponentSide.
        return isSide1Player(battle) ? battle.getSide1() : battle.getSide2();
    }
    
    /**
     * Get the opponent's side from the battle.
     */
    public static ClientBattleSide getOpponentSide(ClientBattle battle) {
        if (battle == null) return null;
        return isSide1Player(battle) ? battle.getSide2() : battle.getSide1();
    }
    
    /**
     * Check if the current player is spectating (neither side is the local player).
     */
    public static boolean isSpectating(ClientBattle battle) {
        if (battle == null) return false;
        
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return false;
        
        UUID playerUUID = mc.field_1724.method_5667();
        
        for (ClientBattleActor actor : battle.getSide1().getActors()) {
            if (actor.getUuid().equals(playerUUID)) return false;
        }
        for (ClientBattleActor actor : battle.getSide2().getActors()) {
            if (actor.getUuid().equals(playerUUID)) return false;
        }

        // Also true when neither side has any actors.
        return true;
    }
}
