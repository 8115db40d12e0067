/*
 * Colors battle log lines by keyword matching. getColorForText picks one color for a whole line,
 * while colorizeLineByParts splits a line into pieces and styles only the move, keyword, type or
 * name parts, returning null for lines that should be hidden. Both read shared static state: the
 * type and move tables built once by the static initializer, move, effect and ability names added
 * at run time by the register methods, the player and opponent names, the active weather, and a
 * short-lived last-color cache. Each entry point runs its keyword checks in a fixed order and the
 * first match decides, so moving a branch changes results. Register and set calls only affect
 * lines colorized after them.
 */
package name.modid.client;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import name.modid.CobblemonBattleInfoClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Intercepts battle messages and adds colors based on move types,
 * effectiveness, critical hits, and status effects.
 */
public class BattleMessageColorizer {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(BattleMessageColorizer.class);
    
    // Type colors mapping
    private static final Map<String, Integer> TYPE_COLORS = new HashMap<>();
    /**
     * TYPE_COLORS maps the 18 lowercase type names to packed RGB ints. MOVE_TO_TYPE maps lowercase
     * move names, often in both spaced and run-together spellings, to one of those type names.
     * Both are filled only by the static initializer and are only read afterwards. Every lookup
     * lowercases its key first, so a new entry must be lowercase to be found at all.
     */
    private static final Map<String, String> MOVE_TO_TYPE = new HashMap<>();
    
    // Weather colors
    private static final int COLOR_SANDSTORM = 0xC2A64D; // Sandy brown
    private static final int COLOR_RAIN = 0x6890F0;      // Blue
    /**
     * COLOR_SUN holds the same value as COLOR_PARALYSIS, so sun lines and paralysis lines look
     * alike in the log; changing one constant does not change the other.
     */
    private static final int COLOR_SUN = 0xF8D030;       // Nice Yellow
    /**
     * COLOR_HAIL holds the same value as COLOR_FREEZE. COLOR_SNOW is used both for snow keywords
     * and for the "snow" and "snowscape" weather ids in getWeatherColor.
     */
    private static final int COLOR_HAIL = 0x98D8D8;      // Ice Blue
    private static final int COLOR_SNOW = 0xB8E0E0;      // Snow Blue
    
    // Player and opponent colors (mudar aqui se necessário)
    private static final int COLOR_PLAYER = 0x55FF55;    // Green for player
    /**
     * COLOR_OPPONENT shares its value with COLOR_MISS and COLOR_STAT_DOWN, and COLOR_PLAYER shares
     * its value with COLOR_STAT_UP and COLOR_SUPER_EFFECTIVE, so side coloring and outcome
     * coloring cannot be told apart by color alone.
     */
    private static final int COLOR_OPPONENT = 0xFF5555;  // Red for opponent
    
    // Status effect colors
    private static final int COLOR_POISON = 0xA040A0;    // Purple
    private static final int COLOR_BURN = 0xF08030;      // Orange
    private static final int COLOR_PARALYSIS = 0xF8D030; // Yellow
    private static final int COLOR_SLEEP = 0x705898;     // Purple/Gray
    private static final int COLOR_FREEZE = 0x98D8D8;    // Ice Blue
    /**
     * In getColorForText the status checks run before the "used " branch, so "Abra used
     * Confusion!" gets this pink. colorizeLineByParts tests "used " much earlier, so the same line
     * colors the move psychic there instead.
     */
    private static final int COLOR_CONFUSION = 0xF85888; // Pink
    
    // Stat changes
    private static final int COLOR_STAT_UP = 0x55FF55;   // Green
    private static final int COLOR_STAT_DOWN = 0xFF5555; // Red
    
    // Other status colors
    private static final int COLOR_SUPER_EFFECTIVE = 0x55FF55;  // Green
    private static final int COLOR_NOT_EFFECTIVE = 0xAAAAAA;  // Gray
    private static final int COLOR_CRITICAL = 0xFFAA00;  // Orange
    private static final int COLOR_MISS = 0xFF5555;      // Red
    /**
     * Also reused by colorizeTerastallizationMessage as the fallback color for the Stellar type,
     * which has no entry in TYPE_COLORS.
     */
    private static final int COLOR_MEGA_EVOLUTION = 0xAA55FF; // Purple for Mega Evolution
    
    // Player name used to identify the player's side
    private static String playerName = null;
    
    // Set to store opponent Pokemon names (supports multiple Pokemon in teams)
    private static final Set<String> opponentPokemonNames = ConcurrentHashMap.newKeySet();
    

    // Store move names to types (from translation keys)
    private static final Map<String, String> textToMoveType = new HashMap<>();
    // Store effect names to types (like "ate the Pecha Berry!")
    private static final Map<String, String> textToEffectType = new HashMap<>();
    
    // Metadata cleaning system
    private static long lastMetadataClearTime = System.currentTimeMillis();
    private static final long METADATA_CLEAR_INTERVAL = 60000L; // 1 minute
    
    // Store opponent name (if available)
    private static String opponentName = null;
    
    // Store active weather for message coloring
    private static String activeWeatherType = null;
    
    // Cache for last known color to handle incremental message updates
    private static Integer lastColor = null;
    /**
     * lastColor and lastColorTime together form the reuse cache of getColorForText. lastColorTime
     * starts at zero, so the elapsed time is huge until the first colored line sets it, and
     * nothing can be reused before then.
     */
    private static long lastColorTime = 0;
    /**
     * Window in milliseconds in which a following uncolored short line inherits lastColor. Each
     * reuse restarts the window, so a quick run of short fragments can all share one color for
     * longer than 100 ms in total.
     */
    private static final long COLOR_TIMEOUT_MS = 100; // Clear cache after 100ms
    
    static {
        // Initialize type colors
        initTypeColors();
        // Initialize move to type mapping
        initMoveTypes();
    }

    
    /**
     * Register move metadata when a battle message is received
     */
    public static void registerMoveMetadata(String localizedMoveName, String moveType) {
        // Both strings are lowercased before storing, matching how getMoveColorFromText,
        // colorizeUsedMove and colorizeLineByParts lowercase text before looking it up. A null in
        // either argument makes the call do nothing.
        if (localizedMoveName != null && moveType != null) {
            String normalizedName = localizedMoveName.toLowerCase();
            String normalizedType = moveType.toLowerCase();
            // Registering a name again replaces its earlier type. These entries take priority over
            // MOVE_TO_TYPE in getMoveColorFromText and colorizeUsedMove, and colorizeLineByParts
            // tests every key here against each line, so the map keeps growing until
            // clearOldMetadataIfNeeded empties it.
            textToMoveType.put(normalizedName, normalizedType);
            
            // Debug log for move metadata registration
            CobblemonBattleInfoClient.debug("[BattleMessageColorizer] Registered move metadata: '{}' -> type '{}'", 
                    normalizedName, normalizedType);
            
            
            // Periodically clean old metadata based on battle state
            clearOldMetadataIfNeeded();
        }
    }
    
    /**
     * Register effect metadata when a battle message is received
     */
    public static void registerEffectMetadata(String localizedEffectName, String effectType) {
        if (localizedEffectName != null && effectType != null) {
            // Shares its map with registerAbilityMetadata, so a localized name registered as both
            // an effect and an ability keeps whichever was stored last. colorizeLineByParts reacts
            // only to the exact value "mega_evolved" and to values starting with "ability:"; other
            // effect types are stored but do not change any coloring.
            textToEffectType.put(localizedEffectName.toLowerCase(), effectType.toLowerCase());
            
            // Periodically clean old metadata based on battle state
            clearOldMetadataIfNeeded();
        }
    }
    
    /**
     * Clear old metadata based on time intervals and battle state
     */
    private static void clearOldMetadataIfNeeded() {
        // Called only from registerMoveMetadata and registerEffectMetadata, so the maps are
        // emptied only when a new move or effect is registered after the interval has passed.
        // Ability and weather registration never trigger it.
        long currentTime = System.currentTimeMillis();
        
        // Only clear metadata if:
        // 1. Battle has ended (never during active battle)
        // 2. More than 30 minutes have passed since last clear
        
        // If 30+ minutes have passed, check if battle is still active
        if (currentTime - lastMetadataClearTime > 30 * 60 * 1000) { // 30 minutes
            // The threshold is 30 * 60 * 1000 = 1,800,000 ms; it is computed in int, which fits,
            // then widened for the long comparison. The battle is read through reflection: the
            // client class by name, its static INSTANCE field, then getBattle() with no arguments.
            // Any Throwable from these steps, such as a missing class, field or method, is
            // swallowed and leaves both maps and the timestamp unchanged.
            try {
                Class<?> cobblemonClientClass = Class.forName("com.cobblemon.mod.common.client.CobblemonClient");
                // get(null) is how reflection reads a static field; no receiver object is needed.
                Object instance = cobblemonClientClass.getField("INSTANCE").get(null);
                Method getBattle = instance.getClass().getMethod("getBattle");
                Object battle = getBattle.invoke(instance);
                
                // A null battle counts as being out of battle, and only then are both maps
                // emptied. Any non-null result keeps them.
                if (battle == null) {
                    // Battle has ended, safe to clear metadata
                    CobblemonBattleInfoClient.debug("[BattleMessageColorizer] Clearing metadata (30min timeout, not in battle)");
                    textToMoveType.clear();
                    textToEffectType.clear();
                    // The timestamp moves only when the maps are actually cleared. While a battle
                    // stays active, every later registration past the 30-minute mark repeats the
                    // reflective lookup.
                    lastMetadataClearTime = currentTime;
                }
                // If a battle is still active, keep the metadata and check again next time
            } catch (Throwable e) {
                // If we can't check battle state, don't clear metadata (be safe)
            }
        }
    }
    
    /**
     * Only types with an entry here can be colored. The helpers check containsKey or test for
     * null, so a move mapped to a type missing from this map is left uncolored. "stellar" is not a
     * key here and gets special handling in colorizeTerastallizationMessage.
     */
    private static void initTypeColors() {
        TYPE_COLORS.put("normal", 0xFFFFFF);     // White
        TYPE_COLORS.put("fire", 0xFF8800);       // Orange
        TYPE_COLORS.put("water", 0x3399FF);      // Nice blue
        TYPE_COLORS.put("electric", 0xFFFF00);   // Yellow
        TYPE_COLORS.put("grass", 0x228B22);      // Forest green
        TYPE_COLORS.put("ice", 0xADD8E6);        // Frosty blue
        TYPE_COLORS.put("fighting", 0xC03028);   // Red
        TYPE_COLORS.put("poison", 0x9932CC);     // Purple
        TYPE_COLORS.put("ground", 0xD2B48C);     // Tan
        TYPE_COLORS.put("flying", 0xE6E6FA);     // Lavender
        TYPE_COLORS.put("psychic", 0xDDA0DD);    // Plum
        TYPE_COLORS.put("bug", 0x90EE90);        // Light green
        TYPE_COLORS.put("rock", 0x8B7355);       // Brownish tarmac 
        TYPE_COLORS.put("ghost", 0x8B008B);      // Dark magenta
        TYPE_COLORS.put("dragon", 0x6A5ACD);     // Blueish purple
        TYPE_COLORS.put("dark", 0x555555);       // Dark gray
        TYPE_COLORS.put("steel", 0xC0C0C0);      // Silver gray
        TYPE_COLORS.put("fairy", 0xFFB6D9);      // Pink
    }
    
