package name.modid.client;

import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattleActor;
import com.cobblemon.mod.common.client.battle.ClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattleSide;
import com.cobblemon.mod.common.net.messages.client.battle.BattleInitializePacket;
import com.cobblemon.mod.common.net.messages.client.battle.BattleTransformPokemonPacket;
import com.cobblemon.mod.common.pokemon.FormData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import name.modid.CobblemonBattleInfoClient;

import net.minecraft.class_2561;
import net.minecraft.class_2588;

/**
 * Reads every translatable battle message (and transform packet) the client receives and keeps the battle state
 * the HUD renderers, tooltips and controls ask for: weather, terrain, rooms, hazards, screens, tailwind, stat stages,
 * volatile statuses, tera, mega, type changes, held items and move PP.
 *
 * Sides are "player" (the receiving player's side) and "opponent". Pokémon are stored under their display name and
 * their species name, both lower case, bare and prefixed with the side ("player_pikachu"), so lookups by either
 * name match case-insensitively. State is cleared when a battle starts or ends.
 */
public class BattleMessageSubscriber {

    /**
     * Only keys under this prefix are parsed; the rest of the key is split on dots.
     */
    private static final String PREFIX = "cobblemon.battle.";
    private static final String OWNED_POKEMON = "cobblemon.battle.owned_pokemon";
    private static final String PLAYER = "player";
    private static final String OPPONENT = "opponent";

    /** Everything known about one Pokémon in the battle. */
    private static class PokemonState {
        /**
         * Stages by short key (atk, def, spa, spd, spe, accuracy, evasion), kept within -6 to 6,
         * plus "Crit" for Focus Energy.
         */
        final Map<String, Integer> stats = new LinkedHashMap<>();
        final Set<String> volatiles = new HashSet<>();
        /**
         * Turns left per effect; onTurn counts them down to 0 and leaves the entry in place, so a
         * query then returns 0.
         */
        final Map<String, Integer> volatileTurns = new HashMap<>();
        boolean terastallized;
        String teraType;
        boolean megaEvolved;
        List<String> megaTypes;
        boolean soaked;
        boolean roosted;
        boolean burnedUp;
        boolean doubleShocked;
        String transformedType;
        String addedType;
        String reflectTypeTarget;
        String meloettaForm;
        String heldItem;

        /** What a switch-out or faint resets (tera and mega stay). */
        void clearOnSwitch() {
            // Meloetta form and held item are kept over a switch as well.
            stats.clear();
            volatiles.clear();
            volatileTurns.clear();
            soaked = false;
            roosted = false;
            burnedUp = false;
            doubleShocked = false;
            transformedType = null;
            addedType = null;
            reflectTypeTarget = null;
        }
    }

    /** A Pokémon named in a message: its side and bare display name. */
    private record PokemonRef(String side, String name) {}

    /**
     * The empty string means no weather.
     */
    private static String currentWeather = "";
    /**
     * -1 for primal weather, which has no turn count; otherwise it counts down from 5.
     */
    private static int weatherTurns = 0;
    private static String currentTerrain = "";
    private static int terrainTurns = 0;
    private static final Map<String, Integer> fieldTurns = new HashMap<>();
    private static final Map<String, Map<String, Integer>> hazards = new HashMap<>();
    private static final Map<String, Map<String, Integer>> screens = new HashMap<>();
    private static final Map<String, Integer> tailwindTurns = new HashMap<>();
    /**
     * One state object sits under several keys ("player_pikachu", "pikachu", species names), so
     * values repeat.
     */
    private static final Map<String, PokemonState> pokemonStates = new LinkedHashMap<>();
    /**
     * Key "name|move" from ppKey, value {current, max}; only the player's Pokémon count down.
     */
    private static final Map<String, int[]> movePP = new HashMap<>();

    // The last move used, for type changes that depend on it (Soak, Burn Up, Double Shock, Reflect Type)
    private static String lastMoveId = null;
    /**
     * Bare name of the last move's target, or null when the message named none.
     */
    private static String lastMoveTarget = null;

    /**
     * Clear all state (battle start and end).
     */
    public static void clear() {
        currentWeather = "";
        weatherTurns = 0;
        currentTerrain = "";
        terrainTurns = 0;
        fieldTurns.clear();
        hazards.clear();
        screens.clear();
        tailwindTurns.clear();
        pokemonStates.clear();
        movePP.clear();
        lastMoveId = null;
        lastMoveTarget = null;
    }

    // ------------------------------------------------------------------------------------------------
    // Input
    // ------------------------------------------------------------------------------------------------

