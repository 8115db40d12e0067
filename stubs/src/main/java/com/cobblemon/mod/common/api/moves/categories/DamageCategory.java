// Stand-in for Cobblemon's DamageCategory: a move's damage category (physical, special or status).
package com.cobblemon.mod.common.api.moves.categories;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

public class DamageCategory {
    private final String name;
    private final int textureXMultiplier;

    public DamageCategory(String name, int textureXMultiplier) {
        this.name = name;
        this.textureXMultiplier = textureXMultiplier;
    }

    public String getName() {
        return name;
    }

    public class_5250 getDisplayName() {
        return class_2561.method_43471("cobblemon.move.category." + name);
    }

    /** The category's cell in Cobblemon's categories.png (0 physical, 1 special, 2 status). */
    public int getTextureXMultiplier() {
        return textureXMultiplier;
    }
}