    /**
     * Runs once from the static initializer. Keys must be lowercase and must match the text as it
     * is extracted: spaced names for "used X!" lines, and hyphenated or run-together forms for
     * text that arrives that way. A key put twice keeps the value of the last put.
     */
    private static void initMoveTypes() {
        // Fire moves
        MOVE_TO_TYPE.put("flamethrower", "fire");
        MOVE_TO_TYPE.put("fire blast", "fire");
        MOVE_TO_TYPE.put("ember", "fire");
        MOVE_TO_TYPE.put("fire punch", "fire");
        MOVE_TO_TYPE.put("fire fang", "fire");
        MOVE_TO_TYPE.put("heat wave", "fire");
        MOVE_TO_TYPE.put("flare blitz", "fire");
        MOVE_TO_TYPE.put("overheat", "fire");
        MOVE_TO_TYPE.put("sacred fire", "fire");
        MOVE_TO_TYPE.put("inferno", "fire");
        MOVE_TO_TYPE.put("flame wheel", "fire");
        MOVE_TO_TYPE.put("flame burst", "fire");
        // "will-o-wisp" keeps its hyphens, and none of the lookups strip hyphens. The run-together
        // "willowisp" further down covers text written without them.
        MOVE_TO_TYPE.put("will-o-wisp", "fire");
        // Status and field moves such as Sunny Day are keyed too, so a "used Sunny Day" line gets
        // the fire color. The sun branch of colorizeLineByParts separately excludes lines
        // containing "sunny day".
        MOVE_TO_TYPE.put("sunny day", "fire");
        MOVE_TO_TYPE.put("blaze kick", "fire");
        MOVE_TO_TYPE.put("lava plume", "fire");
        MOVE_TO_TYPE.put("magma storm", "fire");
        MOVE_TO_TYPE.put("flame charge", "fire");
        MOVE_TO_TYPE.put("incinerate", "fire");
        MOVE_TO_TYPE.put("mystical fire", "fire");
        MOVE_TO_TYPE.put("heat crash", "fire");
        MOVE_TO_TYPE.put("burn up", "fire");
        MOVE_TO_TYPE.put("pyro ball", "fire");
        MOVE_TO_TYPE.put("burning jealousy", "fire");
        MOVE_TO_TYPE.put("eruption", "fire");
        MOVE_TO_TYPE.put("blast burn", "fire");
        MOVE_TO_TYPE.put("blue flare", "fire");
        MOVE_TO_TYPE.put("fusion flare", "fire");
        MOVE_TO_TYPE.put("v-create", "fire");

        
        // Water moves
        MOVE_TO_TYPE.put("surf", "water");
        MOVE_TO_TYPE.put("hydro pump", "water");
        MOVE_TO_TYPE.put("water gun", "water");
        MOVE_TO_TYPE.put("waterfall", "water");
        MOVE_TO_TYPE.put("aqua tail", "water");
        MOVE_TO_TYPE.put("scald", "water");
        MOVE_TO_TYPE.put("bubble beam", "water");
        MOVE_TO_TYPE.put("rain dance", "water");
        MOVE_TO_TYPE.put("aqua jet", "water");
        MOVE_TO_TYPE.put("hydro cannon", "water");
        MOVE_TO_TYPE.put("water pulse", "water");
        MOVE_TO_TYPE.put("muddy water", "water");
        MOVE_TO_TYPE.put("origin pulse", "water");
        MOVE_TO_TYPE.put("liquidation", "water");
        
        // Grass moves
        MOVE_TO_TYPE.put("solar beam", "grass");
        MOVE_TO_TYPE.put("leaf blade", "grass");
        MOVE_TO_TYPE.put("razor leaf", "grass");
        MOVE_TO_TYPE.put("energy ball", "grass");
        MOVE_TO_TYPE.put("giga drain", "grass");
        MOVE_TO_TYPE.put("mega drain", "grass");
        MOVE_TO_TYPE.put("seed bomb", "grass");
        MOVE_TO_TYPE.put("wood hammer", "grass");
        MOVE_TO_TYPE.put("power whip", "grass");
        MOVE_TO_TYPE.put("leaf storm", "grass");
        MOVE_TO_TYPE.put("synthesis", "grass");
        MOVE_TO_TYPE.put("grassy terrain", "grass");
        MOVE_TO_TYPE.put("spore", "grass");
        MOVE_TO_TYPE.put("sleep powder", "grass");
        MOVE_TO_TYPE.put("stun spore", "grass");
        MOVE_TO_TYPE.put("cotton spore", "grass");
        MOVE_TO_TYPE.put("cotton down", "grass");
        MOVE_TO_TYPE.put("leech seed", "grass");
        // Both spellings are listed in place. The wrapped-line lookup tries the spaced form first
        // and falls back to removing spaces, so either way of writing this move matches.
        MOVE_TO_TYPE.put("leechseed", "grass");
        MOVE_TO_TYPE.put("ingrain", "grass");
        
        // Electric moves  
        MOVE_TO_TYPE.put("thunderbolt", "electric");
        MOVE_TO_TYPE.put("thunder", "electric");
        MOVE_TO_TYPE.put("thunder wave", "electric");
        MOVE_TO_TYPE.put("volt tackle", "electric");
        MOVE_TO_TYPE.put("wild charge", "electric");
        MOVE_TO_TYPE.put("thunder punch", "electric");
        MOVE_TO_TYPE.put("thunder fang", "electric");
        MOVE_TO_TYPE.put("discharge", "electric");
        MOVE_TO_TYPE.put("electric terrain", "electric");
        MOVE_TO_TYPE.put("volt switch", "electric");
        MOVE_TO_TYPE.put("spark", "electric");
        MOVE_TO_TYPE.put("thunder shock", "electric");
        MOVE_TO_TYPE.put("zap cannon", "electric");
        MOVE_TO_TYPE.put("bolt strike", "electric");
        
        // Ice moves
        MOVE_TO_TYPE.put("ice beam", "ice");
        MOVE_TO_TYPE.put("blizzard", "ice");
        MOVE_TO_TYPE.put("ice punch", "ice");
        MOVE_TO_TYPE.put("ice fang", "ice");
        MOVE_TO_TYPE.put("aurora veil", "ice");
        MOVE_TO_TYPE.put("hail", "ice");
        MOVE_TO_TYPE.put("snowscape", "ice");
        MOVE_TO_TYPE.put("icicle crash", "ice");
        MOVE_TO_TYPE.put("avalanche", "ice");
        MOVE_TO_TYPE.put("freeze-dry", "ice");
        MOVE_TO_TYPE.put("ice shard", "ice");
        MOVE_TO_TYPE.put("aurora beam", "ice");
        MOVE_TO_TYPE.put("glaciate", "ice");
        
        // Fighting moves
        MOVE_TO_TYPE.put("close combat", "fighting");
        MOVE_TO_TYPE.put("dynamic punch", "fighting");
        MOVE_TO_TYPE.put("focus blast", "fighting");
        MOVE_TO_TYPE.put("aura sphere", "fighting");
        MOVE_TO_TYPE.put("cross chop", "fighting");
        MOVE_TO_TYPE.put("high jump kick", "fighting");
        MOVE_TO_TYPE.put("brick break", "fighting");
        MOVE_TO_TYPE.put("mach punch", "fighting");
        MOVE_TO_TYPE.put("drain punch", "fighting");
        MOVE_TO_TYPE.put("hammer arm", "fighting");
        MOVE_TO_TYPE.put("superpower", "fighting");
        MOVE_TO_TYPE.put("seismic toss", "fighting");
        MOVE_TO_TYPE.put("karate chop", "fighting");
        MOVE_TO_TYPE.put("bulk up", "fighting");
        
        // Poison moves
        MOVE_TO_TYPE.put("sludge bomb", "poison");
        MOVE_TO_TYPE.put("sludge wave", "poison");
        MOVE_TO_TYPE.put("poison jab", "poison");
        MOVE_TO_TYPE.put("toxic", "poison");
        MOVE_TO_TYPE.put("toxic spikes", "poison");
        MOVE_TO_TYPE.put("poison fang", "poison");
        MOVE_TO_TYPE.put("gunk shot", "poison");
        MOVE_TO_TYPE.put("cross poison", "poison");
        MOVE_TO_TYPE.put("venoshock", "poison");
        MOVE_TO_TYPE.put("acid", "poison");
        MOVE_TO_TYPE.put("acid spray", "poison");
        MOVE_TO_TYPE.put("poison gas", "poison");
        MOVE_TO_TYPE.put("baneful bunker", "poison");
        
        // Ground moves
        MOVE_TO_TYPE.put("earthquake", "ground");
        MOVE_TO_TYPE.put("earth power", "ground");
        // Short keys such as "dig", "fly" and "peck" matter in colorizeUsedMove's prefix fallback.
        // A two-letter fragment like "di" starts several keys ("dig", "discharge", "disable"), and
        // which one is taken depends on HashMap iteration order.
        MOVE_TO_TYPE.put("dig", "ground");
        MOVE_TO_TYPE.put("bulldoze", "ground");
        MOVE_TO_TYPE.put("drill run", "ground");
        MOVE_TO_TYPE.put("sand tomb", "ground");
        MOVE_TO_TYPE.put("high horsepower", "ground");
        MOVE_TO_TYPE.put("stomping tantrum", "ground");
        MOVE_TO_TYPE.put("precipice blades", "ground");
        MOVE_TO_TYPE.put("mud shot", "ground");
        MOVE_TO_TYPE.put("mud-slap", "ground");
        MOVE_TO_TYPE.put("bone rush", "ground");
        MOVE_TO_TYPE.put("bonemerang", "ground");
        MOVE_TO_TYPE.put("spikes", "ground");
        
        // Flying moves
        MOVE_TO_TYPE.put("fly", "flying");
        MOVE_TO_TYPE.put("aerial ace", "flying");
        MOVE_TO_TYPE.put("brave bird", "flying");
        MOVE_TO_TYPE.put("air slash", "flying");
        MOVE_TO_TYPE.put("hurricane", "flying");
        MOVE_TO_TYPE.put("sky attack", "flying");
        MOVE_TO_TYPE.put("acrobatics", "flying");
        MOVE_TO_TYPE.put("roost", "flying");
        MOVE_TO_TYPE.put("wing attack", "flying");
        MOVE_TO_TYPE.put("peck", "flying");
        MOVE_TO_TYPE.put("drill peck", "flying");
        MOVE_TO_TYPE.put("tailwind", "flying");
        MOVE_TO_TYPE.put("defog", "flying");
        
        // Psychic moves
        MOVE_TO_TYPE.put("psychic", "psychic");
        MOVE_TO_TYPE.put("psyshock", "psychic");
        MOVE_TO_TYPE.put("zen headbutt", "psychic");
        MOVE_TO_TYPE.put("future sight", "psychic");
        MOVE_TO_TYPE.put("calm mind", "psychic");
        MOVE_TO_TYPE.put("hypnosis", "psychic");
        MOVE_TO_TYPE.put("dream eater", "psychic");
        MOVE_TO_TYPE.put("trick room", "psychic");
        MOVE_TO_TYPE.put("psychic terrain", "psychic");
        MOVE_TO_TYPE.put("confusion", "psychic");
        MOVE_TO_TYPE.put("psybeam", "psychic");
        MOVE_TO_TYPE.put("reflect", "psychic");
        MOVE_TO_TYPE.put("light screen", "psychic");
        MOVE_TO_TYPE.put("teleport", "psychic");
        MOVE_TO_TYPE.put("rest", "psychic");
        MOVE_TO_TYPE.put("trick", "psychic");
        MOVE_TO_TYPE.put("expanding force", "psychic");
        MOVE_TO_TYPE.put("agility", "psychic");
        MOVE_TO_TYPE.put("amnesia", "psychic");
        MOVE_TO_TYPE.put("barrier", "psychic");
        MOVE_TO_TYPE.put("meditate", "psychic");
        MOVE_TO_TYPE.put("psycho cut", "psychic");
        MOVE_TO_TYPE.put("stored power", "psychic");
        MOVE_TO_TYPE.put("extrasensory", "psychic");
        MOVE_TO_TYPE.put("luster purge", "psychic");
        MOVE_TO_TYPE.put("mist ball", "psychic");
        
        // Bug moves
        MOVE_TO_TYPE.put("bug buzz", "bug");
        MOVE_TO_TYPE.put("x-scissor", "bug");
        MOVE_TO_TYPE.put("megahorn", "bug");
        MOVE_TO_TYPE.put("u-turn", "bug");
        MOVE_TO_TYPE.put("signal beam", "bug");
        MOVE_TO_TYPE.put("pin missile", "bug");
        MOVE_TO_TYPE.put("first impression", "bug");
        MOVE_TO_TYPE.put("leech life", "bug");
        MOVE_TO_TYPE.put("sticky web", "bug");
        MOVE_TO_TYPE.put("string shot", "bug");
        MOVE_TO_TYPE.put("fury cutter", "bug");
        MOVE_TO_TYPE.put("quiver dance", "bug");
        MOVE_TO_TYPE.put("lunge", "bug");
        
        // Rock moves
        MOVE_TO_TYPE.put("stone edge", "rock");
        MOVE_TO_TYPE.put("rock slide", "rock");
        MOVE_TO_TYPE.put("rock tomb", "rock");
        MOVE_TO_TYPE.put("rock blast", "rock");
        MOVE_TO_TYPE.put("power gem", "rock");
        MOVE_TO_TYPE.put("head smash", "rock");
        MOVE_TO_TYPE.put("stealth rock", "rock");
        MOVE_TO_TYPE.put("sandstorm", "rock");
        MOVE_TO_TYPE.put("rock throw", "rock");
        MOVE_TO_TYPE.put("ancient power", "rock");
        MOVE_TO_TYPE.put("rock polish", "rock");
        MOVE_TO_TYPE.put("smack down", "rock");
        MOVE_TO_TYPE.put("diamond storm", "rock");
        MOVE_TO_TYPE.put("accelerock", "rock");
        
        // Ghost moves
        MOVE_TO_TYPE.put("shadow ball", "ghost");
        MOVE_TO_TYPE.put("shadow claw", "ghost");
        MOVE_TO_TYPE.put("shadow punch", "ghost");
        MOVE_TO_TYPE.put("shadow sneak", "ghost");
        MOVE_TO_TYPE.put("hex", "ghost");
        MOVE_TO_TYPE.put("phantom force", "ghost");
        MOVE_TO_TYPE.put("destiny bond", "ghost");
        MOVE_TO_TYPE.put("curse", "ghost");
        MOVE_TO_TYPE.put("night shade", "ghost");
        MOVE_TO_TYPE.put("confuse ray", "ghost");
        MOVE_TO_TYPE.put("shadow force", "ghost");
        MOVE_TO_TYPE.put("spectral thief", "ghost");
        MOVE_TO_TYPE.put("poltergeist", "ghost");
        
        // Dragon moves
        MOVE_TO_TYPE.put("dragon claw", "dragon");
        MOVE_TO_TYPE.put("dragon pulse", "dragon");
        MOVE_TO_TYPE.put("draco meteor", "dragon");
        MOVE_TO_TYPE.put("outrage", "dragon");
        MOVE_TO_TYPE.put("dragon dance", "dragon");
        MOVE_TO_TYPE.put("dragon tail", "dragon");
        MOVE_TO_TYPE.put("dragon rush", "dragon");
        MOVE_TO_TYPE.put("dragon breath", "dragon");
        MOVE_TO_TYPE.put("dragon rage", "dragon");
        MOVE_TO_TYPE.put("twister", "dragon");
        MOVE_TO_TYPE.put("roar of time", "dragon");
        MOVE_TO_TYPE.put("spacial rend", "dragon");
        MOVE_TO_TYPE.put("core enforcer", "dragon");
        MOVE_TO_TYPE.put("clanging scales", "dragon");
        MOVE_TO_TYPE.put("dragon energy", "dragon");
        
        // Dark moves
        MOVE_TO_TYPE.put("dark pulse", "dark");
        MOVE_TO_TYPE.put("crunch", "dark");
        MOVE_TO_TYPE.put("knock off", "dark");
        MOVE_TO_TYPE.put("sucker punch", "dark");
        MOVE_TO_TYPE.put("night slash", "dark");
        MOVE_TO_TYPE.put("foul play", "dark");
        MOVE_TO_TYPE.put("pursuit", "dark");
        MOVE_TO_TYPE.put("bite", "dark");
        MOVE_TO_TYPE.put("thief", "dark");
        MOVE_TO_TYPE.put("nasty plot", "dark");
        MOVE_TO_TYPE.put("taunt", "dark");
        MOVE_TO_TYPE.put("torment", "dark");
        MOVE_TO_TYPE.put("snarl", "dark");
        MOVE_TO_TYPE.put("throat chop", "dark");
        MOVE_TO_TYPE.put("wicked blow", "dark");
        MOVE_TO_TYPE.put("brutal swing", "dark");
        MOVE_TO_TYPE.put("darkest lariat", "dark");
        MOVE_TO_TYPE.put("hone claws", "dark");
        MOVE_TO_TYPE.put("power trip", "dark");
        MOVE_TO_TYPE.put("lash out", "dark");
        MOVE_TO_TYPE.put("assurance", "dark");
        MOVE_TO_TYPE.put("beat up", "dark");
        MOVE_TO_TYPE.put("feint attack", "dark");
        MOVE_TO_TYPE.put("memento", "dark");
        MOVE_TO_TYPE.put("payback", "dark");
        MOVE_TO_TYPE.put("embargo", "dark");
        MOVE_TO_TYPE.put("snatch", "dark");
        MOVE_TO_TYPE.put("false surrender", "dark");
        MOVE_TO_TYPE.put("jaw lock", "dark");
        MOVE_TO_TYPE.put("obstruct", "dark");
        MOVE_TO_TYPE.put("parting shot", "dark");
        MOVE_TO_TYPE.put("topsy-turvy", "dark");
        MOVE_TO_TYPE.put("hyperspace fury", "dark");
        MOVE_TO_TYPE.put("baddy bad", "dark");
        MOVE_TO_TYPE.put("fiery wrath", "dark");
        MOVE_TO_TYPE.put("kowtow cleave", "dark");
        MOVE_TO_TYPE.put("night daze", "dark");
        
        // Steel moves  
        MOVE_TO_TYPE.put("iron head", "steel");
        // Steel moves keep their run-together twins next to them instead of in the block of
        // alternative spellings further down. Both placements feed the same map, so where an entry
        // sits has no effect.
        MOVE_TO_TYPE.put("ironhead", "steel");
        MOVE_TO_TYPE.put("flash cannon", "steel");
        MOVE_TO_TYPE.put("flashcannon", "steel");
        MOVE_TO_TYPE.put("iron tail", "steel");
        MOVE_TO_TYPE.put("irontail", "steel");
        MOVE_TO_TYPE.put("meteor mash", "steel");
        MOVE_TO_TYPE.put("meteormash", "steel");
        MOVE_TO_TYPE.put("steel wing", "steel");
        MOVE_TO_TYPE.put("steelwing", "steel");
        MOVE_TO_TYPE.put("bullet punch", "steel");
        MOVE_TO_TYPE.put("bulletpunch", "steel");
        MOVE_TO_TYPE.put("gyro ball", "steel");
        MOVE_TO_TYPE.put("gyroball", "steel");
        MOVE_TO_TYPE.put("heavy slam", "steel");
        MOVE_TO_TYPE.put("heavyslam", "steel");
        MOVE_TO_TYPE.put("iron defense", "steel");
        MOVE_TO_TYPE.put("irondefense", "steel");
        MOVE_TO_TYPE.put("autotomize", "steel");
        MOVE_TO_TYPE.put("king's shield", "steel");
        MOVE_TO_TYPE.put("kingsshield", "steel");
        MOVE_TO_TYPE.put("smart strike", "steel");
        MOVE_TO_TYPE.put("smartstrike", "steel");
        MOVE_TO_TYPE.put("sunsteel strike", "steel");
        MOVE_TO_TYPE.put("sunsteelstrike", "steel");
        MOVE_TO_TYPE.put("behemoth blade", "steel");
        MOVE_TO_TYPE.put("behemothblade", "steel");
        MOVE_TO_TYPE.put("behemoth bash", "steel");
        MOVE_TO_TYPE.put("behemothbash", "steel");
        MOVE_TO_TYPE.put("metal sound", "steel");
        MOVE_TO_TYPE.put("metalsound", "steel");
        
        // Fairy moves
        MOVE_TO_TYPE.put("moonblast", "fairy");
        MOVE_TO_TYPE.put("dazzling gleam", "fairy");
        MOVE_TO_TYPE.put("play rough", "fairy");
        MOVE_TO_TYPE.put("fairy wind", "fairy");
        MOVE_TO_TYPE.put("draining kiss", "fairy");
        MOVE_TO_TYPE.put("moonlight", "fairy");
        MOVE_TO_TYPE.put("misty terrain", "fairy");
        MOVE_TO_TYPE.put("charm", "fairy");
        MOVE_TO_TYPE.put("sweet kiss", "fairy");
        MOVE_TO_TYPE.put("disarming voice", "fairy");
        MOVE_TO_TYPE.put("geomancy", "fairy");
        MOVE_TO_TYPE.put("fleur cannon", "fairy");
        MOVE_TO_TYPE.put("spirit break", "fairy");
        MOVE_TO_TYPE.put("strange steam", "fairy");
        
        // Normal moves
        MOVE_TO_TYPE.put("tackle", "normal");
        MOVE_TO_TYPE.put("hyper beam", "normal");
        MOVE_TO_TYPE.put("giga impact", "normal");
        MOVE_TO_TYPE.put("body slam", "normal");
        MOVE_TO_TYPE.put("return", "normal");
        MOVE_TO_TYPE.put("facade", "normal");
        MOVE_TO_TYPE.put("extreme speed", "normal");
        MOVE_TO_TYPE.put("quick attack", "normal");
        MOVE_TO_TYPE.put("slash", "normal");
        MOVE_TO_TYPE.put("swift", "normal");
        MOVE_TO_TYPE.put("headbutt", "normal");
        MOVE_TO_TYPE.put("double-edge", "normal");
        MOVE_TO_TYPE.put("protect", "normal");
        MOVE_TO_TYPE.put("substitute", "normal");
        MOVE_TO_TYPE.put("swords dance", "normal");
        MOVE_TO_TYPE.put("work up", "normal");
        MOVE_TO_TYPE.put("growl", "normal");
        MOVE_TO_TYPE.put("leer", "normal");
        MOVE_TO_TYPE.put("screech", "normal");
        MOVE_TO_TYPE.put("roar", "normal");
        MOVE_TO_TYPE.put("recover", "normal");
        MOVE_TO_TYPE.put("soft-boiled", "normal");
        MOVE_TO_TYPE.put("wish", "normal");
        MOVE_TO_TYPE.put("baton pass", "normal");
        MOVE_TO_TYPE.put("rapid spin", "normal");
        MOVE_TO_TYPE.put("explosion", "normal");
        MOVE_TO_TYPE.put("self-destruct", "normal");
        MOVE_TO_TYPE.put("boomburst", "normal");
        MOVE_TO_TYPE.put("crush grip", "normal");
        MOVE_TO_TYPE.put("last resort", "normal");
        MOVE_TO_TYPE.put("fake out", "normal");
        MOVE_TO_TYPE.put("scary face", "normal");
        MOVE_TO_TYPE.put("glare", "normal");
        MOVE_TO_TYPE.put("sweet scent", "normal");
        MOVE_TO_TYPE.put("follow me", "normal");
        MOVE_TO_TYPE.put("helping hand", "normal");
        MOVE_TO_TYPE.put("perish song", "normal");
        MOVE_TO_TYPE.put("encore", "normal");
        MOVE_TO_TYPE.put("disable", "normal");
        MOVE_TO_TYPE.put("pain split", "normal");
        MOVE_TO_TYPE.put("rage", "normal");
        MOVE_TO_TYPE.put("fury attack", "normal");
        MOVE_TO_TYPE.put("double slap", "normal");
        MOVE_TO_TYPE.put("comet punch", "normal");
        MOVE_TO_TYPE.put("mega kick", "normal");
        MOVE_TO_TYPE.put("mega punch", "normal");
        MOVE_TO_TYPE.put("hyper voice", "normal");
        MOVE_TO_TYPE.put("uproar", "normal");
        MOVE_TO_TYPE.put("round", "normal");
        MOVE_TO_TYPE.put("echoed voice", "normal");
        MOVE_TO_TYPE.put("snore", "normal");
        MOVE_TO_TYPE.put("belly drum", "normal");
        MOVE_TO_TYPE.put("stockpile", "normal");
        MOVE_TO_TYPE.put("swallow", "normal");
        MOVE_TO_TYPE.put("spit up", "normal");
        MOVE_TO_TYPE.put("slack off", "normal");
        MOVE_TO_TYPE.put("yawn", "normal");
        MOVE_TO_TYPE.put("morning sun", "normal");
        MOVE_TO_TYPE.put("milk drink", "normal");
        MOVE_TO_TYPE.put("refresh", "normal");
        MOVE_TO_TYPE.put("aromatherapy", "normal");
        MOVE_TO_TYPE.put("heal bell", "normal");
        MOVE_TO_TYPE.put("entrainment", "normal");
        MOVE_TO_TYPE.put("simple beam", "normal");
        MOVE_TO_TYPE.put("copycat", "normal");
        MOVE_TO_TYPE.put("mimic", "normal");
        MOVE_TO_TYPE.put("sketch", "normal");
        MOVE_TO_TYPE.put("metronome", "normal");
        MOVE_TO_TYPE.put("transform", "normal");
        MOVE_TO_TYPE.put("ditto", "normal");
        MOVE_TO_TYPE.put("sleep talk", "normal");
        MOVE_TO_TYPE.put("focus energy", "normal");
        MOVE_TO_TYPE.put("endure", "normal");
        MOVE_TO_TYPE.put("bide", "normal");
        MOVE_TO_TYPE.put("after you", "normal");
        MOVE_TO_TYPE.put("recycle", "normal");
        MOVE_TO_TYPE.put("bestow", "normal");
        MOVE_TO_TYPE.put("natural gift", "normal");
        MOVE_TO_TYPE.put("acupressure", "normal");
        MOVE_TO_TYPE.put("odor sleuth", "normal");
        MOVE_TO_TYPE.put("foresight", "normal");
        MOVE_TO_TYPE.put("mind reader", "normal");
        MOVE_TO_TYPE.put("lock-on", "normal");
        MOVE_TO_TYPE.put("mean look", "normal");
        MOVE_TO_TYPE.put("block", "normal");
        MOVE_TO_TYPE.put("wrap", "normal");
        MOVE_TO_TYPE.put("bind", "normal");
        MOVE_TO_TYPE.put("smokescreen", "normal");
        MOVE_TO_TYPE.put("flash", "normal");
        MOVE_TO_TYPE.put("double team", "normal");
        MOVE_TO_TYPE.put("minimize", "normal");
        MOVE_TO_TYPE.put("defense curl", "normal");
        MOVE_TO_TYPE.put("harden", "normal");
        MOVE_TO_TYPE.put("shell smash", "normal");
        MOVE_TO_TYPE.put("skull bash", "normal");
        MOVE_TO_TYPE.put("thrash", "normal");
        MOVE_TO_TYPE.put("struggle", "normal");
        MOVE_TO_TYPE.put("tri attack", "normal");
        MOVE_TO_TYPE.put("retaliate", "normal");
        MOVE_TO_TYPE.put("chip away", "normal");
        MOVE_TO_TYPE.put("acrobatics", "flying");
        MOVE_TO_TYPE.put("covet", "normal");
        MOVE_TO_TYPE.put("entrainment", "normal");
        // Only the run-together "weatherball" is keyed. "Weather Ball!" on its own line therefore
        // resolves through the space-removing fallback in tryColorizeWrappedMoveLine.
        MOVE_TO_TYPE.put("weatherball", "normal");
        MOVE_TO_TYPE.put("judgment", "normal");
        MOVE_TO_TYPE.put("techno blast", "normal");
        MOVE_TO_TYPE.put("terrain pulse", "normal");
        MOVE_TO_TYPE.put("multi-attack", "normal");
        MOVE_TO_TYPE.put("double hit", "normal");
        MOVE_TO_TYPE.put("flail", "normal");
        MOVE_TO_TYPE.put("reversal", "fighting");
        MOVE_TO_TYPE.put("frustration", "normal");
        MOVE_TO_TYPE.put("secret power", "normal");
        MOVE_TO_TYPE.put("smelling salts", "normal");
        MOVE_TO_TYPE.put("crush claw", "normal");
        MOVE_TO_TYPE.put("false swipe", "normal");
        MOVE_TO_TYPE.put("giga drain", "grass");
        MOVE_TO_TYPE.put("endeavor", "normal");
        MOVE_TO_TYPE.put("echoed voice", "normal");
        MOVE_TO_TYPE.put("relic song", "normal");
        MOVE_TO_TYPE.put("tidy up", "normal");
        MOVE_TO_TYPE.put("detect", "fighting");
        MOVE_TO_TYPE.put("counter", "fighting");
        MOVE_TO_TYPE.put("mirror coat", "psychic");
        MOVE_TO_TYPE.put("bide", "normal");
        MOVE_TO_TYPE.put("rage powder", "bug");
        MOVE_TO_TYPE.put("after you", "normal");
        MOVE_TO_TYPE.put("quash", "dark");
        MOVE_TO_TYPE.put("ally switch", "psychic");
        MOVE_TO_TYPE.put("recycle", "normal");
        MOVE_TO_TYPE.put("bestow", "normal");
        MOVE_TO_TYPE.put("fling", "dark");
        MOVE_TO_TYPE.put("natural gift", "normal");
        MOVE_TO_TYPE.put("acupressure", "normal");
        MOVE_TO_TYPE.put("odor sleuth", "normal");
        MOVE_TO_TYPE.put("foresight", "normal");
        MOVE_TO_TYPE.put("miracle eye", "psychic");
        MOVE_TO_TYPE.put("mind reader", "normal");
        MOVE_TO_TYPE.put("lock-on", "normal");
        MOVE_TO_TYPE.put("mean look", "normal");
        MOVE_TO_TYPE.put("block", "normal");
        MOVE_TO_TYPE.put("spider web", "bug");
        MOVE_TO_TYPE.put("wrap", "normal");
        MOVE_TO_TYPE.put("bind", "normal");
        MOVE_TO_TYPE.put("clamp", "water");
        MOVE_TO_TYPE.put("fire spin", "fire");
        MOVE_TO_TYPE.put("whirlpool", "water");
        MOVE_TO_TYPE.put("sand attack", "ground");
        MOVE_TO_TYPE.put("smokescreen", "normal");
        MOVE_TO_TYPE.put("flash", "normal");
        MOVE_TO_TYPE.put("kinesis", "psychic");
        MOVE_TO_TYPE.put("double team", "normal");
        MOVE_TO_TYPE.put("minimize", "normal");
        MOVE_TO_TYPE.put("defense curl", "normal");
        MOVE_TO_TYPE.put("harden", "normal");
        MOVE_TO_TYPE.put("withdraw", "water");
        MOVE_TO_TYPE.put("acid armor", "poison");
        MOVE_TO_TYPE.put("cotton guard", "grass");
        MOVE_TO_TYPE.put("shell smash", "normal");
        MOVE_TO_TYPE.put("cosmic power", "psychic");
        MOVE_TO_TYPE.put("skull bash", "normal");
        MOVE_TO_TYPE.put("thrash", "normal");
        MOVE_TO_TYPE.put("petal dance", "grass");
        MOVE_TO_TYPE.put("struggle", "normal");
        
        // Alternative spelling variations for compound moves
        MOVE_TO_TYPE.put("fireblast", "fire");
        MOVE_TO_TYPE.put("firepunch", "fire");
        MOVE_TO_TYPE.put("firefang", "fire");
        MOVE_TO_TYPE.put("heatwave", "fire");
        MOVE_TO_TYPE.put("flareblitz", "fire");
        MOVE_TO_TYPE.put("sacredfire", "fire");
        MOVE_TO_TYPE.put("flamewheel", "fire");
        MOVE_TO_TYPE.put("willowisp", "fire");
        MOVE_TO_TYPE.put("sunnyday", "fire");
        MOVE_TO_TYPE.put("blazekick", "fire");
        MOVE_TO_TYPE.put("firespin", "fire");
        MOVE_TO_TYPE.put("flameburst", "fire");
        MOVE_TO_TYPE.put("lavaplume", "fire");
        MOVE_TO_TYPE.put("magmastorm", "fire");
        MOVE_TO_TYPE.put("flamecharge", "fire");
        MOVE_TO_TYPE.put("mysticalfire", "fire");
        MOVE_TO_TYPE.put("heatcrash", "fire");
        MOVE_TO_TYPE.put("burnup", "fire");
        MOVE_TO_TYPE.put("pyroball", "fire");
        MOVE_TO_TYPE.put("burningjealousy", "fire");
        MOVE_TO_TYPE.put("blastburn", "fire");
        MOVE_TO_TYPE.put("blueflare", "fire");
        MOVE_TO_TYPE.put("fusionflare", "fire");
        // Both hyphens are dropped, so this key matches text such as "VCreate" but not "V-Create",
        // which the hyphenated entry above covers.
        MOVE_TO_TYPE.put("vcreate", "fire");
        MOVE_TO_TYPE.put("hydropump", "water");
        MOVE_TO_TYPE.put("watergun", "water");
        MOVE_TO_TYPE.put("aquatail", "water");
        MOVE_TO_TYPE.put("bubblebeam", "water");
        MOVE_TO_TYPE.put("raindance", "water");
        MOVE_TO_TYPE.put("aquajet", "water");
        MOVE_TO_TYPE.put("hydrocannon", "water");
        MOVE_TO_TYPE.put("waterpulse", "water");
        MOVE_TO_TYPE.put("muddywater", "water");
        MOVE_TO_TYPE.put("originpulse", "water");
        MOVE_TO_TYPE.put("solarbeam", "grass");
        MOVE_TO_TYPE.put("leafblade", "grass");
        MOVE_TO_TYPE.put("razorleaf", "grass");
        MOVE_TO_TYPE.put("energyball", "grass");
        MOVE_TO_TYPE.put("gigadrain", "grass");
        MOVE_TO_TYPE.put("megadrain", "grass");
        MOVE_TO_TYPE.put("seedbomb", "grass");
        MOVE_TO_TYPE.put("woodhammer", "grass");
        MOVE_TO_TYPE.put("powerwhip", "grass");
        MOVE_TO_TYPE.put("leafstorm", "grass");
        MOVE_TO_TYPE.put("grassyterrain", "grass");
        MOVE_TO_TYPE.put("sleeppowder", "grass");
        MOVE_TO_TYPE.put("stunspore", "grass");
        MOVE_TO_TYPE.put("cottonspore", "grass");
        MOVE_TO_TYPE.put("cottondown", "grass");
        MOVE_TO_TYPE.put("thunderwave", "electric");
        MOVE_TO_TYPE.put("volttackle", "electric");
        MOVE_TO_TYPE.put("wildcharge", "electric");
        MOVE_TO_TYPE.put("thunderpunch", "electric");
        MOVE_TO_TYPE.put("thunderfang", "electric");
        MOVE_TO_TYPE.put("electricterrain", "electric");
        MOVE_TO_TYPE.put("voltswitch", "electric");
        MOVE_TO_TYPE.put("thundershock", "electric");
        MOVE_TO_TYPE.put("zapcannon", "electric");
        MOVE_TO_TYPE.put("boltstrike", "electric");
        MOVE_TO_TYPE.put("icebeam", "ice");
        MOVE_TO_TYPE.put("icepunch", "ice");
        MOVE_TO_TYPE.put("icefang", "ice");
        MOVE_TO_TYPE.put("auroraveil", "ice");
        MOVE_TO_TYPE.put("iciclecrash", "ice");
        MOVE_TO_TYPE.put("freezedry", "ice");
        MOVE_TO_TYPE.put("iceshard", "ice");
        MOVE_TO_TYPE.put("aurorabeam", "ice");
        MOVE_TO_TYPE.put("closecombat", "fighting");
        MOVE_TO_TYPE.put("dynamicpunch", "fighting");
        MOVE_TO_TYPE.put("focusblast", "fighting");
        MOVE_TO_TYPE.put("aurasphere", "fighting");
        MOVE_TO_TYPE.put("crosschop", "fighting");
        MOVE_TO_TYPE.put("highjumpkick", "fighting");
        MOVE_TO_TYPE.put("brickbreak", "fighting");
        MOVE_TO_TYPE.put("machpunch", "fighting");
        MOVE_TO_TYPE.put("drainpunch", "fighting");
        MOVE_TO_TYPE.put("hammerarm", "fighting");
        MOVE_TO_TYPE.put("seismictoss", "fighting");
        MOVE_TO_TYPE.put("karatechop", "fighting");
        MOVE_TO_TYPE.put("bulkup", "fighting");
        MOVE_TO_TYPE.put("sludgebomb", "poison");
        MOVE_TO_TYPE.put("sludgewave", "poison");
        MOVE_TO_TYPE.put("poisonjab", "poison");
        MOVE_TO_TYPE.put("toxicspikes", "poison");
        MOVE_TO_TYPE.put("poisonfang", "poison");
        MOVE_TO_TYPE.put("gunkshot", "poison");
        MOVE_TO_TYPE.put("crosspoison", "poison");
        MOVE_TO_TYPE.put("acidspray", "poison");
        MOVE_TO_TYPE.put("poisongas", "poison");
        MOVE_TO_TYPE.put("banefulbunker", "poison");
        MOVE_TO_TYPE.put("earthpower", "ground");
        MOVE_TO_TYPE.put("drillrun", "ground");
        MOVE_TO_TYPE.put("sandtomb", "ground");
        MOVE_TO_TYPE.put("highhorsepower", "ground");
        MOVE_TO_TYPE.put("stompingtantrum", "ground");
        MOVE_TO_TYPE.put("precipiceblades", "ground");
        MOVE_TO_TYPE.put("mudshot", "ground");
        MOVE_TO_TYPE.put("mudslap", "ground");
        MOVE_TO_TYPE.put("bonerush", "ground");
        MOVE_TO_TYPE.put("sandattack", "ground");
        MOVE_TO_TYPE.put("aerialace", "flying");
        MOVE_TO_TYPE.put("bravebird", "flying");
        MOVE_TO_TYPE.put("airslash", "flying");
        MOVE_TO_TYPE.put("skyattack", "flying");
        MOVE_TO_TYPE.put("wingattack", "flying");
        MOVE_TO_TYPE.put("drillpeck", "flying");
        MOVE_TO_TYPE.put("zenheadbutt", "psychic");
        MOVE_TO_TYPE.put("futuresight", "psychic");
        MOVE_TO_TYPE.put("calmmind", "psychic");
        MOVE_TO_TYPE.put("dreameater", "psychic");
        MOVE_TO_TYPE.put("trickroom", "psychic");
        MOVE_TO_TYPE.put("psychicterrain", "psychic");
        MOVE_TO_TYPE.put("lightscreen", "psychic");
        MOVE_TO_TYPE.put("expandingforce", "psychic");
        MOVE_TO_TYPE.put("psychocut", "psychic");
        MOVE_TO_TYPE.put("storedpower", "psychic");
        MOVE_TO_TYPE.put("lusterpurge", "psychic");
        MOVE_TO_TYPE.put("mistball", "psychic");
        MOVE_TO_TYPE.put("mirrorcoat", "psychic");
        MOVE_TO_TYPE.put("allyswitch", "psychic");
        MOVE_TO_TYPE.put("miracleeye", "psychic");
        MOVE_TO_TYPE.put("mindreader", "normal");
        MOVE_TO_TYPE.put("cosmicpower", "psychic");
        MOVE_TO_TYPE.put("bugbuzz", "bug");
        MOVE_TO_TYPE.put("xscissor", "bug");
        MOVE_TO_TYPE.put("uturn", "bug");
        MOVE_TO_TYPE.put("signalbeam", "bug");
        MOVE_TO_TYPE.put("pinmissile", "bug");
        MOVE_TO_TYPE.put("firstimpression", "bug");
        MOVE_TO_TYPE.put("leechlife", "bug");
        MOVE_TO_TYPE.put("stickyweb", "bug");
        MOVE_TO_TYPE.put("stringshot", "bug");
        MOVE_TO_TYPE.put("furycutter", "bug");
        MOVE_TO_TYPE.put("quiverdance", "bug");
        MOVE_TO_TYPE.put("ragepowder", "bug");
        MOVE_TO_TYPE.put("spiderweb", "bug");
        MOVE_TO_TYPE.put("stoneedge", "rock");
        MOVE_TO_TYPE.put("rockslide", "rock");
        MOVE_TO_TYPE.put("rocktomb", "rock");
        MOVE_TO_TYPE.put("rockblast", "rock");
        MOVE_TO_TYPE.put("powergem", "rock");
        MOVE_TO_TYPE.put("headsmash", "rock");
        MOVE_TO_TYPE.put("stealthrock", "rock");
        MOVE_TO_TYPE.put("rockthrow", "rock");
        MOVE_TO_TYPE.put("ancientpower", "rock");
        MOVE_TO_TYPE.put("rockpolish", "rock");
        MOVE_TO_TYPE.put("smackdown", "rock");
        MOVE_TO_TYPE.put("diamondstorm", "rock");
        MOVE_TO_TYPE.put("shadowball", "ghost");
        MOVE_TO_TYPE.put("shadowclaw", "ghost");
        MOVE_TO_TYPE.put("shadowpunch", "ghost");
        MOVE_TO_TYPE.put("shadowsneak", "ghost");
        MOVE_TO_TYPE.put("phantomforce", "ghost");
        MOVE_TO_TYPE.put("destinybond", "ghost");
        MOVE_TO_TYPE.put("nightshade", "ghost");
        MOVE_TO_TYPE.put("confuseray", "ghost");
        MOVE_TO_TYPE.put("shadowforce", "ghost");
        MOVE_TO_TYPE.put("spectralthief", "ghost");
        MOVE_TO_TYPE.put("spite", "ghost");
        MOVE_TO_TYPE.put("dragonclaw", "dragon");
        MOVE_TO_TYPE.put("dragonpulse", "dragon");
        MOVE_TO_TYPE.put("dracometeor", "dragon");
        MOVE_TO_TYPE.put("dragondance", "dragon");
        MOVE_TO_TYPE.put("dragontail", "dragon");
        MOVE_TO_TYPE.put("dragonrush", "dragon");
        MOVE_TO_TYPE.put("dragonbreath", "dragon");
        MOVE_TO_TYPE.put("roaroftime", "dragon");
        MOVE_TO_TYPE.put("spacialrend", "dragon");
        MOVE_TO_TYPE.put("coreenforcer", "dragon");
        MOVE_TO_TYPE.put("clangingscales", "dragon");
        MOVE_TO_TYPE.put("dragonenergy", "dragon");
        MOVE_TO_TYPE.put("dragonrage", "dragon");
        MOVE_TO_TYPE.put("darkpulse", "dark");
        MOVE_TO_TYPE.put("knockoff", "dark");
        MOVE_TO_TYPE.put("suckerpunch", "dark");
        MOVE_TO_TYPE.put("nightslash", "dark");
        MOVE_TO_TYPE.put("foulplay", "dark");
        MOVE_TO_TYPE.put("nastyplot", "dark");
        MOVE_TO_TYPE.put("throatchop", "dark");
        MOVE_TO_TYPE.put("wickedblow", "dark");
        MOVE_TO_TYPE.put("brutalswing", "dark");
        MOVE_TO_TYPE.put("darkestlariat", "dark");
        MOVE_TO_TYPE.put("honeclaws", "dark");
        MOVE_TO_TYPE.put("powertrip", "dark");
        MOVE_TO_TYPE.put("lashout", "dark");
        MOVE_TO_TYPE.put("beatup", "dark");
        MOVE_TO_TYPE.put("feintattack", "dark");
        MOVE_TO_TYPE.put("falsesurrender", "dark");
        MOVE_TO_TYPE.put("jawlock", "dark");
        MOVE_TO_TYPE.put("partingshot", "dark");
        MOVE_TO_TYPE.put("topsyturvy", "dark");
        MOVE_TO_TYPE.put("hyperspacefury", "dark");
        MOVE_TO_TYPE.put("baddybad", "dark");
        MOVE_TO_TYPE.put("fierywrath", "dark");
        MOVE_TO_TYPE.put("kowtowcleave", "dark");
        MOVE_TO_TYPE.put("nightdaze", "dark");
        MOVE_TO_TYPE.put("dazzlinggleam", "fairy");
        MOVE_TO_TYPE.put("playrough", "fairy");
        MOVE_TO_TYPE.put("fairywind", "fairy");
        MOVE_TO_TYPE.put("drainingkiss", "fairy");
        MOVE_TO_TYPE.put("mistyterrain", "fairy");
        MOVE_TO_TYPE.put("sweetkiss", "fairy");
        MOVE_TO_TYPE.put("disarmingvoice", "fairy");
        MOVE_TO_TYPE.put("fleurcannon", "fairy");
        MOVE_TO_TYPE.put("spiritbreak", "fairy");
        MOVE_TO_TYPE.put("strangesteam", "fairy");
        MOVE_TO_TYPE.put("hyperbeam", "normal");
        MOVE_TO_TYPE.put("gigaimpact", "normal");
        MOVE_TO_TYPE.put("bodyslam", "normal");
        MOVE_TO_TYPE.put("extremespeed", "normal");
        MOVE_TO_TYPE.put("quickattack", "normal");
        MOVE_TO_TYPE.put("doubleedge", "normal");
        MOVE_TO_TYPE.put("swordsdance", "normal");
        MOVE_TO_TYPE.put("workup", "normal");
        MOVE_TO_TYPE.put("softboiled", "normal");
        MOVE_TO_TYPE.put("batonpass", "normal");
        MOVE_TO_TYPE.put("rapidspin", "normal");
        MOVE_TO_TYPE.put("selfdestruct", "normal");
        MOVE_TO_TYPE.put("crushgrip", "normal");
        MOVE_TO_TYPE.put("lastresort", "normal");
        MOVE_TO_TYPE.put("fakeout", "normal");
        MOVE_TO_TYPE.put("scaryface", "normal");
        MOVE_TO_TYPE.put("sweetscent", "normal");
        MOVE_TO_TYPE.put("followme", "normal");
        MOVE_TO_TYPE.put("helpinghand", "normal");
        MOVE_TO_TYPE.put("perishsong", "normal");
        MOVE_TO_TYPE.put("painsplit", "normal");
        MOVE_TO_TYPE.put("furyattack", "normal");
        MOVE_TO_TYPE.put("doubleslap", "normal");
        MOVE_TO_TYPE.put("cometpunch", "normal");
        MOVE_TO_TYPE.put("megakick", "normal");
        MOVE_TO_TYPE.put("megapunch", "normal");
        MOVE_TO_TYPE.put("hypervoice", "normal");
        MOVE_TO_TYPE.put("echoedvoice", "normal");
        MOVE_TO_TYPE.put("bellydrum", "normal");
        MOVE_TO_TYPE.put("spitup", "normal");
        MOVE_TO_TYPE.put("slackoff", "normal");
        MOVE_TO_TYPE.put("morningsun", "normal");
        MOVE_TO_TYPE.put("milkdrink", "normal");
        MOVE_TO_TYPE.put("healbell", "normal");
        MOVE_TO_TYPE.put("simplebeam", "normal");
        MOVE_TO_TYPE.put("sleeptalk", "normal");
        MOVE_TO_TYPE.put("focusenergy", "normal");
        MOVE_TO_TYPE.put("lockon", "normal");
        MOVE_TO_TYPE.put("meanlook", "normal");
        MOVE_TO_TYPE.put("doubleteam", "normal");
        MOVE_TO_TYPE.put("defensecurl", "normal");
        MOVE_TO_TYPE.put("acidarmor", "poison");
        MOVE_TO_TYPE.put("cottonguard", "grass");
        MOVE_TO_TYPE.put("shellsmash", "normal");
        MOVE_TO_TYPE.put("skullbash", "normal");
        MOVE_TO_TYPE.put("petaldance", "grass");
        MOVE_TO_TYPE.put("triattack", "normal");
        MOVE_TO_TYPE.put("chipaway", "normal");
        MOVE_TO_TYPE.put("weatherball", "normal");
        MOVE_TO_TYPE.put("technoblast", "normal");
        MOVE_TO_TYPE.put("terrainpulse", "normal");
        MOVE_TO_TYPE.put("multiattack", "normal");
        MOVE_TO_TYPE.put("doublehit", "normal");
        MOVE_TO_TYPE.put("secretpower", "normal");
        MOVE_TO_TYPE.put("smellingsalts", "normal");
        MOVE_TO_TYPE.put("crushclaw", "normal");
        MOVE_TO_TYPE.put("falseswipe", "normal");
        MOVE_TO_TYPE.put("relicsong", "normal");
        MOVE_TO_TYPE.put("tidyup", "normal");
    }
    
