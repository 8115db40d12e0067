/*
 * Makes Pokémon models animate faster during battles by scaling the time that Cobblemon's posable
 * state reports. The injection runs when getAnimationSeconds returns. It reads the configured
 * speed first and looks up the entity only when that speed is above the default. The result
 * changes only for a Pokémon entity that is battling.
 */
package name.modid.mixin.client;

import com.cobblemon.mod.common.client.render.models.blockbench.PosableState;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import name.modid.client.BattleExtrasConfig;

import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Multiplies Cobblemon's animation time during battles.
@Mixin(value = PosableState.class, remap = false)
public abstract class PosableStateMixin {

    @Shadow protected int age;

    @Shadow public abstract class_1297 getEntity();

    @Shadow public abstract float getPartialTicks();

    @Inject(method = "getAnimationSeconds", at = @At("RETURN"), cancellable = true)
    private void modifyAnimationSeconds(CallbackInfoReturnable<Float> cir) {
        // Cheap early-out: default speed needs no entity lookup.
        float speedMultiplier = BattleExtrasConfig.getBattleAnimationSpeed();
        // The negated comparison also returns early for NaN, and any multiplier at or below 1.01,
        // including values under 1, keeps the original time.
        if (!(speedMultiplier > 1.01f)) return;

        class_1297 entity = this.getEntity();
        // A null or non-Pokémon entity fails the instanceof test. Example: 3.5 seconds with a
        // multiplier of 2.0 becomes 7.0.
        if (entity instanceof PokemonEntity pokemonEntity && pokemonEntity.isBattling()) {
            float originalSeconds = cir.getReturnValue();
            cir.setReturnValue(originalSeconds * speedMultiplier);
        }
    }
}
