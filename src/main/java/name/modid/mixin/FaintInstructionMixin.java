/*
 * After a faint instruction runs, finds which starting slot the fainted Pokemon held and tells
 * every online player in the battle that this slot of its actor has fainted. The slot comes from
 * the index map saved at battle start, so a Pokemon missing from it is logged as an error and
 * nothing is sent.
 */
package name.modid.mixin;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.interpreter.instructions.FaintInstruction;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

import java.util.UUID;

import name.modid.CobblemonBattleExtras;
import name.modid.CobblemonBattleInfo;
import name.modid.CobblemonBattleInfoClient;
import name.modid.net.NetworkRegistration;
import name.modid.net.ServerHolder;
import name.modid.net.payload.FaintRevivePayload;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(FaintInstruction.class)
public class FaintInstructionMixin {
    /**
     * The Pokemon this faint instruction is about, read from the target instruction.
     */
    @Shadow
    @Final
    private BattlePokemon faintingPokemon;

    @Inject(method = "invoke*", at = @At("TAIL"), remap = false)
    public void invoke(PokemonBattle battle, CallbackInfo ci) {
        MinecraftServer server = ServerHolder.CURRENT_SERVER;
        if (server == null) return;

        UUID actorUuid = faintingPokemon.getActor().getUuid();
        UUID faintingUuid = faintingPokemon.getUuid();
        // Looks up by owning actor and Pokemon UUID, since indices are stored per actor; null
        // means no index was recorded for that pair.
        Integer pokemonIndex = CobblemonBattleInfo.getOriginalPokemonIndex(actorUuid, faintingUuid);

        if (pokemonIndex == null) {
            CobblemonBattleExtras.LOGGER.error("[BattleExtras SERVER FAINT] Could not find original index for fainted pokemon! UUID=" + faintingUuid);
            return;
        }

        // Copied to a final local so the lambda below can capture it.
        final int finalIndex = pokemonIndex;
        // Every actor is tried as a recipient; only those that resolve to an online player get the
        // packet, with the fainted flag true.
        battle.getActors().forEach(actor -> {
            class_3222 player = server.method_3760().method_14602(actor.getUuid());
            if (player != null) {
                NetworkRegistration.sendToPlayer(player, new FaintRevivePayload(actorUuid.toString(), finalIndex, true));
                CobblemonBattleInfoClient.debug("[BattleExtras SERVER FAINT] Sent faint packet to player " + player.method_5477().getString() +
                        ": actor=" + actorUuid + " index=" + finalIndex + " pokemonUUID=" + faintingUuid);
            }
        });
    }
}
