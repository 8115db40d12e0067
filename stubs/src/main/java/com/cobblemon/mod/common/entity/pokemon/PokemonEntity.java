// Stand-in for Cobblemon's PokemonEntity: a Pokémon in the world, battling while it is in a battle (its battle id).
package com.cobblemon.mod.common.entity.pokemon;

import java.util.UUID;

import net.minecraft.class_1297;

public class PokemonEntity extends class_1297 {
    private UUID battleId;

    public PokemonEntity(String name, UUID uuid) {
        super(name, uuid);
    }

    public void setBattleId(UUID battleId) {
        this.battleId = battleId;
    }

    public boolean isBattling() {
        return battleId != null;
    }

    // The Pokémon it is, and the battle it is in (null when none).
    private com.cobblemon.mod.common.pokemon.Pokemon pokemon;

    public com.cobblemon.mod.common.pokemon.Pokemon getPokemon() {
        return pokemon;
    }

    public void setPokemon(com.cobblemon.mod.common.pokemon.Pokemon pokemon) {
        this.pokemon = pokemon;
    }

    public UUID getBattleId() {
        return battleId;
    }
}
