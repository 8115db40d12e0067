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
}