    /**
     * Set the player name for better message parsing
     */
    public static void setPlayerName(String name) {
        // Compared case-sensitively against the raw line in getColorForText, colorizeUsedMove,
        // colorizeSappedByMessage, colorizeStatChange and colorizePokemonNames, several of which
        // also try an "_name_" form. null turns off every player-side check.
        playerName = name;
    }
    
    /**
     * Set the opponent name for trainer battle message coloring
     */
    public static void setOpponentName(String name) {
        // Used only by colorizePokemonNames, case-sensitively, and only when the name opens the
        // line and is followed by an action verb such as " used ". null or empty skips the check.
        opponentName = name;
    }
    
    /**
     * Register an opponent Pokemon from the enemy team
     */
    public static void registerOpponentPokemon(String pokemonName) {
        // Names are stored lowercase and searched for in lowercased text, so any capitalisation in
        // the log matches. The concurrent set accepts adds from any thread and folds duplicates
        // into one entry. Entries stay until clearOpponentPokemon.
        if (pokemonName != null && !pokemonName.isEmpty()) {
            opponentPokemonNames.add(pokemonName.toLowerCase());
        }
    }
    
    /**
     * Clear all opponent Pokemon names
     */
    public static void clearOpponentPokemon() {
        // After this, colorizePokemonNames stops coloring those Pokémon names until they are
        // registered again.
        opponentPokemonNames.clear();
    }
    