    /**
     * Parse one translatable battle message into the battle state.
     */
    public static void onBattleTranslatableMessage(class_2588 tc) {
        String key = tc.method_11022();
        // Null keys and keys outside the prefix are ignored.
        if (key == null || !key.startsWith(PREFIX)) return;
        Object[] args = tc.method_11023();
        // Messages without arguments still reach handlers, which all check args.length.
        if (args == null) args = new Object[0];
        // "cobblemon.battle.weather.raindance.start" gives parts [weather, raindance, start]: sub
        // is "raindance", parts[2] the phase.
        String[] parts = key.substring(PREFIX.length()).split("\\.");
        String sub = parts.length > 1 ? parts[1] : "";

        try {
            switch (parts[0]) {
                case "turn" -> onTurn();
                case "weather" -> onWeather(sub, parts.length > 2 ? parts[2] : "");
                case "fieldstart" -> onFieldStart(sub);
                case "fieldend" -> onFieldEnd(sub);
                // Side messages without a subject count for the player's side.
                case "sidestart" -> onSideStart(sub, args.length > 0 ? sideOfSubject(args[0]) : PLAYER);
                case "sideend" -> onSideEnd(sub, args.length > 0 ? sideOfSubject(args[0]) : PLAYER);
                case "boost" -> onBoost(args, boostAmount(sub));
                case "unboost" -> onBoost(args, -boostAmount(sub));
                case "setboost" -> {
                    // Any setboost is recorded as Attack at +6.
                    if (args.length > 0) state(pokemonRef(args[0])).stats.put("atk", 6);
                }
                // Each state appears under several keys; clearing it more than once is harmless.
                case "clearallboost" -> pokemonStates.values().forEach(s -> s.stats.clear());
                case "clearboost" -> {
                    if (args.length > 0) state(pokemonRef(args[0])).stats.clear();
                }
                case "invertboost" -> {
                    if (args.length > 0) state(pokemonRef(args[0])).stats.replaceAll((stat, stage) -> -stage);
                }
                case "terastallize" -> {
                    if (args.length > 1) {
                        PokemonState state = state(pokemonRef(args[0]));
                        state.terastallized = true;
                        state.teraType = capitalize(text(args[1]));
                    }
                }
                case "mega" -> onMega(key, args);
                case "used_move", "used_move_on" -> onUsedMove(args);
                case "ability" -> onAbility(sub, args);
                case "start" -> onStart(sub, args);
                case "end" -> onEnd(sub, args);
                case "singleturn" -> {
                    if ("roost".equals(sub) && args.length > 0) state(pokemonRef(args[0])).roosted = true;
                }
                case "item" -> {
                    if (args.length > 0) state(pokemonRef(args[0])).heldItem = itemId(args.length > 1 ? text(args[1]) : sub);
                }
                case "enditem" -> {
                    if (args.length > 0) state(pokemonRef(args[0])).heldItem = null;
                }
                case "fainted", "withdraw", "dragged_out" -> {
                    // In these messages the Pokémon is the last argument.
                    if (args.length > 0) state(pokemonRef(args[args.length - 1])).clearOnSwitch();
                }
                case "switch" -> onSwitch(sub, args);
                default -> { }
            }
            // Logged after every parsed message, with the whole state.
            CobblemonBattleInfoClient.debug("[BattleMessageSubscriber] {}: weather '{}' ({}), terrain '{}', hazards {}, screens {}, stat stages {}, tera {}",
                key, currentWeather, weatherTurns, currentTerrain, hazards, screens, getAllStatStages(), teraTypes());
        } catch (Throwable t) {
            // A message that fails part way is logged and skipped; changes made before the failure
            // stay.
            CobblemonBattleInfoClient.debug("[BattleMessageSubscriber] Could not read {}: {}", key, t.getMessage());
        }
    }

