// Stand-in for Cobblemon's NPCBattleActor: an NPC trainer's side; its UUID is the NPC entity's.
package com.cobblemon.mod.common.battles.actor;

import java.util.List;
import java.util.UUID;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

public class NPCBattleActor extends BattleActor {
    public NPCBattleActor(UUID npcUuid, List<BattlePokemon> pokemonList) {
        super(npcUuid, pokemonList);
    }
}
