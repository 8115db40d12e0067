// Stand-in for Cobblemon's PlayerBattleActor: a player's side; its UUID is the player's.
package com.cobblemon.mod.common.battles.actor;

import java.util.List;
import java.util.UUID;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

public class PlayerBattleActor extends BattleActor {
    public PlayerBattleActor(UUID playerUuid, List<BattlePokemon> pokemonList) {
        super(playerUuid, pokemonList);
    }
}
