/*
 * Sets up the client: it registers payload receivers, initializes client logic, and adds two
 * end-of-tick listeners, one driving the client's per-tick update and one polling the battle log
 * key, whose default binding is B. Joining a world notifies the update checker.
 */
package name.modid.fabric.client;

import name.modid.CobblemonBattleExtras;
import name.modid.client.BattleLogScreen;
import name.modid.client.CobblemonBattleExtrasClient;
import name.modid.client.UpdateChecker;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_304;
import org.lwjgl.glfw.GLFW;

public class CobblemonBattleExtrasFabricClient implements ClientModInitializer {

    private static class_304 battleLogKeyMapping;

    @Override
    public void onInitializeClient() {
        CobblemonBattleExtras.LOGGER.debug("Cobblemon Battle Extras Fabric client initializing...");

        // Register network handlers
        FabricClientNetworkRegistration.register();

        // Initialize client logic
        CobblemonBattleExtrasClient.init();

        // Client tick event
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            CobblemonBattleExtrasClient.onClientTick();
        });

        // Keybinding registration
        battleLogKeyMapping = new class_304(
            "key.cobblemon-battle-extras.battle_logs",
            GLFW.GLFW_KEY_B,
            "category.cobblemon-battle-extras"
        );
        // Registering the mapping makes it appear in the controls settings, where the default key
        // can be rebound.
        KeyBindingHelper.registerKeyBinding(battleLogKeyMapping);

        // Keybinding tick check
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Loops until the mapping reports no more presses, so several presses queued in one
            // tick are all drained.
            while (battleLogKeyMapping.method_1436()) {
                // Presses made while field_1755 is non-null are still consumed by the loop but
                // ignored, so they can't open the log later.
                if (client.field_1755 == null) {
                    BattleLogScreen.open();
                }
            }
        });

        // Notify the update checker when the player joins a world
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            UpdateChecker.onPlayerJoin();
        });

        CobblemonBattleExtras.LOGGER.debug("Cobblemon Battle Extras Fabric client initialized!");
    }
}
