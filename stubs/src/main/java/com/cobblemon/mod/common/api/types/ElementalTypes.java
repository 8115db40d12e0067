// Stand-in for Cobblemon's ElementalTypes registry (a Kotlin object; get is static as in Cobblemon 1.7): the 18 types
// in the order of the type sprite sheet, with their hues.
package com.cobblemon.mod.common.api.types;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ElementalTypes {
    public static final ElementalTypes INSTANCE = new ElementalTypes();
    private static final Map<String, Integer> HUES = new LinkedHashMap<>();
    private static final Map<String, ElementalType> TYPES = new LinkedHashMap<>();

    static {
        String[] names = {"normal", "fire", "water", "grass", "electric", "ice", "fighting", "poison", "ground", "flying",
            "psychic", "bug", "rock", "ghost", "dragon", "dark", "steel", "fairy"};
        int[] hues = {0xDDDDCF, 0xFF7442, 0x4A9FFF, 0x78CD53, 0xFFDB4A, 0x9DE4FF, 0xCB4D3F, 0xB25AB1, 0xDEC16B, 0x98A8F0,
            0xFF6DAA, 0xB5C444, 0xC4AE7A, 0x7373C4, 0x7A67EE, 0x75574C, 0xB8B8D0, 0xF4A9E8};
        for (int i = 0; i < names.length; i++) {
            HUES.put(names[i], hues[i]);
            TYPES.put(names[i], new ElementalType(names[i]));
        }
    }

    private ElementalTypes() {
    }

    /** The type of that name (case-insensitive), or null. */
    public static ElementalType get(String name) {
        return name == null ? null : TYPES.get(name.toLowerCase());
    }

    public List<ElementalType> all() {
        return new ArrayList<>(TYPES.values());
    }

    static int hue(String name) {
        return HUES.getOrDefault(name.toLowerCase(), 0xFFFFFF);
    }
}
