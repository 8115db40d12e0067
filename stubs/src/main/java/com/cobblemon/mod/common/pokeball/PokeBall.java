// Stand-in for Cobblemon's PokeBall: a ball by its id; its 2D model has the same id (cobblemon:poke_ball ...).
package com.cobblemon.mod.common.pokeball;

import net.minecraft.class_2960;

public class PokeBall {
    private final class_2960 name;

    public PokeBall(class_2960 name) {
        this.name = name;
    }

    public class_2960 getName() {
        return name;
    }

    public class_2960 getModel2d() {
        return name;
    }
}
