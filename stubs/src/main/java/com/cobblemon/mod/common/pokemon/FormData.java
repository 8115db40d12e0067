// Stand-in for Cobblemon's FormData: a form's name and types (like Cobblemon 1.6's, it has no toString of its own).
package com.cobblemon.mod.common.pokemon;

import java.util.List;

import com.cobblemon.mod.common.api.types.ElementalType;

public class FormData {
    private final String name;
    private final List<ElementalType> types;

    public FormData(String name) {
        this(name, List.of());
    }

    public FormData(String name, List<ElementalType> types) {
        this.name = name;
        this.types = types;
    }

    public String getName() {
        return name;
    }

    public List<ElementalType> getTypes() {
        return types;
    }
}