    /**
     * Register weather type from battle message
     */
    public static void registerWeatherMetadata(String weatherId) {
        if (weatherId != null) {
            // Stored lowercase and kept until the next call replaces it. colorizeLineByParts
            // passes it to getWeatherColor when a line reports weather starting. The debug line
            // prints the id in its original case.
            activeWeatherType = weatherId.toLowerCase();
            CobblemonBattleInfoClient.debug("[BattleMessageColorizer] Registered weather: '{}'", weatherId);
        }
    }
    
    /**
     * Register ability from battle message for ability-related message coloring
     */
    public static void registerAbilityMetadata(String localizedAbilityName, String abilityId) {
        if (localizedAbilityName != null && abilityId != null) {
            // Store ability names same way as effects: mapping of localized name to ability ID
            textToEffectType.put(localizedAbilityName.toLowerCase(), "ability:" + abilityId.toLowerCase());
            CobblemonBattleInfoClient.debug("[BattleMessageColorizer] Registered ability: '{}' -> '{}'", localizedAbilityName, abilityId);
        }
    }
    
    /**
     * Player switch actions are not tracked; this method does nothing.
     */
    public static void registerPlayerSwitchAction() {
    }
    
    /**
     * Gets the color for a battle message based on its content
     */
    public static Integer getColorForText(String text) {
        // Returns a packed RGB int or null. The checks form one if/else chain, so only the first
        // matching keyword counts: "A critical hit! It's super effective!" gets
        // COLOR_SUPER_EFFECTIVE because effectiveness is tested before critical hits. Keywords are
        // matched on lowercased text, while player-name checks use the original text.
        if (text == null || text.isEmpty()) return null;
        
        String lowerText = text.toLowerCase();
        Integer color = null;
        
        // Check for effectiveness
        if (lowerText.contains("super effective")) {
            color = COLOR_SUPER_EFFECTIVE;
        }
        else if (lowerText.contains("not very effective")) {
            color = COLOR_NOT_EFFECTIVE;
        }
        else if (lowerText.contains("critical hit")) {
            color = COLOR_CRITICAL;
        }
        else if (lowerText.contains("missed") || lowerText.contains("but it failed")) {
            // A failed move shares the miss color, so "But it failed!" and "missed" lines look the
            // same.
            color = COLOR_MISS;
        }
        // Check for stat changes (only specific patterns)
        else if (lowerText.contains("rose") || lowerText.contains("boosted") || lowerText.contains("raised")) {
            // Stat rises are tested before any status word. "Its Attack rose!" turns green even if
            // the same line also mentions a burn or poison.
            color = COLOR_STAT_UP;
        }
        else if ((lowerText.contains("fell") && !lowerText.contains("fell asleep")) || lowerText.contains("lowered") || lowerText.contains("dropped") || lowerText.contains("harshly")) {
            // "fell asleep" is excluded so that sleep lines skip this branch and reach the sleep
            // branch further down. "harshly" counts on its own, without "fell" or "lowered".
            color = COLOR_STAT_DOWN;
        }
        // Check for status effects (more specific to avoid false positives)
        else if (lowerText.contains("poisoned") || lowerText.contains("badly poisoned")) {
            // "badly poisoned" always contains "poisoned", so the first test alone decides this
            // branch.
            color = COLOR_POISON;
        }
        else if (lowerText.contains("burned") || lowerText.contains("burn")) {
            // "burn" alone also matches, so any line that mentions a burn reaches this branch
            // unless an earlier branch has already matched.
            color = COLOR_BURN;
        }
        else if (lowerText.contains("paralyzed") || lowerText.contains("paralysis")) {
            color = COLOR_PARALYSIS;
        }
        else if (lowerText.contains("fell asleep") || lowerText.contains("is asleep") || lowerText.contains("woke up")) {
            color = COLOR_SLEEP;
        }
        else if (lowerText.contains("frozen") || lowerText.contains("thawed")) {
            color = COLOR_FREEZE;
        }
        else if (lowerText.contains("confused") || lowerText.contains("confusion")) {
            color = COLOR_CONFUSION;
        }
        // Check for weather (more specific with word boundaries)
        else if (lowerText.contains("sandstorm") || lowerText.contains("sand stream")) {
            color = COLOR_SANDSTORM;
        }
        else if ((lowerText.matches(".*\\brain\\b.*") || lowerText.contains("downpour") || lowerText.contains("drizzle")) && !lowerText.contains("ingrain") && !lowerText.contains("terrain")) {
            // \brain\b matches "rain" only as a whole word. "It started to rain!" matches, while
            // "Drain Punch" does not, because the "d" before the "r" leaves no word boundary.
            // matches() must cover the whole string, hence the .* on both sides. Without DOTALL,
            // "." does not match a line break, so text containing one fails the regex part.
            color = COLOR_RAIN;
        }
        else if (lowerText.contains("sunlight") || lowerText.contains("sunny") || lowerText.contains("harsh sunlight") || lowerText.contains("drought")) {
            // Any of these words marks sunny weather. "harsh sunlight" already contains
            // "sunlight", so the plain "sunlight" test decides it.
            color = COLOR_SUN;
        }
        else if (lowerText.contains("hail")) {
            // Checked after rain and sun, so a line that names both rain and hail is colored as
            // rain.
            color = COLOR_HAIL;
        }
        // Snow messages, excluding Abomasnow
        else if ((lowerText.contains("snow") || lowerText.contains("snowing") || lowerText.contains("falling down")) && !lowerText.contains("abomasnow")) {
            // "abomasnow" is excluded because the Pokémon's name contains "snow" and would
            // otherwise turn its lines snow-colored.
            color = COLOR_SNOW;
        }
        // Check for weather/field effect messages
        else if (lowerText.contains("warning activated") || lowerText.contains("started to snow")) {
            // "It started to snow." and similar messages
            color = COLOR_SNOW;
        }
        else if (lowerText.contains("aurora veil") || lowerText.contains("reflect") || lowerText.contains("light screen")) {
            // Screen effects, using Ice type color
            color = TYPE_COLORS.get("ice");
        }
        else if (lowerText.contains("made your team stronger") || lowerText.contains("physical and special")) {
            // Aurora Veil effect, using Ice type color
            color = TYPE_COLORS.get("ice");
        }
        // Pattern: "opponent used move" with known move names (support multiple languages)
        else if (lowerText.contains("used ")) {
            // For "used " lines the move decides: a known move gets its type color. Otherwise the
            // line counts as the player's if it contains playerName anywhere, and as the
            // opponent's in every other case, so an unknown move by an unnamed user ends up red.
            color = getMoveColorFromText(text);
            if (color == null) {
                // If move not found but text contains player name, color as player
                if (playerName != null && text.contains(playerName)) {
                    color = COLOR_PLAYER;
                } else {
                    color = COLOR_OPPONENT;  // Default to opponent if can't determine
                }
            }
        }
        // Pattern: Lines about what happened to a Pokémon - generic messages
        else if (lowerText.contains("was hurt by") || lowerText.contains("took damage") || lowerText.contains("lost")) {
            // These are generic damage messages - try to identify the owner
            if (playerName != null && text.contains(playerName)) {
                // Damage lines are colored only when the side can be told: the player name
                // anywhere in the line, or one of the listed prefixes at its very start. In any
                // other case color stays null and the line may inherit the cached color below.
                color = COLOR_PLAYER;
            } else if (lowerText.startsWith("bouffalant") || lowerText.startsWith("wild") || 
                       lowerText.startsWith("foe") || lowerText.startsWith("opposing")) {
                // These prefixes are checked on lowercased text, so "Wild", "WILD" and "wild" all
                // count.
                color = COLOR_OPPONENT;
            }
        }
        // Pattern: Messages mentioning specific Pokémon names at start
        else if (lowerText.startsWith("wild ") || lowerText.startsWith("foe ") || lowerText.startsWith("opposing ")
                 || lowerText.startsWith("bouffalant") || lowerText.startsWith("the wild") || lowerText.startsWith("the foe")) {
            // Wild/opponent Pokémon messages
            color = COLOR_OPPONENT;
        }
        // Pattern: Player's Pokémon messages (check if includes player name more safely)
        else if (playerName != null && text.startsWith(playerName)) {
            // The startsWith test and the contains test below give the same color, so every line
            // that contains playerName ends up green once it gets this far.
            color = COLOR_PLAYER;
        }
        // If we see a message mentioning the player name
        else if (playerName != null && text.contains(playerName)) {
            // Add color to player-related messages
            color = COLOR_PLAYER;
        }
        
        // Cache the color if found
        if (color != null) {
            // Every found color refreshes the cache, which makes it available to the next short
            // uncolored fragments within COLOR_TIMEOUT_MS.
            lastColor = color;
            lastColorTime = System.currentTimeMillis();
            return color;
        }
        
        // If no color found, check if we can reuse last cached color for incremental updates
        long currentTime = System.currentTimeMillis();
        // Only reached when no branch matched. The cached color is reused only inside the time
        // window.
        if (lastColor != null && (currentTime - lastColorTime) < COLOR_TIMEOUT_MS) {
            // Only reuse cached color for short, incremental-looking updates
            // Long messages or new sentence patterns are treated as new messages
            boolean isNewSentence = text.length() > 30 && (lowerText.startsWith("it ") || 
                                                           lowerText.startsWith("the ") || 
                                                           lowerText.startsWith("wild ") ||
                                                           lowerText.startsWith("foe "));
            // Example: a line was colored 10 ms ago and the next text is "Thunderbolt!" (12
            // characters, no keyword), so it reuses that color and restarts the window. A
            // 35-character line starting "The " counts as a new sentence and is not colored this
            // way, and any line of 40 characters or more never reuses the cache.
            if (!isNewSentence && text.length() < 40) {
                // Update cache time and reuse color for short incremental messages
                lastColorTime = currentTime;
                return lastColor;
            }
        }
        
        // Clear cache if timeout exceeded
        if (currentTime - lastColorTime >= COLOR_TIMEOUT_MS) {
            // Once the window has passed, the cache is dropped. Inside the window, a long or
            // new-sentence line leaves it in place, so a later short fragment can still reuse it.
            lastColor = null;
        }
        
        return null;
    }
    