    /**
     * A transform packet: the Pokémon changed form (Mega Evolution, Meloetta's Relic Song, Transform).
     */
    public static void onBattleTransformPacket(BattleTransformPokemonPacket packet) {
        BattleInitializePacket.ActiveBattlePokemonDTO updated = packet.getUpdatedPokemon();
        if (updated == null || updated.getDisplayName() == null) return;
        // Ally packets belong to the player's side.
        String side = packet.isAlly() ? PLAYER : OPPONENT;
        String name = updated.getDisplayName().getString();
        Set<String> aspects = updated.getAspects() != null ? updated.getAspects() : Set.of();
        PokemonState state = state(new PokemonRef(side, name));
        ClientBattlePokemon battlePokemon = findBattlePokemon(side, name);
        // Falls back to the display name when the species is unknown.
        String speciesName = battlePokemon != null && battlePokemon.getSpecies() != null ? battlePokemon.getSpecies().getName() : name;

        String megaAspect = null;
        // The last aspect starting with "mega" wins, e.g. "mega-x".
        for (String aspect : aspects) {
            if (aspect.toLowerCase(Locale.ROOT).startsWith("mega")) megaAspect = aspect;
        }
        if (megaAspect != null) {
            state.megaEvolved = true;
            // Without a matching active battle Pokémon the types stay null and getMegaTypes
            // returns null.
            state.megaTypes = battlePokemon != null ? formTypes(battlePokemon, megaAspect) : null;
            CritChanceCache.requestClear();
            CobblemonBattleInfoClient.debug("[BattleMessageSubscriber] {} ({}) Mega Evolved, types {}", name, side, state.megaTypes);
        }
        if (speciesName.equalsIgnoreCase("meloetta")) {
            // No "pirouette" aspect means Aria, so transforming back resets the form.
            state.meloettaForm = aspects.contains("pirouette") ? "pirouette" : "aria";
        }
    }

    private static void onTurn() {
        decrementAll(fieldTurns);
        // Weather is not counted here; it counts down on its own upkeep message.
        if (terrainTurns > 0) terrainTurns--;
        screens.values().forEach(BattleMessageSubscriber::decrementAll);
        decrementAll(tailwindTurns);
        // Copied into a set so each state, stored under several keys, counts down once per turn.
        for (PokemonState state : new HashSet<>(pokemonStates.values())) {
            decrementAll(state.volatileTurns);
            // Roost lasts only the turn it was used.
            state.roosted = false;
        }
    }

    private static void onWeather(String id, String phase) {
        switch (phase) {
            case "start" -> {
                currentWeather = switch (id) {
                    case "raindance" -> "Rain";
                    case "sunnyday" -> "Sun";
                    case "sandstorm" -> "Sandstorm";
                    case "hail" -> "Hail";
                    case "snow", "snowscape" -> "Snow";
                    case "primordialsea" -> "Heavy Rain";
                    case "desolateland" -> "Harsh Sunlight";
                    case "deltastream" -> "Strong Winds";
                    default -> capitalize(id);
                };
                // Primal weathers last until their user leaves
                weatherTurns = id.equals("primordialsea") || id.equals("desolateland") || id.equals("deltastream") ? -1 : 5;
                BattleMessageColorizer.registerWeatherMetadata(id);
            }
            case "upkeep" -> {
                // Stops at 1 and leaves -1 untouched, so primal weather never counts down.
                if (weatherTurns > 1) weatherTurns--;
            }
            case "end" -> {
                currentWeather = "";
                weatherTurns = 0;
            }
            default -> { }
        }
    }

    private static void onFieldStart(String id) {
        switch (id) {
            case "electricterrain", "grassyterrain", "mistyterrain", "psychicterrain" -> {
                // "electricterrain" gives "Electric Terrain".
                currentTerrain = capitalize(id.substring(0, id.length() - "terrain".length())) + " Terrain";
                terrainTurns = 5;
            }
            // Rooms and sports all count down from 5.
            case "trickroom", "gravity", "wonderroom", "magicroom", "watersport", "mudsport" -> fieldTurns.put(id, 5);
            default -> { }
        }
    }

    private static void onFieldEnd(String id) {
        if (id.endsWith("terrain")) {
            currentTerrain = "";
            terrainTurns = 0;
        } else {
            fieldTurns.remove(id);
        }
    }

    private static void onSideStart(String id, String side) {
        Map<String, Integer> sideHazards = hazards.computeIfAbsent(side, s -> new LinkedHashMap<>());
        switch (id) {
            case "stealthrock" -> sideHazards.put("Stealth Rock", 1);
            // Spikes stack up to 3 layers, Toxic Spikes up to 2.
            case "spikes" -> sideHazards.merge("Spikes", 1, (a, b) -> Math.min(3, a + b));
            case "toxicspikes" -> sideHazards.merge("Toxic Spikes", 1, (a, b) -> Math.min(2, a + b));
            case "stickyweb" -> sideHazards.put("Sticky Web", 1);
            // Tailwind counts from 4 turns, screens below from 5.
            case "tailwind" -> tailwindTurns.put(side, 4);
            default -> {
                String screen = screenName(id);
                if (screen != null) screens.computeIfAbsent(side, s -> new LinkedHashMap<>()).put(screen, 5);
            }
        }
    }

