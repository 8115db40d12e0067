// Stand-in for Cobblemon's BattleActor: one side's owner (player, NPC or wild Pokémon), its UUID and its Pokémon,
// whose order switches change.
package com.cobblemon.mod.common.api.battles.model.actor;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

public abstract class BattleActor {
    private final UUID uuid;
    private final List<BattlePokemon> pokemonList;
    private String showdownId;

    protected BattleActor(UUID uuid, List<BattlePokemon> pokemonList) {
        this.uuid = uuid;
        this.pokemonList = new ArrayList<>(pokemonList);
        for (BattlePokemon pokemon : pokemonList) {
            pokemon.setActor(this);
        }
    }

    public UUID getUuid() {
        return uuid;
    }

    public List<BattlePokemon> getPokemonList() {
        return pokemonList;
    }

    public String getShowdownId() {
        return showdownId;
    }

    public void setShowdownId(String showdownId) {
        this.showdownId = showdownId;
    }
}
