// Stand-in for Cobblemon's MoveTemplate: a move's id and type.
package com.cobblemon.mod.common.api.moves;

import com.cobblemon.mod.common.api.types.ElementalType;

public class MoveTemplate {
    private final String name;
    private final ElementalType elementalType;

    public MoveTemplate(String name, ElementalType elementalType) {
        this.name = name;
        this.elementalType = elementalType;
    }

    public String getName() {
        return name;
    }

    public ElementalType getElementalType() {
        return elementalType;
    }

    // The move's data, from data/cobblemon/move_details.json (read on first use).
    private com.google.gson.JsonObject details;
    /** Chances of the move's secondary effects, in percent. */
    private Double[] effectChances;

    private com.google.gson.JsonObject details() {
        if (details == null) {
            try (java.io.Reader reader = new java.io.InputStreamReader(MoveTemplate.class.getResourceAsStream("/data/cobblemon/move_details.json"), java.nio.charset.StandardCharsets.UTF_8)) {
                com.google.gson.JsonObject all = com.google.gson.JsonParser.parseReader(reader).getAsJsonObject();
                details = all.has(name) ? all.getAsJsonObject(name) : new com.google.gson.JsonObject();
            } catch (Exception e) {
                throw new IllegalStateException("cannot read data/cobblemon/move_details.json", e);
            }
            com.google.gson.JsonArray chances = details.has("effectChances") ? details.getAsJsonArray("effectChances") : new com.google.gson.JsonArray();
            effectChances = new Double[chances.size()];
            for (int i = 0; i < effectChances.length; i++) {
                effectChances[i] = chances.get(i).getAsDouble();
            }
        }
        return details;
    }

    public net.minecraft.class_5250 getDisplayName() {
        return net.minecraft.class_2561.method_43471("cobblemon.move." + name);
    }

    public com.cobblemon.mod.common.api.moves.categories.DamageCategory getDamageCategory() {
        return com.cobblemon.mod.common.api.moves.categories.DamageCategories.INSTANCE.getByName(details().get("category").getAsString());
    }

    public double getPower() {
        return details().has("power") ? details().get("power").getAsDouble() : 0.0;
    }

    /** Accuracy in percent; -1 for a move that never misses. */
    public double getAccuracy() {
        return details().has("accuracy") ? details().get("accuracy").getAsDouble() : -1.0;
    }

    public int getPp() {
        return details().get("pp").getAsInt();
    }

    public Double[] getEffectChances() {
        details();
        return effectChances;
    }

    public Double getCritRatio() {
        return details().has("critRatio") ? details().get("critRatio").getAsDouble() : 1.0;
    }
}