    private static void onSideEnd(String id, String side) {
        // For a side with no hazards yet, removal goes to a fresh map and changes nothing.
        Map<String, Integer> sideHazards = hazards.getOrDefault(side, new HashMap<>());
        switch (id) {
            case "stealthrock" -> sideHazards.remove("Stealth Rock");
            case "spikes" -> sideHazards.remove("Spikes");
            case "toxicspikes" -> sideHazards.remove("Toxic Spikes");
            case "stickyweb" -> sideHazards.remove("Sticky Web");
            case "tailwind" -> tailwindTurns.remove(side);
            default -> {
                String screen = screenName(id);
                if (screen != null && screens.containsKey(side)) screens.get(side).remove(screen);
            }
        }
    }

    private static void onBoost(Object[] args, int amount) {
        if (args.length < 2 || amount == 0) return;
        String stat = statKey(args[1]);
        if (stat == null) return;
        // The sum is clamped: +2 on a stage of +5 gives +6.
        state(pokemonRef(args[0])).stats.merge(stat, amount, (a, b) -> Math.max(-6, Math.min(6, a + b)));
    }

    private static void onMega(String key, Object[] args) {
        if (args.length == 0) return;
        state(pokemonRef(args[0])).megaEvolved = true;
        // The message's own words without the names, e.g. "has Mega Evolved", lets the colorizer find it in any language
        Object[] blanks = new Object[args.length];
        Arrays.fill(blanks, "");
        // An untranslated key comes back as the key itself, which the equals check below skips.
        String phrase = class_2561.method_43469(key, blanks).getString().replaceAll("[!.。！]", "").trim();
        if (!phrase.isEmpty() && !phrase.equals(key)) {
            BattleMessageColorizer.registerEffectMetadata(phrase, "mega_evolved");
        }
        CritChanceCache.requestClear();
    }

    private static void onUsedMove(Object[] args) {
        if (args.length < 2) return;
        PokemonRef user = pokemonRef(args[0]);
        String moveName = text(args[1]);
        String moveId = compact(moveName);
        // The id from the move's translation key wins over the compacted shown name, which may be
        // translated.
        if (args[1] instanceof class_2561 c && c.method_10851() instanceof class_2588 moveTc
                && moveTc.method_11022().startsWith("cobblemon.move.")) {
            moveId = moveTc.method_11022().substring("cobblemon.move.".length());
        }
        lastMoveId = moveId;
        // Only the target's name is kept; its side is dropped.
        lastMoveTarget = args.length > 2 ? pokemonRef(args[2]).name() : null;

        MoveTemplate template = Moves.INSTANCE.getByName(moveId);
        ElementalType type = template != null ? template.getElementalType() : null;
        if (type != null) {
            BattleMessageColorizer.registerMoveMetadata(moveName, type.getName());
        }

        // One PP used by the player's Pokémon
        if (PLAYER.equals(user.side())) {
            // Tries each alias in order, first by move id, then by compacted shown name; the first
            // tracked entry loses one PP, never going below 0.
            for (String name : aliases(user)) {
                int[] pp = movePP.get(ppKey(name, moveId));
                if (pp == null) pp = movePP.get(ppKey(name, moveName));
                if (pp != null) {
                    pp[0] = Math.max(0, pp[0] - 1);
                    break;
                }
            }
        }
    }

    private static void onAbility(String id, Object[] args) {
        if (args.length == 0) return;
        PokemonRef ref = pokemonRef(args[0]);
        // "generic" abilities carry the name as the second argument; others use the key part.
        String ability = "generic".equals(id) && args.length > 1 ? text(args[1]) : capitalize(id);
        BattleMessageColorizer.registerAbilityMetadata(ability, compact(ability));
        AbilityPopupRenderer.showAbility(ref.name(), ability);
    }

    private static void onStart(String id, Object[] args) {
        if (args.length == 0) return;
        PokemonState state = state(pokemonRef(args[0]));
        switch (id) {
            case "typechange" -> {
                state.transformedType = args.length > 1 ? capitalize(text(args[1])) : null;
                // These flags depend on the move seen just before, so they rely on used_move
                // arriving before typechange.
                if ("soak".equals(lastMoveId)) state.soaked = true;
                if ("burnup".equals(lastMoveId)) state.burnedUp = true;
                if ("doubleshock".equals(lastMoveId)) state.doubleShocked = true;
                if ("reflecttype".equals(lastMoveId)) state.reflectTypeTarget = lastMoveTarget;
            }
            case "typeadd" -> state.addedType = args.length > 1 ? capitalize(text(args[1])) : null;
            case "burnup" -> state.burnedUp = true;
            // Focus Energy is kept as crit stage 2 next to the stat stages.
            case "focusenergy" -> state.stats.put("Crit", 2);
            case "magnetrise" -> state.volatileTurns.put("ungrounded", 5);
            case "telekinesis" -> state.volatileTurns.put("ungrounded", 3);
            case "embargo", "healblock" -> state.volatileTurns.put(id, 5);
            case "smackdown" -> {
                state.volatiles.add(id);
                // Smack Down cancels Magnet Rise and Telekinesis.
                state.volatileTurns.remove("ungrounded");
            }
            // Both moves map to one "identified" flag, so either ending clears it.
            case "foresight", "miracleeye" -> state.volatiles.add("identified");
            // Anything else is kept by its key part, e.g. "confusion" or "substitute".
            default -> state.volatiles.add(id);
        }
    }

