/*
 * Starts the client features once, then turns battle transitions into start and end notifications
 * for the message subscriber, colorizer, battle log and XP tracker. It detects a transition by
 * comparing whether a Cobblemon battle exists now with what the previous check saw. The check runs
 * on each client tick and can also be called directly. Because wasInBattle is updated on every
 * call, each transition is reported once, whichever caller sees it first.
 */
package name.modid.client;

import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattleActor;
import com.cobblemon.mod.common.client.battle.ClientBattleSide;

import name.modid.CobblemonBattleInfoClient;
import name.modid.client.battlelog.BattleLogManager;
import name.modid.client.battlelog.EnhancedBattleLogWidget;
import name.modid.client.battlelog.XPTracker;

import net.minecraft.class_310;

/**
 * Client hub: loads the client config, starts the client parts, and tells them when a battle starts and ends.
 */
public class CobblemonBattleExtrasClient {
    /**
     * Result of the previous check; it is the only state shared between tick calls and direct
     * calls.
     */
    private static boolean wasInBattle = false;

    public static void init() {
        // Loaded first, so the config is in place before any of the init calls after it run.
        BattleExtrasConfig.load();
        TypeIconRenderer.init();
        StatStageRenderer.init();
        EntryHazardRenderer.init();
        WeatherTerrainRenderer.init();
        WeaknessTooltipRenderer.init();
        AbilityPopupRenderer.init();
        BattleSpeedButton.init();
        CustomBattleController.init();
        EnhancedBattleLogWidget.init();
        CobblemonBattleInfoClient.debug("[Client] Initialized");
    }

    public static void onClientTick() {
        checkBattleStartAndEnd();
        // Runs after the check, so on the tick a battle begins XPTracker.onBattleStart has already
        // been called.
        XPTracker.tick();
    }

    /**
     * Tells the client parts when a battle has started or ended: at each tick, and before a battle message is handled.
     */
    public static void checkBattleStartAndEnd() {
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        boolean inBattle = battle != null;
        // Only null versus non-null is compared, so one battle replaced by another with no check
        // in between counts as no transition.
        if (inBattle && !wasInBattle) {
            BattleMessageSubscriber.clear();
            setColorizerNames(battle);
            BattleLogManager.onBattleStart();
            XPTracker.onBattleStart();
        } else if (!inBattle && wasInBattle) {
            BattleMessageSubscriber.clear();
            BattleLogManager.onBattleEnd();
            XPTracker.onBattleEnd();
        }
        // Updated on every call, including those with no transition, so a start or end is never
        // reported twice.
        wasInBattle = inBattle;
    }

    /**
     * The colorizer paints the player's name green and the opponent (a trainer, and its or the wild Pokémon) red.
     */
    private static void setColorizerNames(ClientBattle battle) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 != null) {
            BattleMessageColorizer.setPlayerName(mc.field_1724.method_5477().getString());
        }
        // Cleared first, so names from the previous battle do not carry over when this opponent
        // side has no trainer.
        BattleMessageColorizer.setOpponentName(null);
        BattleMessageColorizer.clearOpponentPokemon();
        ClientBattleSide opponentSide = BattleSideHelper.getOpponentSide(battle);
        if (opponentSide == null) return;
        for (ClientBattleActor actor : opponentSide.getActors()) {
            // Each non-wild actor overwrites the name, so with several trainers on the side the
            // last one listed wins.
            if (actor.getType() != ActorType.WILD) {
                BattleMessageColorizer.setOpponentName(actor.getDisplayName().getString());
            }
        }
        // Only the Pokémon active at battle start are registered here.
        for (ActiveClientBattlePokemon active : opponentSide.getActiveClientBattlePokemon()) {
            if (active.getBattlePokemon() != null) {
                BattleMessageColorizer.registerOpponentPokemon(active.getBattlePokemon().getDisplayName().getString());
            }
        }
    }
}
