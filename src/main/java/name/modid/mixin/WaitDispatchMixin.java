/*
 * Shortens or lengthens each battle wait by dividing its delay by the configured speed multiplier,
 * resetting readyTime after the constructor has set it.
 */
package name.modid.mixin;

import com.cobblemon.mod.common.battles.dispatch.WaitDispatch;

import name.modid.BattleExtrasServerConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Wait constructor mixin - scales battle wait times by the configured speed multiplier.
 * readyTime is overwritten at the end of the constructor.
 */
@Mixin(value = WaitDispatch.class, remap = false)
public class WaitDispatchMixin {

    @Shadow
    @Mutable
    private long readyTime;

    @Inject(method = "<init>", at = @At("RETURN"))
    private void modifyReadyTime(float delaySeconds, CallbackInfo ci) {
        float speedMultiplier = BattleExtrasServerConfig.getBattleSpeedMultiplier();
        // Multipliers at or below 0.01 or within 0.01 of 1 keep the constructor's readyTime.
        if (speedMultiplier > 0.01f && Math.abs(speedMultiplier - 1.0f) > 0.01f) {
            float adjustedDelay = delaySeconds / speedMultiplier;
            // Example: a 2 second delay at multiplier 2 gives 1 second, so readyTime becomes now
            // plus 1000 ms.
            readyTime = System.currentTimeMillis() + (long)(adjustedDelay * 1000.0f);
        }
    }
}
