// Stand-in for Cobblemon's ForfeitActionResponse: the side gives up (runs from a wild Pokémon).
package com.cobblemon.mod.common.battles;

public class ForfeitActionResponse extends ShowdownActionResponse {
    public ForfeitActionResponse() {
    }

    @Override
    public String toShowdownString() {
        return "forfeit";
    }
}
