// Stand-in for Cobblemon's MoveTemplate: a move's id, type and data.
package com.cobblemon.mod.common.api.moves;

import com.cobblemon.mod.common.api.types.ElementalType;

public class MoveTemplate {
    private final String name;
    private final ElementalType elementalType;
    // The move's data: its entry in data/cobblemon/moves.json.
    private final com.google.gson.JsonObject details;
    /** Chances of the move's secondary effects, in percent. */
    private final Double[] effectChances;

    public MoveTemplate(String name, com.google.gson.JsonObject details) {
        this.name = name;
        this.details = details;
        this.elementalType = new ElementalType(details.get("type").getAsString());
        com.google.gson.JsonArray chances = details.has("effectChances") ? details.getAsJsonArray("effectChances") : new com.google.gson.JsonArray();
        effectChances = new Double[chances.size()];
        for (int i = 0; i < effectChances.length; i++) {
            effectChances[i] = chances.get(i).getAsDouble();
        }
    }

    public String getName() {
        return name;
    }

    public ElementalType getElementalType() {
        return elementalType;
    }

    public net.minecraft.class_5250 getDisplayName() {
        return net.minecraft.class_2561.method_43471("cobblemon.move." + name);
    }

    public com.cobblemon.mod.common.api.moves.categories.DamageCategory getDamageCategory() {
        return com.cobblemon.mod.common.api.moves.categories.DamageCategories.INSTANCE.getByName(details.get("category").getAsString());
    }

    public double getPower() {
        return details.has("power") ? details.get("power").getAsDouble() : 0.0;
    }

    /** Accuracy in percent; -1 for a move that never misses. */
    public double getAccuracy() {
        return details.has("accuracy") ? details.get("accuracy").getAsDouble() : -1.0;
    }

    public int getPp() {
        return details.get("pp").getAsInt();
    }

    public Double[] getEffectChances() {
        return effectChances;
    }

    public Double getCritRatio() {
        return details.has("critRatio") ? details.get("critRatio").getAsDouble() : 1.0;
    }
}
