/*
 * Applies the same battle-screen check used for the ScreenProcessor hooks to three
 * VirtualMouseHandler methods. Controller input handling, mouse updates and screen-change handling
 * are cancelled at their head while a screen whose class name contains BattleGUI is present and
 * controller navigation is enabled in BattleExtrasConfig. With @Pseudo and require = 0, a missing
 * target class or method leaves the mixin inert.
 */
package name.modid.mixin.client;

import name.modid.client.BattleExtrasConfig;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;

/**
 * Stops Controlify's VirtualMouseHandler from managing the cursor on the battle GUI when the setting is enabled.
 */
@Pseudo
@Mixin(targets = "dev.isxander.controlify.virtualmouse.VirtualMouseHandler", remap = false)
public class ControlifyVirtualMouseMixin {

    @Inject(method = "handleControllerInput(Ldev/isxander/controlify/controller/ControllerEntity;)V", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void onHandleControllerInput(org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1755 != null) {
            String screenClassName = client.field_1755.getClass().getName();
            if (screenClassName.contains("BattleGUI") && BattleExtrasConfig.isControllerNavigationEnabled()) {
                ci.cancel();
            }
        }
    }

    /**
     * updateMouse is targeted by name only, with no descriptor, unlike handleControllerInput
     * above.
     */
    @Inject(method = "updateMouse", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void onUpdateMouse(org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1755 != null) {
            String screenClassName = client.field_1755.getClass().getName();
            if (screenClassName.contains("BattleGUI") && BattleExtrasConfig.isControllerNavigationEnabled()) {
                ci.cancel();
            }
        }
    }

    /**
     * When field_1755 is null there is no screen class to check, so all three calls go through
     * uncancelled.
     */
    @Inject(method = "onScreenChanged", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void onScreenChanged(org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1755 != null) {
            String screenClassName = client.field_1755.getClass().getName();
            if (screenClassName.contains("BattleGUI") && BattleExtrasConfig.isControllerNavigationEnabled()) {
                ci.cancel();
            }
        }
    }
}
