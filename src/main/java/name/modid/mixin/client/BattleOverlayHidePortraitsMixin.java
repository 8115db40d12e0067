package name.modid.mixin.client;

import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.gui.battle.BattleOverlay;

import name.modid.client.BattleExtrasConfig;
import name.modid.client.PokemonCountRenderer;

import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hides Pokémon battle tiles (portraits) during battle if the setting is enabled.
 * Still renders the Pokémon count indicator.
 */
@Mixin(BattleOverlay.class)
public class BattleOverlayHidePortraitsMixin {

    /**
     * Runs ahead of drawTile. Cancelling it skips the whole portrait draw for this Pokémon.
     */
    @Inject(method = "drawTile", at = @At("HEAD"), cancellable = true, remap = false)
    private void onDrawTile(
            class_332 context,
            float tickDelta,
            ActiveClientBattlePokemon activeBattlePokemon,
            boolean left,
            int rank,
            PokedexEntryProgress dexState,
            boolean hasCommand,
            boolean isHovered,
            boolean isCompact,
            CallbackInfo ci
    ) {
        // When the setting is off nothing happens and drawTile runs as usual. When it is on,
        // animate is still called so the animation keeps advancing, and the count is the only
        // thing drawn for this tile.
        if (BattleExtrasConfig.isHideBattleTilesEnabled()) {
            // Keep the Pokémon's animation state advancing
            activeBattlePokemon.animate(tickDelta);
            
            // Draw the Pokémon count indicator
            PokemonCountRenderer.drawPokemonCount(context, activeBattlePokemon, left, isCompact);
            
            // Cancel the original drawTile to prevent portrait rendering
            ci.cancel();
        }
    }
}
