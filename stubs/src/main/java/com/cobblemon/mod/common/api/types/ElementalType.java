// Stand-in for Cobblemon's ElementalType: a Pokémon or move type by its name ("fire").
package com.cobblemon.mod.common.api.types;

public class ElementalType {
    private final String name;

    public ElementalType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The 18 types in the order of Cobblemon's type sprite sheets. */
    private static final java.util.List<String> ORDER = java.util.List.of("normal", "fire", "water", "grass", "electric", "ice",
        "fighting", "poison", "ground", "flying", "psychic", "bug", "rock", "ghost", "dragon", "dark", "steel", "fairy");
    /** The types' colours (RGB), in that order. */
    private static final int[] HUES = {0xA8A77A, 0xEE8130, 0x6390F0, 0x7AC74C, 0xF7D02C, 0x96D9D6, 0xC22E28, 0xA33EA1, 0xE2BF65,
        0xA98FF3, 0xF95587, 0xA6B91A, 0xB6A136, 0x735797, 0x6F35FC, 0x705746, 0xB7B7CE, 0xD685AD};

    public int getHue() {
        return HUES[getTextureXMultiplier()];
    }

    /** The type's cell in Cobblemon's type sprite sheets. */
    public int getTextureXMultiplier() {
        return ORDER.indexOf(name);
    }

    public net.minecraft.class_5250 getDisplayName() {
        return net.minecraft.class_2561.method_43471("cobblemon.type." + name);
    }
}