    private static void onEnd(String id, Object[] args) {
        if (args.length == 0) return;
        PokemonState state = state(pokemonRef(args[0]));
        switch (id) {
            case "magnetrise", "telekinesis" -> state.volatileTurns.remove("ungrounded");
            case "embargo", "healblock" -> state.volatileTurns.remove(id);
            case "focusenergy" -> state.stats.remove("Crit");
            case "foresight", "miracleeye" -> state.volatiles.remove("identified");
            default -> state.volatiles.remove(id);
        }
    }

    private static void onSwitch(String id, Object[] args) {
        if (args.length == 0) return;
        // switch.self "Go! %1$s!" is the player's; the others name the trainer first
        PokemonRef ref = args.length == 1 ? pokemonRef(args[0]) : new PokemonRef(isPlayerSideActor(text(args[0])) ? PLAYER : OPPONENT, text(args[1]));
        // "self" is always the player's, whatever the lookup found.
        if ("self".equals(id)) ref = new PokemonRef(PLAYER, ref.name());
        state(ref).clearOnSwitch();
        if (OPPONENT.equals(ref.side())) {
            BattleMessageColorizer.registerOpponentPokemon(ref.name());
        }
    }

    // ------------------------------------------------------------------------------------------------
    // Queries
    // ------------------------------------------------------------------------------------------------

    public static String getCurrentWeather() {
        return currentWeather;
    }

    public static int getWeatherTurns() {
        return weatherTurns;
    }

    public static String getCurrentTerrain() {
        return currentTerrain;
    }

    public static int getTerrainTurns() {
        return terrainTurns;
    }

    public static int getTrickRoomTurns() {
        return fieldTurns.getOrDefault("trickroom", 0);
    }

    public static int getGravityTurns() {
        return fieldTurns.getOrDefault("gravity", 0);
    }

    public static int getWonderRoomTurns() {
        return fieldTurns.getOrDefault("wonderroom", 0);
    }

    public static int getMagicRoomTurns() {
        return fieldTurns.getOrDefault("magicroom", 0);
    }

    public static int getWaterSportTurns() {
        return fieldTurns.getOrDefault("watersport", 0);
    }

    public static int getMudSportTurns() {
        return fieldTurns.getOrDefault("mudsport", 0);
    }

    public static Map<String, Integer> getHazardsForSide(String side) {
        // Copies, so callers cannot change the stored maps.
        return new LinkedHashMap<>(hazards.getOrDefault(side, Map.of()));
    }

    public static Map<String, Integer> getScreensForSide(String side) {
        return new LinkedHashMap<>(screens.getOrDefault(side, Map.of()));
    }

    public static int getTailwindTurns(String side) {
        return tailwindTurns.getOrDefault(side, 0);
    }

    public static Map<String, Integer> getStatStagesForPokemon(String side, String name) {
        PokemonState state = find(side, name);
        // Empty when the Pokémon is unknown; never null.
        return state != null ? new LinkedHashMap<>(state.stats) : new LinkedHashMap<>();
    }

    public static Map<String, Integer> getStatStagesForPokemon(String name) {
        return getStatStagesForPokemon(null, name);
    }

    /**
     * Every tracked Pokémon's stat stages, under both its side-prefixed and its bare names.
     */
    public static Map<String, Map<String, Integer>> getAllStatStages() {
        Map<String, Map<String, Integer>> all = new LinkedHashMap<>();
        pokemonStates.forEach((key, state) -> {
            if (!state.stats.isEmpty()) all.put(key, new LinkedHashMap<>(state.stats));
        });
        return all;
    }

    public static int getStatStage(String side, String name, String stat) {
        String key = statKey(stat);
        // Unknown stat names give 0.
        return key == null ? 0 : getStatStagesForPokemon(side, name).getOrDefault(key, 0);
    }

    public static boolean hasAquaRing(String side, String name) {
        return hasVolatile(side, name, "aquaring");
    }

