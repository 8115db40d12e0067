// Stand-in for Cobblemon's PokemonBattleActor: a wild Pokémon's side; its UUID is the Pokémon's.
package com.cobblemon.mod.common.battles.actor;

import java.util.List;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

public class PokemonBattleActor extends BattleActor {
    public PokemonBattleActor(BattlePokemon pokemon) {
        super(pokemon.getUuid(), List.of(pokemon));
    }
}
