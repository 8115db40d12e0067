// Stand-in for Cobblemon's ExperienceUpdatePacket: sets a client-side Pokémon's experience (and so its level).
package com.cobblemon.mod.common.net.messages.client.pokemon.update;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.function.Supplier;

public class ExperienceUpdatePacket {
    private final Supplier<Pokemon> pokemon;
    private final int value;

    public ExperienceUpdatePacket(Supplier<Pokemon> pokemon, int value) {
        this.pokemon = pokemon;
        this.value = value;
    }

    /** What the client's update handler does with the packet. */
    public void applyToPokemon() {
        set(pokemon.get(), value);
    }

    public void set(Pokemon pokemon, int value) {
        pokemon.setExperienceAndUpdateLevel(value);
    }
}
