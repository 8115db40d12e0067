/*
 * Copies each opacity value the battle GUI sets into BattleOpacityHelper so other code can read
 * the current value.
 */
package name.modid.mixin.client;

import name.modid.CobblemonBattleInfoClient;
import name.modid.client.BattleOpacityHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Pseudo and require = 0 let the game run without error if the target class or its setOpacity
 * method is absent.
 */
@Pseudo
@Mixin(targets = "com.cobblemon.mod.common.client.gui.battle.BattleGUI", remap = false)
public abstract class BattleGUIOpacityMixin {
    
    @Inject(method = "setOpacity", at = @At("TAIL"), remap = false, require = 0)
    private void captureOpacityOnSet(float value, CallbackInfo ci) {
        // Errors from the helper or logging are swallowed so they never break the GUI's own
        // setOpacity.
        try {
            BattleOpacityHelper.setCurrentOpacity(value);
            CobblemonBattleInfoClient.debug("[BattleOpacity] setOpacity called with: {}", value);
        } catch (Throwable ignored) {
        }
    }
}
