// Stand-in for Cobblemon's Species: a name, shown by its Showdown id, and its forms with their types
// (from data/cobblemon/species.json; a species missing there has no forms).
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
    private final String name;
    private List<FormData> forms;

    public Species(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<FormData> getForms() {
        if (forms == null) {
            forms = new ArrayList<>();
            try (Reader reader = new InputStreamReader(Species.class.getResourceAsStream("/data/cobblemon/species.json"), StandardCharsets.UTF_8)) {
                JsonObject species = JsonParser.parseReader(reader).getAsJsonObject();
                JsonObject data = species.has(showdownId()) ? species.getAsJsonObject(showdownId()) : new JsonObject();
                for (String form : data.keySet()) {
                    List<ElementalType> types = new ArrayList<>();
                    for (JsonElement type : data.getAsJsonArray(form)) {
                        types.add(new ElementalType(type.getAsString()));
                    }
                    forms.add(new FormData(form, types));
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot read data/cobblemon/species.json", e);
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

    /** Base stats by stat name (hp, attack, defence, special_attack, special_defence, speed), from data/cobblemon/base_stats.json. */
    public java.util.Map<String, Integer> getBaseStats() {
        java.util.Map<String, Integer> stats = new java.util.LinkedHashMap<>();
        try (Reader reader = new InputStreamReader(Species.class.getResourceAsStream("/data/cobblemon/base_stats.json"), StandardCharsets.UTF_8)) {
            JsonObject all = JsonParser.parseReader(reader).getAsJsonObject();
            if (all.has(showdownId())) {
                all.getAsJsonObject(showdownId()).entrySet().forEach(e -> stats.put(e.getKey(), e.getValue().getAsInt()));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read data/cobblemon/base_stats.json", e);
        }
        return stats;
    }

    // Translated name, and the first ability (data/cobblemon/abilities.json).
    public net.minecraft.class_5250 getTranslatedName() {
        return net.minecraft.class_2561.method_43471("cobblemon.species." + showdownId() + ".name");
    }

    public String getAbility() {
        try (Reader reader = new InputStreamReader(Species.class.getResourceAsStream("/data/cobblemon/abilities.json"), StandardCharsets.UTF_8)) {
            JsonObject all = JsonParser.parseReader(reader).getAsJsonObject();
            return all.has(showdownId()) ? all.get(showdownId()).getAsString() : null;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read data/cobblemon/abilities.json", e);
        }
    }
}
