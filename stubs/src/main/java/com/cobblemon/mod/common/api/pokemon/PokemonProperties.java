// Stand-in for Cobblemon's PokemonProperties: a description of a Pokémon (species, form, level) that create() turns
// into a new Pokémon.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

public class PokemonProperties {
    private final Species species;
    private final String form;
    private final int level;

    public PokemonProperties(Species species, String form, int level) {
        this.species = species;
        this.form = form;
        this.level = level;
    }

    public String getForm() {
        return form;
    }

    public Pokemon create() {
        FormData data = species.getForms().stream().filter(f -> f.getName().equalsIgnoreCase(form)).findFirst().orElse(new FormData(form == null ? "Normal" : form));
        return new Pokemon(species, data, null, level, null);
    }
}