    public static boolean isIngrained(String side, String name) {
        return hasVolatile(side, name, "ingrain");
    }

    public static boolean hasSubstitute(String side, String name) {
        return hasVolatile(side, name, "substitute");
    }

    public static boolean isLeechSeeded(String side, String name) {
        return hasVolatile(side, name, "leechseed");
    }

    public static boolean isSmackDownGrounded(String side, String name) {
        return hasVolatile(side, name, "smackdown");
    }

    public static boolean isConfused(String side, String name) {
        return hasVolatile(side, name, "confusion");
    }

    public static boolean isIdentified(String side, String name) {
        return hasVolatile(side, name, "identified");
    }

    public static int getUngroundedTurns(String side, String name) {
        return volatileTurns(side, name, "ungrounded");
    }

    public static int getEmbargoTurns(String side, String name) {
        return volatileTurns(side, name, "embargo");
    }

    public static int getHealBlockTurns(String side, String name) {
        return volatileTurns(side, name, "healblock");
    }

    public static boolean isTerastallized(String name) {
        return isTerastallized(null, name);
    }

    public static boolean isTerastallized(String side, String name) {
        PokemonState state = find(side, name);
        return state != null && state.terastallized;
    }

    public static String getTeraType(String name) {
        return getTeraType(null, name);
    }

    public static String getTeraType(String side, String name) {
        PokemonState state = find(side, name);
        return state != null ? state.teraType : null;
    }

    public static boolean isMegaEvolved(String name) {
        return isMegaEvolved(null, name);
    }

    public static boolean isMegaEvolved(String side, String name) {
        PokemonState state = find(side, name);
        return state != null && state.megaEvolved;
    }

    public static List<String> getMegaTypes(String name) {
        return getMegaTypes(null, name);
    }

    public static List<String> getMegaTypes(String side, String name) {
        PokemonState state = find(side, name);
        return state != null && state.megaTypes != null ? new ArrayList<>(state.megaTypes) : null;
    }

    public static boolean isSoaked(String name) {
        return isSoaked(null, name);
    }

    public static boolean isSoaked(String side, String name) {
        PokemonState state = find(side, name);
        return state != null && state.soaked;
    }

    public static boolean isRoosted(String name) {
        return isRoosted(null, name);
    }

    public static boolean isRoosted(String side, String name) {
        PokemonState state = find(side, name);
        return state != null && state.roosted;
    }

    public static boolean hasBurnedUp(String name) {
        return hasBurnedUp(null, name);
    }

    public static boolean hasBurnedUp(String side, String name) {
        PokemonState state = find(side, name);
        return state != null && state.burnedUp;
    }

    public static boolean hasDoubleShocked(String side, String name) {
        PokemonState state = find(side, name);
        return state != null && state.doubleShocked;
    }

    public static String getTransformedType(String name) {
        return getTransformedType(null, name);
    }

    public static String getTransformedType(String side, String name) {
        PokemonState state = find(side, name);
        return state != null ? state.transformedType : null;
    }

    public static String getAddedType(String name) {
        return getAddedType(null, name);
    }

    public static String getAddedType(String side, String name) {
        PokemonState state = find(side, name);
        return state != null ? state.addedType : null;
    }

    public static String getReflectTypeTarget(String name) {
        // Looks up the bare name only, so with one name on both sides, the side stored last
        // answers.
        PokemonState state = find(null, name);
        return state != null ? state.reflectTypeTarget : null;
    }

    public static String getMeloettaForm(String name) {
        PokemonState state = find(null, name);
        return state != null ? state.meloettaForm : null;
    }

    public static String getHeldItem(String name) {
        PokemonState state = find(null, name);
        return state != null ? state.heldItem : null;
    }

    /**
     * PP tracked through the battle: {current, max}, or null when the move is not tracked yet.
     */
    public static int[] getMovePP(String pokemonName, String moveName) {
        int[] pp = movePP.get(ppKey(unwrapOwner(pokemonName), moveName));
        // A copy, so callers cannot change the tracked count.
        return pp != null ? new int[]{pp[0], pp[1]} : null;
    }

    public static void initializeMovePP(String pokemonName, String moveName, int currentPP, int maxPP) {
        // Overwrites any tracked count; an owner prefix on the Pokémon name is stripped.
        movePP.put(ppKey(unwrapOwner(pokemonName), moveName), new int[]{currentPP, maxPP});
    }

    // ------------------------------------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------------------------------------

    private static Map<String, String> teraTypes() {
        Map<String, String> tera = new LinkedHashMap<>();
        pokemonStates.forEach((key, state) -> {
            if (state.terastallized) tera.put(key, state.teraType);
        });
        return tera;
    }

