/*
 * Builds, once in a static block, a map from each attacking type to the defending types whose
 * multiplier is not neutral. It answers effectiveness by multiplying that row's entries for each
 * defending type, with 1.0 for any pair not listed. Lookups trim and lower-case the names, and a
 * null or unknown attacking type gives 1.0.
 */
package name.modid.client;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.types.ElementalType;

/**
 * The type chart (Gen 6 on) over the 18 types. Names are case-insensitive; an unknown type counts as neutral.
 */
public class TypeChart {
    /**
     * Rows hold only the 2, 0.5 and 0 entries, and an absent key means neutral.
     */
    private static final Map<String, Map<String, Float>> CHART = new HashMap<>();

    static {
        // attacking type: defending types it is super effective against / resisted by / cannot affect
        add("normal", "", "rock steel", "ghost");
        add("fire", "grass ice bug steel", "fire water rock dragon", "");
        add("water", "fire ground rock", "water grass dragon", "");
        add("grass", "water ground rock", "fire grass poison flying bug dragon steel", "");
        add("electric", "water flying", "grass electric dragon", "ground");
        add("ice", "grass ground flying dragon", "fire water ice steel", "");
        add("fighting", "normal ice rock dark steel", "poison flying psychic bug fairy", "ghost");
        add("poison", "grass fairy", "poison ground rock ghost", "steel");
        add("ground", "fire electric poison rock steel", "grass bug", "flying");
        add("flying", "grass fighting bug", "electric rock steel", "");
        add("psychic", "fighting poison", "psychic steel", "dark");
        add("bug", "grass psychic dark", "fire fighting poison flying ghost steel fairy", "");
        add("rock", "fire ice flying bug", "fighting ground steel", "");
        add("ghost", "psychic ghost", "dark", "normal");
        add("dragon", "dragon", "steel", "fairy");
        add("dark", "psychic ghost", "fighting dark fairy", "");
        add("steel", "ice rock fairy", "fire water electric steel", "");
        add("fairy", "fighting dragon dark", "fire poison steel", "");
    }

    private static void add(String attack, String superEffective, String resisted, String immune) {
        Map<String, Float> row = new HashMap<>();
        put(row, superEffective, 2.0f);
        put(row, resisted, 0.5f);
        // Lists are applied in this order, so a type named in two lists of one row keeps the later
        // multiplier.
        put(row, immune, 0.0f);
        CHART.put(attack, row);
    }

    private static void put(Map<String, Float> row, String types, float multiplier) {
        for (String type : types.split(" ")) {
            if (!type.isEmpty()) {
                row.put(type, multiplier);
            }
        }
    }

    private static float single(Map<String, Float> row, String defend) {
        if (defend == null) {
            return 1.0f;
        }
        // Keys are stored lower-case, so " Fire" and "fire" both match.
        return row.getOrDefault(defend.trim().toLowerCase(Locale.ROOT), 1.0f);
    }

    /**
     * Multiplier of an attacking type against one or two defending types (the second may be null).
     */
    public static float getEffectivenessAgainstTypes(String attack, String defend1, String defend2) {
        Map<String, Float> row = attack == null ? null : CHART.get(attack.trim().toLowerCase(Locale.ROOT));
        if (row == null) {
            return 1.0f;
        }
        float multiplier = single(row, defend1);
        // A type repeated in both slots counts once, so ground against fire/fire gives 2, not 4.
        // Electric against water/flying gives 2*2 = 4, and ground against any flying pair gives 0.
        if (defend2 != null && !defend2.equalsIgnoreCase(defend1)) {
            multiplier *= single(row, defend2);
        }
        return multiplier;
    }

    public static float getEffectiveness(MoveTemplate move, ElementalType type1, ElementalType type2) {
        // A null ElementalType becomes a null name, which counts as neutral, so single-typed
        // Pokémon pass null for type2.
        return getEffectivenessAgainstTypes(move.getElementalType().getName(),
                type1 != null ? type1.getName() : null,
                type2 != null ? type2.getName() : null);
    }
}
