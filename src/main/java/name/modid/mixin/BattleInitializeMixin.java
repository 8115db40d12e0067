/*
 * At the end of a battle's initialize instruction, records each actor's starting team order and
 * sends every online player in the battle a snapshot of all teams plus any known tera types. For
 * every actor, the Pokemon UUID to list position map is stored through
 * CobblemonBattleInfo.storeOriginalIndices, which the faint and heal mixins later read to turn a
 * Pokemon UUID back into a slot, so this must run before those look-ups can succeed. Sending waits
 * until every actor has been gathered, so each player gets every actor's team, not just the ones
 * seen so far.
 */
package name.modid.mixin;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.interpreter.instructions.InitializeInstruction;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import name.modid.CobblemonBattleInfo;
import name.modid.CobblemonBattleInfoClient;
import name.modid.net.NetworkRegistration;
import name.modid.net.ServerHolder;
import name.modid.net.payload.PokemonTeamData;
import name.modid.net.payload.TeamBallPayload;
import name.modid.net.payload.TeraTypeSyncPayload;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(InitializeInstruction.class)
public class BattleInitializeMixin {
    @Inject(method = "invoke*", at = @At("TAIL"), remap = false)
    void invoke(PokemonBattle battle, CallbackInfo ci) {
        MinecraftServer server = ServerHolder.CURRENT_SERVER;
        if (server == null) return;

        // Keyed by actor UUID; HashMap gives no iteration order, so the order in which a player
        // receives the team packets is not fixed.
        HashMap<UUID, List<BattlePokemon>> allActors = new HashMap<>();
        Map<String, String> teraTypes = new HashMap<>();

        battle.getActors().forEach(actor -> {
            // Keeps the actor's own list rather than a copy, so sending reads the teams as they
            // are when sending happens.
            allActors.put(actor.getUuid(), actor.getPokemonList());

            // Maps each Pokemon's UUID to its position in the actor's list at battle start, so
            // later events can name a slot even if the list is reordered.
            Map<UUID, Integer> originalIndices = new HashMap<>();
            List<BattlePokemon> team = actor.getPokemonList();
            for (int i = 0; i < team.size(); i++) {
                BattlePokemon mon = team.get(i);
                // Null entries are skipped but i still advances, so stored indices stay equal to
                // list positions, e.g. a null at position 1 leaves the next Pokemon at index 2.
                if (mon != null) {
                    originalIndices.put(mon.getUuid(), i);

                    // Tera type is looked up reflectively; failures are ignored
                    try {
                        Pokemon originalPokemon = mon.getOriginalPokemon();

                        // getMethod only finds public methods; if either reflective step fails,
                        // that Pokemon simply gets no tera entry.
                        Method getTeraTypeMethod = originalPokemon.getClass().getMethod("getTeraType");
                        Object teraType = getTeraTypeMethod.invoke(originalPokemon);

                        if (teraType != null) {
                            Method showdownIdMethod = teraType.getClass().getMethod("showdownId");
                            String teraTypeName = (String) showdownIdMethod.invoke(teraType);

                            // Null or empty ids are left out, so the client only ever gets a
                            // usable tera name.
                            if (teraTypeName != null && !teraTypeName.isEmpty()) {
                                teraTypes.put(mon.getUuid().toString(), teraTypeName);
                                CobblemonBattleInfoClient.debug("[BattleExtras SERVER] Pokemon " + mon.getUuid() + " has tera type: " + teraTypeName);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

            CobblemonBattleInfo.storeOriginalIndices(actor.getUuid(), originalIndices);
            CobblemonBattleInfoClient.debug("[BattleExtras SERVER] Found actor: " + actor.getUuid() +
                    " type=" + actor.getClass().getSimpleName() +
                    " pokemon=" + actor.getPokemonList().size());
        });

        // Outer loop picks the recipient, inner loop picks the team being described; with two
        // player actors this sends four team packets in total, each player getting both teams
        // including their own.
        allActors.forEach((uuid, battlePokemons) -> {
            // Actors without an online player (NPCs) are skipped
            class_3222 player = server.method_3760().method_14602(uuid);
            if (player == null) {
                CobblemonBattleInfoClient.debug("[BattleExtras SERVER] Skipping UUID " + uuid + " (NPC, no player found)");
                return;
            }

            CobblemonBattleInfoClient.debug("[BattleExtras SERVER] Sending data to player: " + player.method_5477().getString());

            allActors.forEach((actorUuid, actorPokemon) -> {
                List<PokemonTeamData> team = new ArrayList<>();
                for (int i = 0; i < actorPokemon.size(); i++) {
                    BattlePokemon mon = actorPokemon.get(i);
                    if (mon != null) {
                        Pokemon pokemon = mon.getOriginalPokemon();
                        // The ball is sent as a string derived from the caught ball's 2D model
                        // rather than the ball object itself.
                        String ballToSend = pokemon.getCaughtBall()
                                .getModel2d()
                                .method_12832();

                        // Slot i is the list position, matching the stored original index; a
                        // Pokemon counts as fainted when its health is zero or below.
                        team.add(new PokemonTeamData(
                                i,
                                pokemon.getSpecies().toString(),
                                pokemon.getForm().toString(),
                                ballToSend,
                                mon.getHealth() <= 0
                        ));
                    }
                }
                CobblemonBattleInfoClient.debug("[BattleExtras SERVER] Sending team for actor " + actorUuid + ": " + team.size() + " pokemon");
                NetworkRegistration.sendToPlayer(player, new TeamBallPayload(actorUuid.toString(), team));
            });

            // Tera types are keyed by Pokemon UUID string and cover every actor's Pokemon, each
            // sent to this player as its own packet.
            teraTypes.forEach((pokemonUuid, teraTypeName) -> {
                CobblemonBattleInfoClient.debug("[BattleExtras SERVER] Sending tera type to player: " + pokemonUuid + " = " + teraTypeName);
                NetworkRegistration.sendToPlayer(player, new TeraTypeSyncPayload(pokemonUuid, teraTypeName));
            });
        });
    }
}