    private static boolean hasVolatile(String side, String name, String effect) {
        PokemonState state = find(side, name);
        return state != null && state.volatiles.contains(effect);
    }

    private static int volatileTurns(String side, String name, String effect) {
        PokemonState state = find(side, name);
        return state != null ? state.volatileTurns.getOrDefault(effect, 0) : 0;
    }

    private static void decrementAll(Map<String, Integer> turns) {
        // Floors at 0; entries stay in the map.
        turns.replaceAll((k, v) -> Math.max(0, v - 1));
    }

    /**
     * The state of a Pokémon by side and name; a side of null looks the name up alone.
     */
    private static PokemonState find(String side, String name) {
        if (name == null) return null;
        String key = normalizeName(name);
        // Side keys are "side_name", e.g. "player_pikachu".
        return pokemonStates.get(side != null ? side + "_" + key : key);
    }

    /**
     * The state of a named Pokémon, created if new and stored under all its names.
     */
    private static PokemonState state(PokemonRef ref) {
        List<String> names = aliases(ref);
        // Found by display name; the state is then stored under every alias with and without the
        // side, taking over bare keys another side's Pokémon held.
        PokemonState state = pokemonStates.get(ref.side() + "_" + names.get(0));
        if (state == null) state = new PokemonState();
        for (String name : names) {
            pokemonStates.put(ref.side() + "_" + name, state);
            pokemonStates.put(name, state);
        }
        return state;
    }

    /**
     * The names a Pokémon goes by: its display name and, when the client battle knows it, its species name.
     */
    private static List<String> aliases(PokemonRef ref) {
        List<String> names = new ArrayList<>();
        // The display name always comes first; state() and the PP lookup try it before the
        // species.
        names.add(normalizeName(ref.name()));
        ClientBattlePokemon battlePokemon = findBattlePokemon(ref.side(), ref.name());
        if (battlePokemon != null && battlePokemon.getSpecies() != null) {
            String species = normalizeName(battlePokemon.getSpecies().getName());
            if (!names.contains(species)) names.add(species);
        }
        return names;
    }

    /**
     * The Pokémon a message argument names, with its side. "Owner's Pokémon" (owned_pokemon) is unwrapped and the
     * side is the player's when the owner is an actor of the player's side; a bare name is looked up among the
     * active Pokémon, and is an opponent's (a wild Pokémon) when not on the player's side.
     */
    private static PokemonRef pokemonRef(Object arg) {
        if (arg instanceof class_2561 c && c.method_10851() instanceof class_2588 tc
                && OWNED_POKEMON.equals(tc.method_11022()) && tc.method_11023().length > 1) {
            String owner = text(tc.method_11023()[0]);
            String name = text(tc.method_11023()[1]);
            return new PokemonRef(isPlayerSideActor(owner) ? PLAYER : OPPONENT, name);
        }
        String name = unwrapOwner(text(arg));
        // A bare name not found among the player's active Pokémon counts as the opponent's.
        return new PokemonRef(findBattlePokemon(PLAYER, name) != null ? PLAYER : OPPONENT, name);
    }