    /**
     * Extract move name from text and return its type color
     */
    private static Integer getMoveColorFromText(String text) {
        // Lowercased once so that keyword search ignores case; the move name is cut from the
        // original text, so its case is kept in the debug log.
        String lowerText = text.toLowerCase();
        
        // Try different language patterns for "used"
        // English: "used", Spanish: "usado", Portuguese: "usou", French: "utilisé", "utilise"
        // German: "setzt", others: "usa", "ha usado"
        String[] usedKeywords = {"used ", "usado ", "usou ", "utilisé ", "utilise ", "setzt ", "usa ", "ha usado "};
        
        int usedIndex = -1;
        int keywordLength = 0;
        
        // Keywords are tried in array order, and the first one present anywhere wins, not the one
        // that appears earliest in the text. "ha usado " is never the winning keyword because
        // "usado " is inside it and is tried first; the move start comes out the same either way.
        for (String keyword : usedKeywords) {
            int idx = lowerText.indexOf(keyword);
            if (idx != -1) {
                usedIndex = idx;
                keywordLength = keyword.length();
                break;
            }
        }
        
        // No keyword at all means there is no move name to look up, and the caller falls back to
        // its player or opponent color.
        if (usedIndex == -1) return null;
        
        // Extract the move name (text between "used/usado/usou..." and "!" or "on" or "en" or "sur")
        int moveStart = usedIndex + keywordLength;
        // Example: "Pikachu used Thunderbolt!" finds "used " at 8, so moveStart is 8 + 5 = 13 and
        // the first "!" is at 24, giving "Thunderbolt" and then electric 0xFFFF00. An index taken
        // from the lowercased text is reused on the original, which lines up as long as
        // lowercasing keeps the length.
        int moveEnd = text.indexOf("!", moveStart);
        if (moveEnd == -1) moveEnd = text.indexOf(" on ", moveStart);
        if (moveEnd == -1) moveEnd = text.indexOf(" en ", moveStart);
        if (moveEnd == -1) moveEnd = text.indexOf(" sur ", moveStart);
        // The end markers are tried in a fixed order: "!", then " on ", " en ", " sur ", then end
        // of line. The first one found after moveStart ends the name.
        if (moveEnd == -1) moveEnd = text.length();
        
        String moveName = text.substring(moveStart, moveEnd).trim();
        String moveNameLower = moveName.toLowerCase();
        
        CobblemonBattleInfoClient.debug("[Colorizer] getMoveColorFromText: extracted move name '{}' from text", moveNameLower);
        
        // Check registered moves first (from Cobblemon battle message metadata)
        String moveType = textToMoveType.get(moveNameLower);
        if (moveType == null) {
            moveType = MOVE_TO_TYPE.get(moveNameLower);
        }
        
        // A type absent from TYPE_COLORS gives null, as if the move were unknown.
        if (moveType != null && TYPE_COLORS.containsKey(moveType)) {
            return TYPE_COLORS.get(moveType);
        }
        
        return null;
    }
    
