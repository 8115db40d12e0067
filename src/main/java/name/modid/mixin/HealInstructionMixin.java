/*
 * Before a heal instruction runs, detects revive heals and tells every online player in the battle
 * which starting slot of the healing actor came back. The Pokemon UUID is parsed out of the
 * message's first argument and mapped to a slot through the index map stored at battle start;
 * without an entry, nothing is sent. Other heals pass through untouched.
 */
package name.modid.mixin;

import com.cobblemon.mod.common.api.battles.interpreter.BattleMessage;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.interpreter.instructions.HealInstruction;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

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

@Mixin(HealInstruction.class)
public class HealInstructionMixin {

    /**
     * The heal message as seen by the owning side, read from the target instruction.
     */
    @Shadow @Final private BattleMessage privateMessage;
    /**
     * The actor whose Pokemon is being healed; its UUID both keys the index look-up and names the
     * actor in the packet.
     */
    @Shadow @Final private BattleActor actor;

    /**
     * Runs at HEAD, before the heal instruction's own logic.
     */
    @Inject(method = "invoke*", at = @At("HEAD"), remap = false)
    public void invoke(PokemonBattle battle, CallbackInfo ci) {
        // Only raw messages ending in "revive" count; any other heal skips all of the work below.
        if (privateMessage.getRawMessage().endsWith("revive")) {
            MinecraftServer server = ServerHolder.CURRENT_SERVER;
            if (server == null) return;

            // The first argument carries the Pokemon UUID after the colon
            String pokemonUuidString = privateMessage.argumentAt(0).split(":")[1].trim();
            UUID pokemonUuid = UUID.fromString(pokemonUuidString);

            // Uses the same per-actor map as the faint mixin, so both packets agree on slot
            // numbers.
            Integer pokemonIndex = CobblemonBattleInfo.getOriginalPokemonIndex(actor.getUuid(), pokemonUuid);
            if (pokemonIndex == null) return;

            // Gathers every actor's UUID first; the ones that resolve to an online player become
            // recipients.
            List<UUID> players = new ArrayList<>();
            battle.getActors().forEach(battleActor -> {
                players.add(battleActor.getUuid());
            });

            int finalIndex = pokemonIndex;
            players.forEach(playerUuid -> {
                class_3222 player = server.method_3760().method_14602(playerUuid);
                if (player != null) {
                    // The flag is false here, marking a revive, where the faint mixin sends true
                    // for the same actor and slot.
                    NetworkRegistration.sendToPlayer(player, new FaintRevivePayload(
                            actor.getUuid().toString(), finalIndex, false));
                }
            });

            CobblemonBattleInfoClient.debug("[BattleExtras SERVER] Pokemon revived: actor=" + actor.getUuid() + " index=" + pokemonIndex);
        }
    }
}
