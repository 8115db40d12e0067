package name.modid.mixin.client;

import name.modid.client.BattleExtrasConfig;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stops Controlify from processing inputs when the battle GUI is open and the setting is enabled.
 * Only cancels tick() on the BattleGUI in accordance with the controller setting.
 */
@Pseudo
@Mixin(targets = "dev.isxander.controlify.Controlify", remap = false)
public class ControlifyProcessorMixin {

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void onTick(class_310 client, CallbackInfo ci) {
        if (client != null && client.field_1755 != null) {
            // Cancel ONLY on the battle GUI; everything else proceeds.
            String screenClassName = client.field_1755.getClass().getName();
            // Matches any screen whose fully qualified class name contains "BattleGUI". Both that
            // and the config switch must hold to cancel.
            if (screenClassName.contains("BattleGUI") && BattleExtrasConfig.isControllerNavigationEnabled()) {
                ci.cancel();
            }
        }
    }
}
