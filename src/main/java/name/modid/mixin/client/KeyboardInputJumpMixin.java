package name.modid.mixin.client;

import name.modid.client.CustomBattleController;

import net.minecraft.class_743;
import net.minecraft.class_744;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Space selects in the battle menus: no jump while the battle screen is open or has just closed.
 */
@Mixin(class_743.class)
public abstract class KeyboardInputJumpMixin {

    @Inject(method = "method_3129", at = @At("TAIL"))
    private void onTick(boolean slowDown, float slowDownFactor, CallbackInfo ci) {
        if (CustomBattleController.shouldSuppressJump()) {
            ((class_744) (Object) this).field_3904 = false;
        }
    }
}