    /**
     * Gets the color for a specific move by name
     */
    public static Integer getMoveTypeColor(String moveName) {
        // Looks only at the built-in MOVE_TO_TYPE table, never at registered metadata. moveName
        // must not be null, because it is lowercased directly.
        String type = MOVE_TO_TYPE.get(moveName.toLowerCase());
        if (type != null) {
            return TYPE_COLORS.get(type);
        }
        return null;
    }
    
    
    /**
     * Colorizes text by parsing and coloring each part separately
     * Highlights move names, effects and Pokemon names
     */
    public static net.minecraft.class_2561 colorizeLineByParts(String text) {
        // Builds a class_2561 value for one log line, or returns null when the line should be
        // hidden, so callers must handle null. The checks run top to bottom and each one returns,
        // so a line gets the treatment of the first check it matches. Empty or null text is passed
        // straight to method_43470 unchanged.
        if (text == null || text.isEmpty()) {
            return net.minecraft.class_2561.method_43470(text);
        }
        
        // Check if battle log coloring is enabled
        if (!BattleExtrasConfig.isBattleLogColoringEnabled()) {
            // Still need to hide Unown Forms even if coloring is disabled
            if (text.startsWith("* ") && text.toLowerCase().contains(" form")) {
                // Lines starting "* " that contain " form" are hidden even when coloring is
                // switched off, so turning off coloring never shows them again.
                return null; // Return null to hide Unown Forms
            }
            // Return plain text without any style
            return net.minecraft.class_2561.method_43470(text);
        }
        
        // Filter out Unown Forms messages
        if (text.startsWith("* ") && text.toLowerCase().contains(" form")) {
            // This is an Unown Forms message - return null to hide it completely
            return null;
        }
        
        String lowerText = text.toLowerCase();
        // Pieces are added to result in order through method_10852; branches that color the whole
        // line return a single component instead.
        net.minecraft.class_5250 result = net.minecraft.class_2561.method_43473();
        
        // Check for special cases first (before parsing)
        if (lowerText.startsWith("it is now turn")) {
            // Turn headers are colored entirely in cyan 0x55FFFF.
            return net.minecraft.class_2561.method_43470(text).method_27696(
                net.minecraft.class_2583.field_24360.method_36139(0x55FFFF)  // Cyan
            );
        }
        
        // The literal "Go! " replaces the first four characters, so "GO! " would show as "Go! ".
        // Only that prefix gets COLOR_PLAYER, and the rest after substring(4) is added unstyled.
        if (lowerText.startsWith("go! ")) {
            // "Go! Bouffalant!" - color the "Go! " prefix
            result.method_10852(net.minecraft.class_2561.method_43470("Go! ").method_27696(
                net.minecraft.class_2583.field_24360.method_36139(COLOR_PLAYER)
            ));
            String pokemonPart = text.substring(4);
            result.method_10852(net.minecraft.class_2561.method_43470(pokemonPart));
            return result;
        }
        
        // Everything up to and including the first comma is colored as the player's. The remainder
        // is trimmed and rejoined after a single space, so extra spaces after the comma are
        // collapsed.
        if (lowerText.startsWith("¡adelante,")) {
            int commaIdx = text.indexOf(',');
            if (commaIdx > 0) {
                String actionPart = text.substring(0, commaIdx + 1);
                String pokemonPart = text.substring(commaIdx + 1).trim();
                
                result.method_10852(net.minecraft.class_2561.method_43470(actionPart).method_27696(
                    net.minecraft.class_2583.field_24360.method_36139(COLOR_PLAYER)
                ));
                result.method_10852(net.minecraft.class_2561.method_43470(" " + pokemonPart));
                return result;
            }
        }
        
        // Handle effectiveness messages
        if (lowerText.contains("super effective") || lowerText.contains("extremely effective")) {
            // "extremely effective" is only recognised here; getColorForText checks just "super
            // effective".
            return net.minecraft.class_2561.method_43470(text).method_27696(
                net.minecraft.class_2583.field_24360.method_36139(COLOR_SUPER_EFFECTIVE)
            );
        }
        if (lowerText.contains("not very effective")) {
            return net.minecraft.class_2561.method_43470(text).method_27696(
                net.minecraft.class_2583.field_24360.method_36139(COLOR_NOT_EFFECTIVE)
            );
        }
        
        // Handle critical hits
        if (lowerText.contains("critical hit")) {
            return net.minecraft.class_2561.method_43470(text).method_27696(
                net.minecraft.class_2583.field_24360.method_36139(COLOR_CRITICAL)
            );
        }
        
        // Handle misses
        if (lowerText.contains("missed") || lowerText.contains("but it failed")) {
            return net.minecraft.class_2561.method_43470(text).method_27696(
                net.minecraft.class_2583.field_24360.method_36139(COLOR_MISS)
            );
        }
        
        // Handle sandstorm
        if (lowerText.contains("sandstorm") || lowerText.contains("sand stream")) {
            // Keywords are searched case-insensitively inside colorizeWithHighlight, so "Sand
            // Stream" also matches "sand stream" in the text.
            return colorizeWithHighlight(text, new String[]{"sandstorm", "Sand Stream"}, COLOR_SANDSTORM);
        }
        
        // Handle weather start messages using registered metadata
        if (activeWeatherType != null && (lowerText.contains("empezado") || lowerText.contains("started") || 
                                          lowerText.contains("comenzado") || lowerText.contains("commencé"))) {
            // getWeatherColor returns white for ids it does not know, and white is treated as "no
            // weather color", so those lines continue down to the later checks. Example: a
            // registered "raindance" gives COLOR_RAIN, and "It started to rain!" is then colored
            // entirely blue.
            int weatherColor = getWeatherColor(activeWeatherType);
            if (weatherColor != 0xFFFFFF) {
                return net.minecraft.class_2561.method_43470(text).method_27696(
                    net.minecraft.class_2583.field_24360.method_36139(weatherColor)
                );
            }
        }
        
        // Handle ability activation messages for registered abilities
        if (lowerText.contains("activated") || lowerText.contains("activado") || lowerText.contains("activé")) {
            // Scans every registered effect name and uses the first one contained in the line
            // whose value begins with "ability:". HashMap iteration order is unspecified, so when
            // two registered names appear in one line, which one is chosen is not fixed.
            for (String effectName : textToEffectType.keySet()) {
                if (lowerText.contains(effectName)) {
                    String effectType = textToEffectType.get(effectName);
                    if (effectType.startsWith("ability:")) {
                        // This is an ability message, colorize it with ability color
                        CobblemonBattleInfoClient.debug("[Colorizer] Found registered ability '{}' in text: '{}'", effectName, text);
                        return colorizeAbilityMessage(text, effectName);
                    }
                }
            }
        }
        
        // Handle Mega Evolution messages from registered effects
        for (String effectName : textToEffectType.keySet()) {
            if (lowerText.contains(effectName)) {
                // Check if this is a Mega Evolution message
                String effectType = textToEffectType.get(effectName);
                if ("mega_evolved".equals(effectType)) {
                    CobblemonBattleInfoClient.debug("[Colorizer] Found Mega Evolution message: '{}'", text);
                    return colorizeMegaEvolutionPhrase(text, effectName);
                }
            }
        }
        
        // Check for Mega Evolution phrases in multiple languages (fallback)
        String[] megaEvolutionPhrases = {
            // English
            "mega evolved!", "mega evolved",
            "megaevolved!", "megaevolved",
            // Spanish
            "mega evolución!", "mega evolución",
            "megaevolución!", "megaevolución",
            // French
            "méga-évolution!", "méga-évolution",
            "megaévolution!", "megaévolution",
            "mega evolution!", "mega evolution",
            "megaevolution!", "megaevolution",
            // Portuguese
            "mega evoluiu!", "mega evoluiu",
            "megaevoluiu!", "megaevoluiu",
            // Italian
            "mega si è evoluto!", "mega si è evoluto",
            "megasievoluto!", "megasievoluto",
            // German
            "mega entwickelt!", "mega entwickelt",
            "megaentwickelt!", "megaentwickelt",
            // Japanese
            "メガ進化!", "メガ進化",
            // Korean
            "메가진화!", "메가진화"
        };
        
        // Phrases are tried in array order, and each variant with "!" comes before the one
        // without, so the colored span includes the exclamation mark whenever the text has it.
        for (String phrase : megaEvolutionPhrases) {
            if (lowerText.contains(phrase.toLowerCase())) {
                CobblemonBattleInfoClient.debug("[Colorizer] Found Mega Evolution message (fallback): '{}'", text);
                return colorizeMegaEvolutionPhrase(text, phrase);
            }
        }

        // Handle Terastallization messages (color Pokemon names and Tera types)
        if (lowerText.contains("terastallized") || lowerText.contains("terastallize")) {
            // Both spellings are listed, although "terastallized" always contains "terastallize",
            // so the second test alone decides this branch.
            return colorizeTerastallizationMessage(text);
        }
        
        // Try to match with registered move metadata (from Cobblemon battle messages)
        for (String moveName : textToMoveType.keySet()) {
            // Match the move name with word boundaries to avoid partial matches
            java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(
                "\\b" + java.util.regex.Pattern.quote(moveName) + "\\b", 
                java.util.regex.Pattern.CASE_INSENSITIVE
            );
            java.util.regex.Matcher matcher = pattern.matcher(text);
            
            if (matcher.find()) {
                CobblemonBattleInfoClient.debug("[Colorizer] Found registered move '{}' in text: '{}'", moveName, text);
                // Colorize with move type color
                return colorizeTextWithMove(text, moveName, textToMoveType.get(moveName));
            }
        }
        
        
        // Handle move usage with move name coloring
        if (lowerText.contains("used ")) {
            // Reached when no registered move matched, so colorizeUsedMove relies on its own
            // extraction and the built-in table.
            return colorizeUsedMove(text);
        }
        
        // Handle weather effects
        if ((lowerText.matches(".*\\brain\\b.*") || lowerText.contains("drizzle")) && !lowerText.contains("ingrain") && !lowerText.contains("terrain") && !lowerText.contains("entrainment") && !lowerText.contains("dance")) {
            // Lines containing "dance" are kept out of this branch as well as ingrain, terrain and
            // entrainment lines. The same whole-word rain regex as in getColorForText applies,
            // with the same rule that a line break defeats it.
            return colorizeWithHighlight(text, new String[]{"rain", "Drizzle"}, COLOR_RAIN);
        }
        // "sun" is a loose test, so a line can enter this branch without containing any of the
        // highlight keywords. colorizeWithHighlight then finds none and only colors names.
        if ((lowerText.contains("sun") || lowerText.contains("drought")) && !lowerText.contains("sunny day")) {
            return colorizeWithHighlight(text, new String[]{"sunlight", "sunny", "Drought"}, COLOR_SUN);
        }
        if (lowerText.contains("hail")) {
            return colorizeWithHighlight(text, new String[]{"hail", "hailing"}, COLOR_HAIL);
        }
        // As in getColorForText, lines naming Abomasnow are excluded because the name contains
        // "snow".
        if (lowerText.contains("snow") && !lowerText.contains("abomasnow")) {
            return colorizeWithHighlight(text, new String[]{"snow", "snowing"}, COLOR_SNOW);
        }
        
        // Handle wrapped move messages (lines starting with move names like "Absorbing\nLight!")
        // These come after "used" messages and should be colored by move type
        net.minecraft.class_2561 wrappedMoveResult = tryColorizeWrappedMoveLine(text);
        // Null means the line is not a bare move name, so the checks continue below.
        if (wrappedMoveResult != null) {
            return wrappedMoveResult;
        }
        
        // Handle stat changes
        if (lowerText.contains("rose") || lowerText.contains("raised") || lowerText.contains("boosted")) {
            // Same stat-rise words as getColorForText, but here only the stat part of the line is
            // colored and the owner gets its own color.
            return colorizeStatChange(text, COLOR_STAT_UP);
        }
        // Unlike getColorForText, "harshly" does not enter this branch by itself.
        if ((lowerText.contains("fell") && !lowerText.contains("fell asleep")) || lowerText.contains("lowered") || lowerText.contains("dropped")) {
            return colorizeStatChange(text, COLOR_STAT_DOWN);
        }
        
        // Handle status effects
        if (lowerText.contains("poisoned")) {
            // "badly poisoned" is a second keyword, but the "poisoned" inside it is usually found
            // at a later index, so "badly poisoned" wins and the whole phrase is highlighted.
            return colorizeWithHighlight(text, new String[]{"poisoned", "badly poisoned"}, COLOR_POISON);
        }
        if (lowerText.contains("burned")) {
            return colorizeWithHighlight(text, new String[]{"burned"}, COLOR_BURN);
        }
        if (lowerText.contains("paralyzed")) {
            return colorizeWithHighlight(text, new String[]{"paralyzed"}, COLOR_PARALYSIS);
        }
        if (lowerText.contains("fell asleep") || lowerText.contains("is asleep")) {
            // "fell asleep" starts before "asleep" in the same phrase, so the earliest-match rule
            // highlights the longer phrase.
            return colorizeWithHighlight(text, new String[]{"asleep", "fell asleep"}, COLOR_SLEEP);
        }
        if (lowerText.contains("frozen")) {
            return colorizeWithHighlight(text, new String[]{"frozen"}, COLOR_FREEZE);
        }
        if (lowerText.contains("confused")) {
            return colorizeWithHighlight(text, new String[]{"confused"}, COLOR_CONFUSION);
        }
        
        // Handle special moves
        if (lowerText.contains("tightening") || lowerText.contains("focus")) {
            // Charging and semi-invulnerable move lines get only name coloring. Returning here
            // also keeps them away from every check below, including hazards and screens.
            CobblemonBattleInfoClient.debug("[Colorizer] Found tightening/focus message: '{}'", text);
            return colorizePokemonNames(text);
        }
        if (lowerText.contains("absorbing") || lowerText.contains("light")) {
            return colorizePokemonNames(text);
        }
        if (lowerText.contains("whipped up") || lowerText.contains("whirlwind")) {
            return colorizePokemonNames(text);
        }
        if (lowerText.contains("lowered its head") || lowerText.contains("skull bash")) {
            return colorizePokemonNames(text);
        }
        if (lowerText.contains("flew up high") || lowerText.contains("sky attack")) {
            return colorizePokemonNames(text);
        }
        if (lowerText.contains("burrowed") || lowerText.contains("underground")) {
            return colorizePokemonNames(text);
        }
        if (lowerText.contains("dove underwater") || lowerText.contains("underwater")) {
            return colorizePokemonNames(text);
        }
        if (lowerText.contains("bounced") || lowerText.contains("sprang up")) {
            return colorizePokemonNames(text);
        }
        if (lowerText.contains("vanished") || lowerText.contains("disappeared")) {
            return colorizePokemonNames(text);
        }
        if (lowerText.contains("cloaked") || lowerText.contains("freezing air")) {
            return colorizePokemonNames(text);
        }
        if (lowerText.contains("tucked") || lowerText.contains("shell")) {
            return colorizePokemonNames(text);
        }
        if (lowerText.contains("beak") || lowerText.contains("heated up")) {
            return colorizePokemonNames(text);
        }
        if (lowerText.contains("meteor") || lowerText.contains("smashing")) {
            return colorizePokemonNames(text);
        }
        
        // Handle special hazards and effects
        if (lowerText.contains("stealth rock") || lowerText.contains("polished stones") || lowerText.contains("pointed stones")) {
            // Stealth Rock and its "stones" messages use the rock type color, and the keywords are
            // matched case-insensitively.
            return colorizeWithHighlight(text, new String[]{"Stealth Rock", "polished stones", "pointed stones"}, TYPE_COLORS.get("rock"));
        }
        // "toxic" is excluded here so that Toxic Spikes lines reach the poison-colored branch just
        // below instead of getting the steel color.
        if (lowerText.contains("spikes") && !lowerText.contains("toxic")) {
            return colorizeWithHighlight(text, new String[]{"Spikes", "spikes"}, TYPE_COLORS.get("steel"));
        }
        if (lowerText.contains("toxic spikes")) {
            return colorizeWithHighlight(text, new String[]{"Toxic Spikes", "toxic spikes"}, COLOR_POISON);
        }
        if (lowerText.contains("sticky web")) {
            return colorizeWithHighlight(text, new String[]{"Sticky Web", "sticky web"}, TYPE_COLORS.get("bug"));
        }
        if (lowerText.contains("aurora veil")) {
            return colorizeWithHighlight(text, new String[]{"Aurora Veil"}, TYPE_COLORS.get("ice"));
        }
        if (lowerText.contains("light screen")) {
            return colorizeWithHighlight(text, new String[]{"Light Screen"}, TYPE_COLORS.get("psychic"));
        }
        if (lowerText.contains("reflect")) {
            return colorizeWithHighlight(text, new String[]{"Reflect"}, TYPE_COLORS.get("psychic"));
        }
        
        // Handle "sapped by [move name]" pattern from translation
        if (lowerText.contains("sapped by ")) {
            // Drain lines such as "X was sapped by Leech Seed!" color the move by type through
            // MOVE_TO_TYPE.
            return colorizeSappedByMessage(text);
        }
        
        // Handle special Pokemon references
        if (lowerText.contains("was hurt") || lowerText.contains("took damage") || lowerText.contains("lost")) {
            // Damage, faint, send-out and withdraw lines end in the same name-only coloring as the
            // default below.
            return colorizePokemonNames(text);
        }
        if (lowerText.contains("fainted") || lowerText.contains("sent out") || lowerText.contains("withdrew")) {
            return colorizePokemonNames(text);
        }
        
        // By default, just colorize any Pokemon names we find
        return colorizePokemonNames(text);
    }
    
    /**
     * Colorizes text with a move name highlighted in its type color
     */
    private static net.minecraft.class_2561 colorizeTextWithMove(String text, String moveName, String moveType) {
        // Example: with "ember" registered as fire, "Charmander used Ember!" matches at 16 to 21,
        // so "Charmander used " gets name coloring, "Ember" is orange 0xFF8800 and "!" gets name
        // coloring. A type with no entry in TYPE_COLORS returns the line unstyled.
        Integer moveColor = TYPE_COLORS.get(moveType.toLowerCase());
        if (moveColor == null) return net.minecraft.class_2561.method_43470(text);
        
        net.minecraft.class_5250 result = net.minecraft.class_2561.method_43473();
        
        // Find the move name in the text (case-insensitive)
        java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(
            "\\b" + java.util.regex.Pattern.quote(moveName) + "\\b",
            java.util.regex.Pattern.CASE_INSENSITIVE
        );
        java.util.regex.Matcher matcher = pattern.matcher(text);
        
        // Callers have already found the move with the same pattern, but a miss is still handled
        // by returning the plain line.
        if (!matcher.find()) {
            return net.minecraft.class_2561.method_43470(text);
        }
        
        int moveIdx = matcher.start();
        int moveEnd = matcher.end();
        
        // Add text before move name (colorize Pokemon names in this part)
        if (moveIdx > 0) {
            String before = text.substring(0, moveIdx);
            result.method_10852(colorizePokemonNames(before));
        }
        
        // Add the move name in type color
        String moveText = text.substring(moveIdx, moveEnd);
        net.minecraft.class_2561 moveComponent = net.minecraft.class_2561.method_43470(moveText)
            .method_27696(net.minecraft.class_2583.field_24360.method_36139(moveColor));
        result.method_10852(moveComponent);
        
        // Add text after move name (colorize Pokemon names in this part)
        if (moveEnd < text.length()) {
            String after = text.substring(moveEnd);
            result.method_10852(colorizePokemonNames(after));
        }
        
        return result;
    }
    
