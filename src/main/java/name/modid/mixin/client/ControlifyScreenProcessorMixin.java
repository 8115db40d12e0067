/*
 * Cancels five Controlify ScreenProcessor methods at their head while the object in field_1755 has
 * a class name containing BattleGUI and BattleExtrasConfig reports controller navigation as
 * enabled. @Pseudo and require = 0 let the mixin load even when Controlify or a target method is
 * absent; the injection is then skipped. Each handler repeats the same check and reads the current
 * state on every call, so a config change takes effect on the next call.
 */
package name.modid.mixin.client;

import name.modid.client.BattleExtrasConfig;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;

/**
 * Stops Controlify from initializing or processing the battle screen if the setting is enabled.
 */
@Pseudo
@Mixin(targets = "dev.isxander.controlify.screenop.ScreenProcessor", remap = false)
public class ControlifyScreenProcessorMixin {

    /**
     * The handler takes only the CallbackInfo, which Mixin allows. The ControllerEntity argument
     * is not needed because the decision rests on client state alone.
     */
    @Inject(method = "onControllerUpdate(Ldev/isxander/controlify/controller/ControllerEntity;)V", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void onControllerUpdate(org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1755 != null) {
            // The check is a substring test on the fully qualified class name, so any screen class
            // whose name contains BattleGUI matches.
            String screenClassName = client.field_1755.getClass().getName();
            // The config is read only after the class name matches, and with the switch off every
            // call proceeds.
            if (screenClassName.contains("BattleGUI") && BattleExtrasConfig.isControllerNavigationEnabled()) {
                ci.cancel();
            }
        }
    }

    @Inject(method = "handleComponentNavigation(Ldev/isxander/controlify/controller/ControllerEntity;)V", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void onHandleComponentNavigation(org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1755 != null) {
            String screenClassName = client.field_1755.getClass().getName();
            if (screenClassName.contains("BattleGUI") && BattleExtrasConfig.isControllerNavigationEnabled()) {
                ci.cancel();
            }
        }
    }

    @Inject(method = "handleButtons(Ldev/isxander/controlify/controller/ControllerEntity;)V", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void onHandleButtons(org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1755 != null) {
            String screenClassName = client.field_1755.getClass().getName();
            if (screenClassName.contains("BattleGUI") && BattleExtrasConfig.isControllerNavigationEnabled()) {
                ci.cancel();
            }
        }
    }

    @Inject(method = "setInitialFocus", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void onSetInitialFocus(org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1755 != null) {
            String screenClassName = client.field_1755.getClass().getName();
            if (screenClassName.contains("BattleGUI") && BattleExtrasConfig.isControllerNavigationEnabled()) {
                ci.cancel();
            }
        }
    }

    /**
     * Cancelling here also skips Controlify's own screen-change handling while a battle screen is
     * open.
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
