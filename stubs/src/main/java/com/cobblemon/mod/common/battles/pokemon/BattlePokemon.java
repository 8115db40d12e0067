// Stand-in for Cobblemon's BattlePokemon: a Pokémon in a battle, with its actor; UUID and health are the Pokémon's.
package com.cobblemon.mod.common.battles.pokemon;

import java.util.UUID;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.pokemon.Pokemon;

public class BattlePokemon {
    private final Pokemon originalPokemon;
    private BattleActor actor;

    public BattlePokemon(Pokemon originalPokemon) {
        this.originalPokemon = originalPokemon;
    }

    public UUID getUuid() {
        return originalPokemon.getUuid();
    }

    public Pokemon getOriginalPokemon() {
        return originalPokemon;
    }

    public int getHealth() {
        return originalPokemon.getCurrentHealth();
    }

    public BattleActor getActor() {
        return actor;
    }

    public void setActor(BattleActor actor) {
        this.actor = actor;
    }
}
