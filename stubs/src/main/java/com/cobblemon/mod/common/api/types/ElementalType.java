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

    /** The type's column in cobblemon:textures/gui/types.png (normal 0 ... fairy 17). */
    public int getTextureXMultiplier() {
        return ElementalTypes.INSTANCE.all().indexOf(ElementalTypes.get(name));
    }

    public int getHue() {
        return ElementalTypes.hue(name);
    }

    public net.minecraft.class_5250 getDisplayName() {
        return net.minecraft.class_2561.method_43471("cobblemon.type." + name);
    }
}