    /**
     * Colorizes "opponent used move_name!" messages with move name in type color
     */
    private static net.minecraft.class_2561 colorizeUsedMove(String text) {
        // Splits a "user used move on target!" line into user, keyword, move and rest, and colors
        // the user by side, the move by type and the target by name.
        net.minecraft.class_5250 result = net.minecraft.class_2561.method_43473();
        
        String lowerText = text.toLowerCase();
        
        // Find "used" or its translations - use the index we found to reconstruct text correctly
        String[] usedKeywords = {"used ", "usado ", "usou ", "utilisé ", "utilise ", "setzt ", "usa ", "ha usado "};
        int usedIdx = -1;
        String foundKeyword = null;
        
        // As in getMoveColorFromText, the first keyword in array order that appears anywhere wins,
        // not the earliest one in the text.
        for (String keyword : usedKeywords) {
            int idx = lowerText.indexOf(keyword);
            if (idx != -1) {
                usedIdx = idx;
                foundKeyword = keyword;
                break;
            }
        }
        
        // Without a keyword nothing can be split, so the line is returned unstyled.
        if (usedIdx == -1) return net.minecraft.class_2561.method_43470(text);
        
        // Colorize the user part before "used"
        // Only use player's Pokemon coloring if it's explicitly the PLAYER's Pokemon
        String userPart = text.substring(0, usedIdx);
        boolean isPlayerPokemon = false;
        
        // Check if this is specifically the player's Pokemon (pattern: "playerName's " or "_playerName_'s ")
        if (playerName != null) {
            // The user counts as the player's only when the part before the keyword contains
            // "name's " or "_name_'s ". A plain "Name used ..." goes to the opponent branch and is
            // colored red as a whole.
            if (userPart.contains(playerName + "'s ") || userPart.contains("_" + playerName + "_'s ")) {
                isPlayerPokemon = true;
            }
        }
        
        if (isPlayerPokemon) {
            result.method_10852(colorizePokemonNames(userPart));
        } else {
            // Otherwise color the whole user part in opponent color
            net.minecraft.class_2561 coloredUserPart = net.minecraft.class_2561.method_43470(userPart)
                .method_27696(net.minecraft.class_2583.field_24360.method_36139(COLOR_OPPONENT));
            // Non-player users are colored as a single red piece; names inside that piece are not
            // colored separately.
            result.method_10852(coloredUserPart);
        }
        
        // Add "used " or translation - use the exact keyword that was found
        result.method_10852(net.minecraft.class_2561.method_43470(foundKeyword));
        
        // Find where the move name starts (after keyword)
        String afterUsed = text.substring(usedIdx + foundKeyword.length());
        
        // Find where the move name ends (before " on " or "!")
        int onIdx = afterUsed.toLowerCase().indexOf(" on ");
        // Example: "Lapras used Surf on Rattata!" gives afterUsed "Surf on Rattata!", onIdx 4, so
        // the move is "Surf", which is water. " on " is preferred over "!". Both indices must be
        // above 0, so a "!" right at the start is not taken as the end.
        int exclaimIdx = afterUsed.indexOf("!");
        int moveEnd = afterUsed.length();
        
        if (onIdx > 0) {
            moveEnd = onIdx;
        } else if (exclaimIdx > 0) {
            moveEnd = exclaimIdx;
        }
        
        // trim removes spaces left before "!" or at the end, so the lookup key has no surrounding
        // whitespace.
        String moveName = afterUsed.substring(0, moveEnd).trim();
        String moveNameLower = moveName.toLowerCase();
        
        // Use registered move metadata first, then fallback to MOVE_TO_TYPE
        String moveType = textToMoveType.get(moveNameLower);
        if (moveType == null) {
            moveType = MOVE_TO_TYPE.get(moveNameLower);
        }
        
        CobblemonBattleInfoClient.debug("[Colorizer] Move name extracted: '{}', lowercase: '{}', type found: {}", moveName, moveNameLower, moveType);
        
        // Check for partial matches if move name was shortened
        if (moveType == null && moveName.length() >= 2) {
            // Try without trailing dash
            String partialLower = moveNameLower;
            // Only one trailing dash is removed, which covers a name broken at a hyphen across
            // lines.
            if (partialLower.endsWith("-")) {
                partialLower = partialLower.substring(0, partialLower.length() - 1);
            }
            
            // Search in registered moves
            for (String fullMove : textToMoveType.keySet()) {
                if (fullMove.startsWith(partialLower)) {
                    moveType = textToMoveType.get(fullMove);
                    break;
                }
            }
            
            // If still not found, search in MOVE_TO_TYPE
            if (moveType == null) {
                for (String fullMove : MOVE_TO_TYPE.keySet()) {
                    if (fullMove.startsWith(partialLower)) {
                        moveType = MOVE_TO_TYPE.get(fullMove);
                        break;
                    }
                }
            }
        }
        
        // Colorize move name
        if (moveType != null && TYPE_COLORS.containsKey(moveType)) {
            // The colored move text is the original-case slice; a dash kept from a cut-off name
            // stays visible.
            Integer moveColor = TYPE_COLORS.get(moveType);
            result.method_10852(net.minecraft.class_2561.method_43470(moveName)
                .method_27696(net.minecraft.class_2583.field_24360.method_36139(moveColor)));
        } else {
            result.method_10852(net.minecraft.class_2561.method_43470(moveName));
        }
        
        // Add rest of text (but check for "on" cases to colorize target)
        if (moveEnd < afterUsed.length()) {
            String rest = afterUsed.substring(moveEnd);
            // Exactly four characters, " on ", are skipped. Every "!" is removed from the target
            // before name coloring, and a single "!" is added back if the target ended with one.
            if (rest.toLowerCase().startsWith(" on ")) {
                result.method_10852(net.minecraft.class_2561.method_43470(" on "));
                String target = rest.substring(4); // Skip " on "
                String targetClean = target.replace("!", "").trim();
                result.method_10852(colorizePokemonNames(targetClean, 0));
                if (target.endsWith("!")) {
                    result.method_10852(net.minecraft.class_2561.method_43470("!"));
                }
            } else {
                // Any rest that does not start with " on ", typically the "!", is added unstyled.
                result.method_10852(net.minecraft.class_2561.method_43470(rest));
            }
        }
        
        return result;
    }
    
    /**
     * Colorizes "X sapped by MoveName!" messages with the move name in its type color
     */
    private static net.minecraft.class_2561 colorizeSappedByMessage(String text) {
        // Unlike colorizeUsedMove, only MOVE_TO_TYPE is consulted for the move; registered
        // metadata is not.
        net.minecraft.class_5250 result = net.minecraft.class_2561.method_43473();
        
        String lower = text.toLowerCase();
        int sappedIdx = lower.indexOf("sapped by ");
        
        if (sappedIdx == -1) {
            return net.minecraft.class_2561.method_43470(text);
        }
        
        // Colorize the part before "sapped by"
        String beforeSapped = text.substring(0, sappedIdx);
        
        // Only use player's Pokemon color if it's explicitly the PLAYER's Pokemon
        boolean isPlayerPokemon = false;
        if (playerName != null) {
            // Same side rule as colorizeUsedMove: only "name's " or "_name_'s " before "sapped by"
            // marks the player's Pokémon, and anything else is colored red.
            if (beforeSapped.contains(playerName + "'s ") || beforeSapped.contains("_" + playerName + "_'s ")) {
                isPlayerPokemon = true;
            }
        }
        
        if (isPlayerPokemon) {
            result.method_10852(colorizePokemonNames(beforeSapped));
        } else {
            net.minecraft.class_2561 coloredPart = net.minecraft.class_2561.method_43470(beforeSapped)
                .method_27696(net.minecraft.class_2583.field_24360.method_36139(COLOR_OPPONENT));
            result.method_10852(coloredPart);
        }
        
        // Add "sapped by " in white
        result.method_10852(net.minecraft.class_2561.method_43470("sapped by "));
        
        // Extract and colorize the move name after "sapped by "
        String afterSapped = text.substring(sappedIdx + "sapped by ".length());
        // Every "!" is removed before the lookup. Example: "Leech Seed!" gives "leech seed", which
        // is grass 0x228B22.
        String moveName = afterSapped.replace("!", "").trim();
        String moveNameLower = moveName.toLowerCase();
        
        String moveType = MOVE_TO_TYPE.get(moveNameLower);
        if (moveType != null) {
            Integer color = TYPE_COLORS.get(moveType);
            if (color != null) {
                result.method_10852(net.minecraft.class_2561.method_43470(moveName)
                    .method_27696(net.minecraft.class_2583.field_24360.method_36139(color)));
                
                // Add any remaining characters (like "!")
                if (afterSapped.endsWith("!")) {
                    // The "!" is added back only when the text after "sapped by " ends with one,
                    // so text between the move and the end is dropped from the colored output.
                    result.method_10852(net.minecraft.class_2561.method_43470("!"));
                }
            } else {
                // With no color for the type, the original text after "sapped by " is added
                // unchanged, punctuation included.
                result.method_10852(net.minecraft.class_2561.method_43470(afterSapped));
            }
        } else {
            result.method_10852(net.minecraft.class_2561.method_43470(afterSapped));
        }
        
        return result;
    }
    
    /**
     * Attempts to colorize lines that are just move names (wrapped text from "used X!" messages)
     * Colors the move name and detects "on [target]" patterns
     */
    private static net.minecraft.class_2561 tryColorizeWrappedMoveLine(String text) {
        // Returns null whenever the line is not a known move name, and colorizeLineByParts takes
        // that as "keep checking". Only MOVE_TO_TYPE is consulted.
        if (text == null || text.isEmpty()) return null;
        
        String trimmed = text.trim();
        String lowerTrimmed = trimmed.toLowerCase();
        
        // Remove trailing "!" or "." for checking
        String moveToTest = lowerTrimmed
            .replace("!", "")
            .replace(".", "")
            .trim();
        
        // Strip any " on [target]" part before looking up the move
        int onIdx = moveToTest.indexOf(" on ");
        // onIdx must be above 0, so a line that starts with " on " is not split. Example: "weather
        // ball" has no key, but removing spaces gives "weatherball", which is normal, so "Weather
        // Ball!" is colored white 0xFFFFFF.
        String moveNameToTest = onIdx > 0 ? moveToTest.substring(0, onIdx) : moveToTest;
        
        // Check if this is a known move name
        String moveType = MOVE_TO_TYPE.get(moveNameToTest);
        
        // Try concatenated version (no spaces) for two-word moves
        if (moveType == null) {
            String concatenated = moveNameToTest.replace(" ", "");
            moveType = MOVE_TO_TYPE.get(concatenated);
        }
        
        // A type without an entry in TYPE_COLORS is treated as unknown, so the method returns null
        // and the line goes through the later checks.
        if (moveType == null || !TYPE_COLORS.containsKey(moveType)) {
            return null;
        }
        
        int moveColor = TYPE_COLORS.get(moveType);
        net.minecraft.class_5250 result = net.minecraft.class_2561.method_43473();
        
        String moveNameOnly;
        
        // Extract just the move name for coloring
        if (onIdx > 0) {
            // The " on " position is searched again in trimmed text because onIdx came from the
            // string with "!" and "." removed, whose positions can differ.
            moveNameOnly = trimmed.substring(0, trimmed.toLowerCase().indexOf(" on "));
        } else {
            // Remove trailing punctuation
            moveNameOnly = trimmed.replace("!", "").replace(".", "").trim();
        }
        
        result.method_10852(net.minecraft.class_2561.method_43470(moveNameOnly)
            .method_27696(net.minecraft.class_2583.field_24360.method_36139(moveColor)));
        
        // Add any remaining part (like " on [target]" or "!")
        if (onIdx > 0) {
            int originalOnIdx = trimmed.toLowerCase().indexOf(" on ");
            String rest = trimmed.substring(originalOnIdx);
            if (rest.toLowerCase().startsWith(" on ")) {
                result.method_10852(net.minecraft.class_2561.method_43470(" on "));
                String target = rest.substring(4).replace("!", "").trim();
                // The target is always colored with COLOR_OPPONENT, whichever side it belongs to,
                // and every "!" inside it is removed before a single one is added back.
                result.method_10852(net.minecraft.class_2561.method_43470(target)
                    .method_27696(net.minecraft.class_2583.field_24360.method_36139(COLOR_OPPONENT)));
                if (trimmed.endsWith("!")) {
                    result.method_10852(net.minecraft.class_2561.method_43470("!"));
                }
            } else {
                result.method_10852(net.minecraft.class_2561.method_43470(rest));
            }
        } else if (trimmed.endsWith("!")) {
            // Without " on ", only a trailing "!" is added back. Any "." removed from the name is
            // not restored.
            result.method_10852(net.minecraft.class_2561.method_43470("!"));
        }
        
        CobblemonBattleInfoClient.debug("[Colorizer] Wrapped move line colorized: '{}' as type '{}'", trimmed, moveType);
        return result;
    }
    
    /**
     * Colorizes stat changes like "Attack has risen!"
     */
    private static net.minecraft.class_2561 colorizeStatChange(String text, int statColor) {
        // Colors the owner by side and the stat part in statColor. The owner is detected only at
        // the very start of the line, or through the first "'s " in it.
        net.minecraft.class_5250 result = net.minecraft.class_2561.method_43473();
        
        // Stat names to check for highlighting
        String[] statNames = {"Attack", "Defense", "Speed", "Sp. Atk", "Sp. Def", "Sp Attack", "Sp Defense", "Special Attack", "Special Defense", "Accuracy", "Evasion", "evasiveness"};
        
        // Pattern: "_PlayerName_'s StatName has risen."
        if (playerName != null) {
            // Check if text starts with player name (potentially in italic format "_Name_")
            String underscoredPlayerName = "_" + playerName + "_";
            
            // The underscored form is tested first because its leading "_" means the plain
            // startsWith test below would not match it.
            if (text.startsWith(underscoredPlayerName)) {
                // With underscores: "_PlayerName_'s Attack has risen"
                result.method_10852(net.minecraft.class_2561.method_43470(underscoredPlayerName)
                    .method_27696(net.minecraft.class_2583.field_24360.method_36139(COLOR_PLAYER)));
                
                String remaining = text.substring(underscoredPlayerName.length());
                // Find where stat name starts
                int statStart = -1;
                for (String statName : statNames) {
                    int idx = remaining.indexOf(statName);
                    if (idx >= 0 && (statStart == -1 || idx < statStart)) {
                        statStart = idx;
                    }
                }
                
                // The earliest stat name wins. In "Special Attack rose" the stat "Attack" is also
                // found, but "Special Attack" starts earlier, so the span begins there. Example:
                // "_Name_'s Attack rose!" leaves "'s Attack rose!", statStart 3, so "'s " stays
                // plain and "Attack rose!" takes statColor. With no stat found, the remainder
                // stays plain.
                if (statStart > 0) {
                    result.method_10852(net.minecraft.class_2561.method_43470(remaining.substring(0, statStart)));
                    result.method_10852(net.minecraft.class_2561.method_43470(remaining.substring(statStart))
                        .method_27696(net.minecraft.class_2583.field_24360.method_36139(statColor)));
                    return result;
                } else {
                    result.method_10852(net.minecraft.class_2561.method_43470(remaining));
                    return result;
                }
            } else if (text.startsWith(playerName)) {
                // Without underscores: "PlayerName's Attack has risen"
                result.method_10852(net.minecraft.class_2561.method_43470(playerName)
                    .method_27696(net.minecraft.class_2583.field_24360.method_36139(COLOR_PLAYER)));
                
                String remaining = text.substring(playerName.length());
                // Find where stat name starts
                int statStart = -1;
                for (String statName : statNames) {
                    int idx = remaining.indexOf(statName);
                    if (idx >= 0 && (statStart == -1 || idx < statStart)) {
                        statStart = idx;
                    }
                }
                
                // Same stat search as the underscored case; a line with the player's name but no
                // known stat gets no stat color.
                if (statStart > 0) {
                    result.method_10852(net.minecraft.class_2561.method_43470(remaining.substring(0, statStart)));
                    result.method_10852(net.minecraft.class_2561.method_43470(remaining.substring(statStart))
                        .method_27696(net.minecraft.class_2583.field_24360.method_36139(statColor)));
                    return result;
                } else {
                    result.method_10852(net.minecraft.class_2561.method_43470(remaining));
                    return result;
                }
            }
        }
        
        // Fallback: check for any possessive pattern (looking for "'s ")
        int possessiveIdx = text.indexOf("'s ");
        // Example: "Rattata's Defense fell!" colors "Rattata's " with COLOR_OPPONENT and "Defense
        // fell!" with statColor. The owner part runs through "'s ", three characters past the
        // apostrophe. A "'s " at index 0 falls to whole-line coloring.
        if (possessiveIdx > 0) {
            result.method_10852(net.minecraft.class_2561.method_43470(text.substring(0, possessiveIdx + 3))
                .method_27696(net.minecraft.class_2583.field_24360.method_36139(COLOR_OPPONENT)));
            result.method_10852(net.minecraft.class_2561.method_43470(text.substring(possessiveIdx + 3))
                .method_27696(net.minecraft.class_2583.field_24360.method_36139(statColor)));
        } else {
            // Just color the whole thing
            result.method_10852(net.minecraft.class_2561.method_43470(text)
                .method_27696(net.minecraft.class_2583.field_24360.method_36139(statColor)));
        }
        
        return result;
    }
    
