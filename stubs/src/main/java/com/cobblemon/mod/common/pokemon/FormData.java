// Stand-in for Cobblemon's FormData: a form's name (like Cobblemon 1.6's, it has no toString of its own).
package com.cobblemon.mod.common.pokemon;

public class FormData {
    private final String name;

    public FormData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
