// Stand-in for Cobblemon's Species: a name, shown by its Showdown id.
package com.cobblemon.mod.common.pokemon;

public class Species {
    private final String name;

    public Species(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String showdownId() {
        return name.toLowerCase().replaceAll("[^a-z0-9]", "");
    }

    @Override
    public String toString() {
        return showdownId();
    }
}
