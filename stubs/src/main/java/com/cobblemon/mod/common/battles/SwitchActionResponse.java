// Stand-in for Cobblemon's SwitchActionResponse: switch to the party Pokémon with this id.
package com.cobblemon.mod.common.battles;

import java.util.UUID;

public class SwitchActionResponse extends ShowdownActionResponse {
    private final UUID newPokemonId;

    public SwitchActionResponse(UUID newPokemonId) {
        this.newPokemonId = newPokemonId;
    }

    @Override
    public String toShowdownString() {
        return "switch " + newPokemonId;
    }
}
