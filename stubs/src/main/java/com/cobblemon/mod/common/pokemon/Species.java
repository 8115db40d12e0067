// Stand-in for Cobblemon's Species: a name, shown by its Showdown id, and its forms with their types
// and base stats and ability (from data/cobblemon/species.json; a species missing there has no forms).
package com.cobblemon.mod.common.pokemon;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Species {
    /** Every species' entry (forms with their types, base stats, ability) from data/cobblemon/species.json, read once. */
    private static final JsonObject DATA;

    static {
        try (Reader reader = new InputStreamReader(Species.class.getResourceAsStream("/data/cobblemon/species.json"), StandardCharsets.UTF_8)) {
            DATA = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read data/cobblemon/species.json", e);
        }
    }

    private final String name;
    private List<FormData> forms;

    public Species(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    private JsonObject data() {
        return DATA.has(showdownId()) ? DATA.getAsJsonObject(showdownId()) : new JsonObject();
    }

    public List<FormData> getForms() {
        if (forms == null) {
            forms = new ArrayList<>();
            JsonObject data = data().has("forms") ? data().getAsJsonObject("forms") : new JsonObject();
            for (String form : data.keySet()) {
                List<ElementalType> types = new ArrayList<>();
                for (JsonElement type : data.getAsJsonArray(form)) {
                    types.add(new ElementalType(type.getAsString()));
                }
                forms.add(new FormData(form, types));
            }
        }
        return forms;
    }

    public String showdownId() {
        return name.toLowerCase().replaceAll("[^a-z0-9]", "");
    }

    @Override
    public String toString() {
        return showdownId();
    }

    /** The types of the species' first form (its standard one). */
    public Iterable<ElementalType> getTypes() {
        return getForms().isEmpty() ? List.of() : getForms().get(0).getTypes();
    }

    /** Base stats by stat name (hp, attack, defence, special_attack, special_defence, speed). */
    public java.util.Map<String, Integer> getBaseStats() {
        java.util.Map<String, Integer> stats = new java.util.LinkedHashMap<>();
        if (data().has("baseStats")) {
            data().getAsJsonObject("baseStats").entrySet().forEach(e -> stats.put(e.getKey(), e.getValue().getAsInt()));
        }
        return stats;
    }

    // Translated name, and the first ability.
    public net.minecraft.class_5250 getTranslatedName() {
        return net.minecraft.class_2561.method_43471("cobblemon.species." + showdownId() + ".name");
    }

    public String getAbility() {
        return data().has("ability") ? data().get("ability").getAsString() : null;
    }
}
