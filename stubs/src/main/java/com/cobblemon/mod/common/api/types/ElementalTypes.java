// Stand-in for Cobblemon's ElementalTypes registry (a Kotlin object; get is static as in Cobblemon 1.7): the 18 types.
package com.cobblemon.mod.common.api.types;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ElementalTypes {
    private static final Map<String, ElementalType> TYPES = new LinkedHashMap<>();

    static {
        for (String name : new String[] {"normal", "fire", "water", "grass", "electric", "ice", "fighting", "poison", "ground",
            "flying", "psychic", "bug", "rock", "ghost", "dragon", "dark", "steel", "fairy"}) {
            TYPES.put(name, new ElementalType(name));
        }
    }

    private ElementalTypes() {
    }

    /** The type of that name (case-insensitive), or null. */
    public static ElementalType get(String name) {
        return name == null ? null : TYPES.get(name.toLowerCase());
    }
}
