/*
 * Hooks the packet's set call and reports positive experience gains to XPTracker while a battle is
 * in progress. The gain and any level change are computed from the Pokemon before the new value is
 * applied.
 */
package name.modid.mixin.client;

import com.cobblemon.mod.common.net.messages.client.pokemon.update.ExperienceUpdatePacket;
import com.cobblemon.mod.common.pokemon.Pokemon;

import name.modid.client.battlelog.XPTracker;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to track XP gains from the ExperienceUpdatePacket.
 * This intercepts when the player's Pokemon gain experience.
 */
@Mixin(value = ExperienceUpdatePacket.class, remap = false)
public class ExperienceUpdateMixin {

    /**
     * Injected at HEAD, so getExperience still returns the old total when it is read.
     */
    @Inject(method = "set", at = @At("HEAD"))
    private void onExperienceSet(Pokemon pokemon, int newXP, CallbackInfo ci) {
        if (!XPTracker.isInBattle() || pokemon == null) return;

        int oldXP = pokemon.getExperience();
        // For example, an old total of 1200 and a new one of 1350 give a gain of 150. A zero or
        // negative difference is not reported.
        int xpGained = newXP - oldXP;

        if (xpGained > 0) {
            String speciesName = pokemon.getSpecies().getName();
            int oldLevel = pokemon.getLevel();
            int newLevel = pokemon.getExperienceGroup().getLevel(newXP);
            
            XPTracker.onXPGained(speciesName, xpGained, oldLevel, newLevel);
        }
    }
}
