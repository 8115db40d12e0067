// Stand-in for Cobblemon's FaintInstruction: a "|faint|p1a: <uuid>" line; running it sets that Pokémon's health to 0.
package com.cobblemon.mod.common.battles.interpreter.instructions;

import java.util.Objects;

import com.cobblemon.mod.common.api.battles.interpreter.BattleMessage;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

public class FaintInstruction {
    private final BattlePokemon faintingPokemon;

    public FaintInstruction(PokemonBattle battle, BattleMessage message) {
        this.faintingPokemon = Objects.requireNonNull(message.battlePokemon(0, battle), "faintingPokemon");
    }

    public void invoke(PokemonBattle battle) {
        faintingPokemon.getOriginalPokemon().setCurrentHealth(0);
    }
}
