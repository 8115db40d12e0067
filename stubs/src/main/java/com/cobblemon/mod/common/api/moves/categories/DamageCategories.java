// Stand-in for Cobblemon's DamageCategories (a Kotlin object): the three damage categories, by name.
package com.cobblemon.mod.common.api.moves.categories;

import java.util.List;

public class DamageCategories {
    public static final DamageCategories INSTANCE = new DamageCategories();

    private final DamageCategory physical = new DamageCategory("physical", 0);
    private final DamageCategory special = new DamageCategory("special", 1);
    private final DamageCategory status = new DamageCategory("status", 2);

    private DamageCategories() {
    }

    /**
     * Unlike Cobblemon's, this stub has no SPECIAL getter; use getByName("special").
     */
    public DamageCategory getPHYSICAL() {
        return physical;
    }

    public DamageCategory getSTATUS() {
        return status;
    }

    public DamageCategory getByName(String name) {
        return List.of(physical, special, status).stream().filter(c -> c.getName().equals(name)).findFirst().orElse(null);
    }
}
