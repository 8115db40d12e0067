package name.modid.mixin.client;

import name.modid.client.BattleEntityOverlayRenderer;

import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Draws the in-world battle nameplate after each entity the level renderer draws (LevelRenderer.renderEntity), at
// the entity's position relative to the camera; the pose stack is at the camera origin there.
@Mixin(value = class_761.class, remap = false)
public abstract class LevelRendererMixin {

    @Inject(method = "method_22977", at = @At("TAIL"))
    private void renderBattleOverlay(class_1297 entity, double camX, double camY, double camZ, float partialTick,
                                     class_4587 poseStack, class_4597 buffers, CallbackInfo ci) {
        double x = entity.field_6038 + (entity.method_23317() - entity.field_6038) * partialTick - camX;
        double y = entity.field_5971 + (entity.method_23318() - entity.field_5971) * partialTick - camY;
        double z = entity.field_5989 + (entity.method_23321() - entity.field_5989) * partialTick - camZ;
        BattleEntityOverlayRenderer.renderBattleOverlay(entity, poseStack, buffers, class_310.method_1551().method_1561().field_4686,
            partialTick, x, y, z);
    }
}