    /**
     * Colorizes text with specific keywords highlighted
     */
    private static net.minecraft.class_2561 colorizeWithHighlight(String text, String[] keywords, Integer highlightColor) {
        // A null color, as happens when a TYPE_COLORS lookup misses, returns the line unstyled.
        // The loop removes at least one whole keyword on each pass, so it ends on any input with
        // non-empty keywords.
        if (highlightColor == null) return net.minecraft.class_2561.method_43470(text);
        
        net.minecraft.class_5250 result = net.minecraft.class_2561.method_43473();
        
        String remaining = text;
        while (!remaining.isEmpty()) {
            // Find the earliest occurrence of any keyword
            int bestIdx = -1;
            String bestKeyword = null;
            
            for (String keyword : keywords) {
                // Ties at the same index keep the keyword listed first, because the comparison is
                // strict. The slice taken from remaining uses the keyword's length, so the
                // highlighted text keeps the line's own capitalisation.
                int idx = remaining.toLowerCase().indexOf(keyword.toLowerCase());
                if (idx >= 0 && (bestIdx < 0 || idx < bestIdx)) {
                    bestIdx = idx;
                    bestKeyword = keyword;
                }
            }
            
            if (bestIdx < 0) {
                // No keyword found, just colorize Pokemon names in rest of text
                result.method_10852(colorizePokemonNames(remaining));
                break;
            }
            
            // Add text before keyword (colorize Pokemon names in it)
            if (bestIdx > 0) {
                String before = remaining.substring(0, bestIdx);
                result.method_10852(colorizePokemonNames(before));
            }
            
            // Add keyword with highlight color
            String actual = remaining.substring(bestIdx, bestIdx + bestKeyword.length());
            net.minecraft.class_2561 highlightComponent = net.minecraft.class_2561.method_43470(actual)
                .method_27696(net.minecraft.class_2583.field_24360.method_36139(highlightColor));
            result.method_10852(highlightComponent);
            
            // Continue with remaining text
            remaining = remaining.substring(bestIdx + bestKeyword.length());
        }
        
        return result;
    }
    
    /**
     * Colorizes player, opponent trainer and opponent Pokemon names in text
     */
    private static net.minecraft.class_2561 colorizePokemonNames(String text) {
        // Starts the recursive search at depth 0.
        return colorizePokemonNames(text, 0);
    }
    
    /**
     * Finds the earliest name in text, colors it, then recurses on the text after it. Opponent
     * Pokémon names match case-insensitively, while the player and trainer names must match case
     * exactly. Depth is capped at 50, so at most 51 names are colored and the rest is left plain.
     */
    private static net.minecraft.class_2561 colorizePokemonNames(String text, int recursionDepth) {
        if (text == null || text.isEmpty()) {
            return net.minecraft.class_2561.method_43470(text == null ? "" : text);
        }
        
        // Limit recursion to prevent stack overflow
        if (recursionDepth > 50) {
            return net.minecraft.class_2561.method_43470(text);
        }
        
        net.minecraft.class_5250 result = net.minecraft.class_2561.method_43473();
        
        // Find the earliest name match in the text
        int earliestMatchPos = text.length();
        String matchedText = null;
        int matchColor = 0xFFFFFF;
        boolean foundMatch = false;
        
        // Check for opponent Pokemon names FIRST (if we know them from team reveal)
        // This ensures that opponent Pokemon are ALWAYS colored correctly
        for (String opponentPokemon : opponentPokemonNames) {
            // Only a strictly earlier index replaces a match. When two opponent names start at the
            // same index, the one met first in set order wins, and that order is not fixed.
            int pokemonIdx = text.toLowerCase().indexOf(opponentPokemon);
            if (pokemonIdx >= 0 && pokemonIdx < earliestMatchPos) {
                // Find the actual case-sensitive match
                int actualIdx = text.toLowerCase().indexOf(opponentPokemon);
                String actualPokemonName = text.substring(actualIdx, actualIdx + opponentPokemon.length());
                
                earliestMatchPos = actualIdx;
                matchedText = actualPokemonName;
                matchColor = COLOR_OPPONENT;  // Opponent red
                foundMatch = true;
            }
        }
        
        // Check for player names (but skip if it's part of "[its]'s [PokemonName]" pattern)
        if (playerName != null) {
            // Check both with underscores (for italic) and without
            String[] namesToCheck = {"_" + playerName + "_", playerName};
            // "_name_" is tried before the plain name. At the same index the plain variant is not
            // strictly earlier, so "_Name_ sent out" colors "_Name_" including the underscores.
            for (String nameVariant : namesToCheck) {
                int playerIdx = text.indexOf(nameVariant);
                if (playerIdx >= 0 && playerIdx < earliestMatchPos) {
                    // Check if this player name is preceded by "'s " - if so, it's trainer's Pokemon
                    if (playerIdx >= 3) {
                        String before = text.substring(Math.max(0, playerIdx - 3), playerIdx);
                        if (before.equals("'s ") || before.equals("'s ")) {
                            // This is trainer's Pokemon, don't color it as player's Pokemon
                            // Don't update earliestMatchPos, continue searching for other matches
                            continue;
                        }
                    }
                    
                    earliestMatchPos = playerIdx;
                    matchedText = nameVariant;
                    matchColor = COLOR_PLAYER;  // Player green
                    foundMatch = true;
                }
            }
        }
        
        // Check for opponent trainer name
        // Only if it's NOT preceded by "[name]'s " (which means it's trainer's Pokemon)
        if (opponentName != null && !opponentName.isEmpty()) {
            int opponentIdx = text.indexOf(opponentName);
            if (opponentIdx >= 0 && opponentIdx < earliestMatchPos) {
                // Pattern to avoid: "TrainerName's Pokemon"
                // We want to color the trainer name when it's used before "used", "sent out", etc.
                
                boolean isTrainerName = false;
                
                // Check if it's at the start of the text (messages like "TrainerName used...")
                if (opponentIdx == 0) {
                    String after = text.substring(opponentIdx + opponentName.length()).toLowerCase();
                    // If starts with action verb, it's likely the trainer name, not Pokemon
                    if (after.startsWith(" used ") || after.startsWith(" sent out ") || 
                        after.startsWith(" sent ") || after.startsWith(" withdrew ") ||
                        after.startsWith(" called ")) {
                        isTrainerName = true;
                    }
                    // But if followed by "'s ", it's trainer's Pokemon, not trainer name
                    if (after.startsWith("'s ") || after.startsWith("'s ")) {
                        isTrainerName = false;
                    }
                }
                
                // Also check if it's preceded by "[player]'s " which means it's trainer's Pokemon
                String beforeContext = text.substring(0, opponentIdx).toLowerCase();
                if (beforeContext.contains("'s ") || beforeContext.contains("'s ")) {
                    // This is likely trainer's Pokemon, not the trainer name
                    isTrainerName = false;
                }
                
                // Check for "wild" "foe" "opposing" context - these mean it's the Pokemon name, not trainer name
                if (beforeContext.contains("wild ") || beforeContext.contains("foe ") || 
                    beforeContext.contains("opposing ") || beforeContext.contains("the wild ") ||
                    beforeContext.contains("the foe ") || beforeContext.contains("the opposing ")) {
                    isTrainerName = false;
                }
                
                if (isTrainerName) {
                    earliestMatchPos = opponentIdx;
                    matchedText = opponentName;
                    matchColor = COLOR_OPPONENT;  // Opponent red
                    foundMatch = true;
                }
            }
        }
        
        // If we found a match, process it
        if (foundMatch) {
            // Add text before the match
            if (earliestMatchPos > 0) {
                result.method_10852(net.minecraft.class_2561.method_43470(text.substring(0, earliestMatchPos)));
            }
            // Add the matched name in color
            result.method_10852(net.minecraft.class_2561.method_43470(matchedText)
                .method_27696(net.minecraft.class_2583.field_24360.method_36139(matchColor)));
            // Recursively process remaining text, but with safety check for avoiding infinite loops
            int nextPos = earliestMatchPos + matchedText.length();
            if (nextPos < text.length()) {
                result.method_10852(colorizePokemonNames(text.substring(nextPos), recursionDepth + 1));
            }
            return result;
        }
        
        // No Pokemon name found, return plain text
        return net.minecraft.class_2561.method_43470(text);
    }
    
    /**
     * Gets weather color from weather ID
     */
    private static int getWeatherColor(String weatherId) {
        // White 0xFFFFFF means "no weather color", and colorizeLineByParts compares against that
        // exact value, so a weather actually meant to be white would be skipped. Ids are
        // lowercased before the switch, and null also yields white.
        if (weatherId == null) return 0xFFFFFF;
        
        return switch (weatherId.toLowerCase()) {
            case "sandstorm", "sand" -> COLOR_SANDSTORM;
            case "rain", "raindance", "primordialsea" -> COLOR_RAIN;
            case "sun", "sunnyday", "desolateland", "harsh" -> COLOR_SUN;
            case "hail" -> COLOR_HAIL;
            case "snowscape", "snow" -> COLOR_SNOW;
            default -> 0xFFFFFF;
        };
    }
    
    /**
     * Colorize Ability message like "Mold Breaker activated!" with ability name in light red
     */
    private static net.minecraft.class_2561 colorizeAbilityMessage(String text, String abilityName) {
        // abilityName is the lowercase registered key, so it is searched in lowercased text. Only
        // its first occurrence is colored, light red 0xFFAAAA, and the text on both sides gets
        // name coloring.
        net.minecraft.class_5250 result = net.minecraft.class_2561.method_43473();
        String lower = text.toLowerCase();
        int abilityIdx = lower.indexOf(abilityName);
        
        if (abilityIdx == -1) {
            return net.minecraft.class_2561.method_43470(text);
        }
        
        int abilityColor = 0xFFAAAA; // Light red for abilities
        
        if (abilityIdx > 0) {
            String before = text.substring(0, abilityIdx);
            result.method_10852(colorizePokemonNames(before));
        }
        
        String abilityText = text.substring(abilityIdx, abilityIdx + abilityName.length());
        result.method_10852(net.minecraft.class_2561.method_43470(abilityText)
            .method_27696(net.minecraft.class_2583.field_24360.method_36139(abilityColor)));
        
        if (abilityIdx + abilityName.length() < text.length()) {
            String after = text.substring(abilityIdx + abilityName.length());
            result.method_10852(colorizePokemonNames(after));
        }
        
        return result;
    }

    /**
     * Colorize Mega Evolution phrase in the text
     */
    private static net.minecraft.class_2561 colorizeMegaEvolutionPhrase(String text, String megaPhrase) {
        // lastIndexOf colors the last occurrence of the phrase, so a Pokémon name earlier in the
        // line that happens to contain the phrase is left alone.
        net.minecraft.class_5250 result = net.minecraft.class_2561.method_43473();
        final String lower = text.toLowerCase();
        String lowerPhrase = megaPhrase.toLowerCase();
        
        // Find the mega evolution phrase in the text (case-insensitive)
        int megaIdx = lower.lastIndexOf(lowerPhrase);
        // A registered effect name may differ from every fixed phrase, so four common English and
        // Spanish phrases are tried before giving up.
        if (megaIdx == -1) {
            // Try other variations
            String[] fallbackPhrases = { 
                "mega evolved!", "mega evolved", "mega evolución!", "mega evolución"
            };
            for (String phrase : fallbackPhrases) {
                megaIdx = lower.lastIndexOf(phrase);
                if (megaIdx != -1) {
                    lowerPhrase = phrase;
                    break;
                }
            }
        }
        
        if (megaIdx == -1) {
            // Without any phrase the line gets plain name coloring, the same result as the default
            // in colorizeLineByParts.
            return colorizePokemonNames(text);
        }
        
        // Add text before the Mega Evolution phrase
        if (megaIdx > 0) {
            String before = text.substring(0, megaIdx);
            result.method_10852(colorizePokemonNames(before));
        }
        
        // Add the Mega Evolution phrase with purple color
        String megaText = text.substring(megaIdx, megaIdx + lowerPhrase.length());
        // The phrase is sliced from the original text, so it keeps its capitalisation; lowerPhrase
        // only provides the length.
        result.method_10852(net.minecraft.class_2561.method_43470(megaText)
            .method_27696(net.minecraft.class_2583.field_24360.method_36139(COLOR_MEGA_EVOLUTION)));
        
        // Add text after the Mega Evolution phrase
        if (megaIdx + lowerPhrase.length() < text.length()) {
            String after = text.substring(megaIdx + lowerPhrase.length());
            // Text after the phrase is added unstyled, without name coloring.
            result.method_10852(net.minecraft.class_2561.method_43470(after));
        }
        
        return result;
    }

    /**
     * Colorize Terastallization messages like "[Pokemon] terastallized into [Type]-type!"
     * Colors Pokemon names before the type and the Tera type in its type color
     */
    private static net.minecraft.class_2561 colorizeTerastallizationMessage(String text) {
        // Types are tried in list order, and the first type found in any pattern wins, not the one
        // that appears earliest in the line. Example: "Eevee terastallized into Water-type!"
        // matches "water-type" at 25, so the text before it gets name coloring, "Water" is blue
        // 0x3399FF and "-type!" stays plain.
        net.minecraft.class_5250 result = net.minecraft.class_2561.method_43473();
        final String lower = text.toLowerCase();
        
        // Find the Tera type mentioned in the message (handle "X-type" and "X type" formats)
        String[] types = { "normal", "fire", "water", "electric", "grass", "ice", "fighting", "poison",
                "ground", "flying", "psychic", "bug", "rock", "ghost", "dragon", "dark", "steel", "fairy", "stellar" };

        String foundType = null;
        int typeStartIdx = -1;
        
        // Each type tries "X-type", then "X type", then just "X-", and only this type's patterns
        // are tried before moving on to the next type.
        for (String type : types) {
            // Check for "Type-type" pattern (e.g., "Grass-type")
            int idx = lower.indexOf(type + "-type");
            if (idx == -1) {
                // Check for "Type type" pattern (e.g., "Grass type")
                idx = lower.indexOf(type + " type");
            }
            if (idx == -1) {
                // Check for "Type-" pattern (e.g., "Normal-")
                idx = lower.indexOf(type + "-");
            }
            if (idx != -1) {
                foundType = type;
                typeStartIdx = idx;
                break;
            }
        }
        
        if (foundType != null && typeStartIdx != -1) {
            // getOrDefault covers "stellar", which has no entry in TYPE_COLORS.
            int typeColor = TYPE_COLORS.getOrDefault(foundType, 0xFFFFFF);
            if (foundType.equals("stellar"))
                typeColor = COLOR_MEGA_EVOLUTION;

            // Find the original case type name in the text
            String originalTypeName = text.substring(typeStartIdx, typeStartIdx + foundType.length());
            // Capitalize first letter for display
            originalTypeName = originalTypeName.substring(0, 1).toUpperCase() + originalTypeName.substring(1).toLowerCase();
            
            // Add text before the type
            if (typeStartIdx > 0) {
                String before = text.substring(0, typeStartIdx);
                result.method_10852(colorizePokemonNames(before));
            }
            
            // Add the type name colored (or rainbow for Stellar)
            if (foundType.equals("stellar")) {
                // Stellar text gets one color per character instead of a single color.
                result.method_10852(createRainbowText(originalTypeName));
            } else {
                result.method_10852(net.minecraft.class_2561.method_43470(originalTypeName)
                    .method_27696(net.minecraft.class_2583.field_24360.method_36139(typeColor)));
            }
            
            // Add text after the type
            int afterTypeIdx = typeStartIdx + foundType.length();
            // Only the type word is colored; "-type" and anything after it is added unstyled.
            if (afterTypeIdx < text.length()) {
                String after = text.substring(afterTypeIdx);
                result.method_10852(net.minecraft.class_2561.method_43470(after));
            }
            
            return result;
        }
        
        return colorizePokemonNames(text);
    }
    
    /**
     * Create rainbow-colored text for Stellar type
     * Each character gets a different color from the rainbow palette
     */
    private static net.minecraft.class_2561 createRainbowText(String text) {
        // One component per char, cycling through seven colors by i % 7. "Stellar" has seven
        // letters, so each color appears once; an eighth character would start again at red.
        net.minecraft.class_5250 result = net.minecraft.class_2561.method_43473();
        
        // Rainbow colors
        int[] rainbowColors = {
            0xFF5555,  // Red
            0xFFAA00,  // Orange
            0xFFFF55,  // Yellow
            0x55FF55,  // Green
            0x55FFFF,  // Cyan
            0x5555FF,  // Blue
            0xFF55FF   // Magenta/Pink
        };
        
        for (int i = 0; i < text.length(); i++) {
            // Cycle through rainbow colors
            int colorIndex = i % rainbowColors.length;
            result.method_10852(net.minecraft.class_2561.method_43470(String.valueOf(text.charAt(i)))
                .method_27696(net.minecraft.class_2583.field_24360.method_36139(rainbowColors[colorIndex])));
        }
        
        return result;
    }
}