    private static boolean isPlayerSideActor(String owner) {
        ClientBattleSide playerSide = BattleSideHelper.getPlayerSide(CobblemonClient.INSTANCE.getBattle());
        // Without a player side, no owner counts as the player's.
        if (playerSide == null) return false;
        for (ClientBattleActor actor : playerSide.getActors()) {
            if (actor.getDisplayName() != null && actor.getDisplayName().getString().equalsIgnoreCase(owner)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The active Pokémon of a side with this display or species name, if the client battle has one.
     */
    private static ClientBattlePokemon findBattlePokemon(String side, String name) {
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        // Null when no battle is active.
        if (battle == null || name == null) return null;
        ClientBattleSide battleSide = PLAYER.equals(side) ? BattleSideHelper.getPlayerSide(battle) : BattleSideHelper.getOpponentSide(battle);
        if (battleSide == null) return null;
        for (ActiveClientBattlePokemon active : battleSide.getActiveClientBattlePokemon()) {
            ClientBattlePokemon battlePokemon = active.getBattlePokemon();
            if (battlePokemon == null) continue;
            // Case-insensitive on display or species name; only active Pokémon are searched.
            if (battlePokemon.getDisplayName().getString().equalsIgnoreCase(name)
                    || (battlePokemon.getSpecies() != null && battlePokemon.getSpecies().getName().equalsIgnoreCase(name))) {
                return battlePokemon;
            }
        }
        return null;
    }

    /**
     * The types of the species form an aspect names ("mega" -> the "Mega" form, "mega-x" -> "Mega-X").
     */
    private static List<String> formTypes(ClientBattlePokemon battlePokemon, String aspect) {
        List<String> types = new ArrayList<>();
        // Empty list when there is no species or no form matches.
        if (battlePokemon.getSpecies() == null) return types;
        for (FormData form : battlePokemon.getSpecies().getForms()) {
            if (form.getName().equalsIgnoreCase(aspect)) {
                for (ElementalType type : form.getTypes()) {
                    types.add(capitalize(type.getName()));
                }
                break;
            }
        }
        return types;
    }

    /** "player" when a side_subject argument names the receiving player's side ("your team"), else "opponent". */
    private static String sideOfSubject(Object arg) {
        if (arg instanceof class_2561 c && c.method_10851() instanceof class_2588 tc) {
            // Translatable subjects decide by key suffix; plain text by the word "opposing",
            // otherwise the player's.
            return tc.method_11022().endsWith(".opponent") ? OPPONENT : PLAYER;
        }
        return text(arg).toLowerCase(Locale.ROOT).contains("opposing") ? OPPONENT : PLAYER;
    }

    private static String screenName(String id) {
        return switch (id) {
            case "reflect" -> "Reflect";
            case "lightscreen" -> "Light Screen";
            case "auroraveil" -> "Aurora Veil";
            case "safeguard" -> "Safeguard";
            case "mist" -> "Mist";
            case "luckychant" -> "Lucky Chant";
            default -> null;
        };
    }

    private static int boostAmount(String level) {
        return switch (level) {
            case "slight" -> 1;
            case "sharp" -> 2;
            case "severe" -> 3;
            // Any other level gives 0, which onBoost ignores.
            default -> 0;
        };
    }

    /**
     * Short stat key (atk, def, spa, spd, spe, accuracy, evasion) from a stat argument
     * (translatable cobblemon.stat.&lt;id&gt;.name, or its text) or a stat name.
     */
    private static String statKey(Object stat) {
        String raw;
        if (stat instanceof class_2561 c && c.method_10851() instanceof class_2588 tc && tc.method_11022().startsWith("cobblemon.stat.")) {
            // "cobblemon.stat.special_attack.name" gives "special_attack".
            raw = tc.method_11022().substring("cobblemon.stat.".length()).replace(".name", "");
        } else {
            raw = text(stat);
        }
        String s = raw.toLowerCase(Locale.ROOT).replace('_', ' ');
        // "sp_atk" becomes "sp atk", which counts as special and gives spa; plain "attack" gives
        // atk.
        boolean special = s.contains("special") || s.startsWith("sp.") || s.startsWith("sp ");
        // Attack is tested before defense and speed, so the order of these checks matters.
        if (s.contains("attack") || s.contains("atk")) return special ? "spa" : "atk";
        if (s.contains("def")) return special ? "spd" : "def";
        if (s.contains("speed") || s.equals("spe")) return "spe";
        if (s.contains("accuracy")) return "accuracy";
        if (s.contains("evasi")) return "evasion";
        return null;
    }

    private static String text(Object arg) {
        if (arg instanceof class_2561 c) return c.getString();
        // Non-text arguments go through String.valueOf, so null becomes "null".
        return String.valueOf(arg);
    }

    /** "Steve's Pikachu" -> "Pikachu". */
    private static String unwrapOwner(String name) {
        if (name == null) return "";
        // Both apostrophes are one character, so idx + 3 skips "'s ": "Steve's Pikachu" has idx 5
        // and gives "Pikachu". The last match is used.
        int idx = Math.max(name.lastIndexOf("'s "), name.lastIndexOf("\u2019s "));
        return idx >= 0 ? name.substring(idx + 3) : name;
    }

    private static String normalizeName(String name) {
        return unwrapOwner(name).trim().toLowerCase(Locale.ROOT);
    }

    /** "Thunder Shock" -> "thundershock". */
    private static String compact(String name) {
        // Non-ASCII letters are dropped as well.
        return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
    }

    private static String ppKey(String pokemonName, String moveName) {
        return normalizeName(pokemonName) + "|" + compact(moveName);
    }

    /** "Scope Lens" -> "scope_lens". */
    private static String itemId(String item) {
        // Applied to either the shown item name or the key part.
        return item.trim().toLowerCase(Locale.ROOT).replace(' ', '_');
    }

    private static String capitalize(String s) {
        // Null and empty come back unchanged; only the first letter changes, "rain" gives "Rain".
        if (s == null || s.isEmpty()) return s;
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
