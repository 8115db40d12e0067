package name.modid.client;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattleActor;
import com.cobblemon.mod.common.client.battle.ClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattleSide;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import name.modid.CobblemonBattleInfoClient;
import name.modid.platform.Services;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Renders stat stage modifications using vanilla pixel-font segmented bars in side panels,
 * plus speed ranges, field effects and volatile status icons on the battle HUD.
 * Each stat gets its own line with a 6-pip gauge.
 * 
 * Stat stage columns are only drawn in singles; doubles/triples use the compact layout.
 */
public class StatStageRenderer {
    
    // Stat stage arrows (unicode)
    private static final String UP_ARROW = "\u2191";
    private static final String DOWN_ARROW = "\u2193";
    
    // Status icon textures from resources
    private static final class_2960 LEECH_SEED_ICON = 
        class_2960.method_60655("cobblemon-battle-extras", "textures/gui/leech_seed.png");
    private static final class_2960 TAILWIND_ICON = 
        class_2960.method_60655("cobblemon-battle-extras", "textures/gui/tailwind.png");
    private static final class_2960 UNGROUNDED_ICON = 
        class_2960.method_60655("cobblemon-battle-extras", "textures/gui/ungrounded.png");
    private static final class_2960 GROUNDED_ICON = 
        class_2960.method_60655("cobblemon-battle-extras", "textures/gui/grounded.png");
    private static final class_2960 INGRAIN_ICON = 
        class_2960.method_60655("cobblemon-battle-extras", "textures/gui/ingrain.png");
    private static final class_2960 AQUA_RING_ICON = 
        class_2960.method_60655("cobblemon-battle-extras", "textures/gui/aqua_ring.png");
    private static final class_2960 SUBSTITUTE_ICON = 
        class_2960.method_60655("cobblemon-battle-extras", "textures/gui/substitute.png");
    private static final class_2960 EMBARGO_ICON = 
        class_2960.method_60655("cobblemon-battle-extras", "textures/gui/embargo.png");
    private static final class_2960 HEAL_BLOCK_ICON = 
        class_2960.method_60655("cobblemon-battle-extras", "textures/gui/heal_block.png");
    private static final class_2960 CONFUSION_ICON = 
        class_2960.method_60655("cobblemon-battle-extras", "textures/gui/confusion.png");
    private static final class_2960 IDENTIFIED_ICON = 
        class_2960.method_60655("cobblemon-battle-extras", "textures/gui/identified.png");
    private static final int ICON_SIZE = 16;
    
    // Colors
    private static final int COLOR_POSITIVE = 0xFF55FF55;   // Green for positive stages
    private static final int COLOR_NEGATIVE = 0xFFFF5555;   // Red for negative stages

    // Field effect colors
    private static final int COLOR_SCREEN_LIGHT = 0xFFFFFF55;      // Light Screen - yellow
    private static final int COLOR_SCREEN_REFLECT = 0xFFFF55AA;    // Reflect - pink
    private static final int COLOR_SCREEN_VEIL = 0xFF55FFFF;       // Aurora Veil - aqua
    private static final int COLOR_SCREEN_SAFEGUARD = 0xFF55FF55;  // Safeguard - green
    private static final int COLOR_SCREEN_MIST = 0xFFAADDFF;       // Mist - light blue
    private static final int COLOR_SCREEN_LUCKY_CHANT = 0xFFFFD700; // Lucky Chant - gold

    // Portrait layout (matches PokemonInfoRenderer)
    private static final int PORTRAIT_WIDTH = 35;
    private static final int PORTRAIT_HEIGHT = 33;
    private static final int PORTRAIT_X_OFFSET = 14;
    private static final int PORTRAIT_Y_OFFSET = 16;

    // Type icon layout (matches PokemonInfoRenderer)
    private static final int TYPE_ICON_SIZE = 14;
    private static final int TYPE_ICON_SPACING = 1;
    /**
     * The player's type icons begin 12 px from the left edge.
     */
    private static final int TYPE_ICON_BASE_X_PLAYER = TYPE_ICON_SPACING + 11;
    private static final int TYPE_ICON_BASE_Y = 50;

    // ===== Volatile status / field effect colors =====
    private static final int COLOR_SUBSTITUTE = 0xFF55AAFF;     // Light blue
    private static final int COLOR_LEECH_SEED = 0xFF55FF55;     // Green
    private static final int COLOR_INGRAIN = 0xFF88AA44;        // Olive green
    private static final int COLOR_TAILWIND = 0xFF99DDFF;       // Light blue
    private static final int COLOR_UNGROUNDED = 0xFFFFDD55;     // Yellow
    private static final int COLOR_GROUNDED = 0xFF8B4513;       // Brown
    private static final int COLOR_EMBARGO = 0xFF444444;        // Dark grey
    private static final int COLOR_HEAL_BLOCK = 0xFFFF4444;     // Red
    
    // Unicode symbols for volatile status
    private static final String SUBSTITUTE_SYMBOL = "\u2592";
    private static final String LEECH_SEED_SYMBOL = "\u2740";
    private static final String INGRAIN_SYMBOL = "\u2193";
    private static final String TAILWIND_SYMBOL = "\u21d2";
    
    /**
     * Initialize the stat stage renderer
     */
    public static void init() {
        Services.EVENTS.registerHudRender((gui, tickDelta) -> {
            // Every throwable from a frame's rendering is swallowed, so a failure here never
            // propagates out of the HUD callback. That frame simply draws less.
            try {
                render(gui);
            } catch (Throwable ignored) {}
        });
        CobblemonBattleInfoClient.debug("StatStageRenderer initialized");
    }
    
    private static void render(class_332 gui) {
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        if (battle == null) return;
        
        class_310 mc = class_310.method_1551();
        int screenWidth = mc.method_22683().method_4486();
        // Any format with more than one Pokémon per side uses the compact layout. The stat columns
        // are not drawn there, and the screen labels move below the tiles.
        boolean isCompact = battle.getBattleFormat().getBattleType().getPokemonPerSide() > 1;

        // Match portrait starting Y positions with PokemonInfoRenderer
        final int VERTICAL_INSET = 10;
        final int VERTICAL_SPACING = 40;
        final int COMPACT_VERTICAL_SPACING = 30;

        // Get opacity from config and apply to colors
        float opacity = BattleOpacityHelper.getBattleOpacity();

        // Get all player and opponent sides first to determine correct counts
        ClientBattleSide playerSide = BattleSideHelper.getPlayerSide(battle);
        ClientBattleSide opponentSide = BattleSideHelper.getOpponentSide(battle);
        
        // Count actual player Pokémon on field
        int totalPlayerPokemon = 0;
        for (ClientBattleActor actor : playerSide.getActors()) {
            for (ActiveClientBattlePokemon active : actor.getActivePokemon()) {
                if (active.getBattlePokemon() != null) {
                    totalPlayerPokemon++;
                }
            }
        }
        
        // PLAYER STATS - render with correct index based on actual position
        int playerSlot = 0;
        for (ClientBattleActor actor : playerSide.getActors()) {
            for (ActiveClientBattlePokemon active : actor.getActivePokemon()) {
                ClientBattlePokemon pokemon = active.getBattlePokemon();
                if (pokemon == null) continue;
                
                // Try display name first, then species name for stat lookup
                String displayName = pokemon.getDisplayName().getString();
                String speciesName = pokemon.getSpecies().getName();
                // Lookup order is display name, then species name, then the Pokémon's own stat
                // changes. The species retry is skipped when it equals the display name, to avoid
                // repeating the same lookup.
                Map<String, Integer> stats = findStatsForPokemon("player", displayName);
                if (stats.isEmpty() && !displayName.equals(speciesName)) {
                    stats = findStatsForPokemon("player", speciesName);
                }
                if (stats.isEmpty()) {
                    stats = getStatsFromPokemon(pokemon);
                }
                
                // Render stats column on the LEFT side of the screen (x=8)
                if (BattleExtrasConfig.isStatStagesEnabled() && !isCompact) {
                    int baseX = 8;                     // Slightly inset from left edge for better visibility
                    // The player column starts at y 68 and moves down 40 px per slot. The opponent
                    // column starts at 64.
                    int baseY = 68 + (playerSlot * 40);   // Align a bit lower to avoid overlapping the head

                    // Elevate above default HUD layer to avoid any portrait overlays
                    gui.method_51448().method_22903();
                    gui.method_51448().method_46416(0.0F, 0.0F, 100.0F);

                    renderStats(gui, mc, stats, baseX, baseY, false, opacity, isCompact);

                    gui.method_51448().method_22909();
                }
                
                // Render estimated speed range
                if (BattleExtrasConfig.isSpeedRangeEnabled() && !BattleExtrasConfig.isHideBattleTilesEnabled()) {
                    int speedX, speedY;
                    if (isCompact) {
                        // Doubles/Triples: tile height 30px, bars start at 10 + playerSlot * 30
                        speedX = 98;
                        speedY = VERTICAL_INSET + playerSlot * COMPACT_VERTICAL_SPACING + 22; // Below stat stages
                    } else {
                        speedX = 98;
                        speedY = 40 + (playerSlot * 40); // Below the large tile
                    }
                    renderSpeedRange(gui, mc, pokemon, speedX, speedY, false, opacity, "player", screenWidth);
                }
                
                // Render field effect overlays and turn counters on portrait
                if (BattleExtrasConfig.isScreensDisplayEnabled() && (!isCompact || playerSlot == 0)) {
                    Map<String, Integer> playerScreens = BattleMessageSubscriber.getScreensForSide("player");
                    int portraitX = PORTRAIT_X_OFFSET;
                    int portraitY = PORTRAIT_Y_OFFSET + playerSlot * 50;
                    int numTypes = getTypeCount(pokemon);
                    int typeIconsY = TYPE_ICON_BASE_Y + playerSlot * 50;
                    renderScreenOverlays(gui, mc, playerScreens, 
                        portraitX, portraitY, PORTRAIT_WIDTH, PORTRAIT_HEIGHT, false, opacity, numTypes, typeIconsY, screenWidth, isCompact, totalPlayerPokemon);
                }
                
                // Render volatile status icons
                if (BattleExtrasConfig.isVolatileStatusIconsEnabled()) {
                    // 165px from the left edge
                    int statusX = 165;
                    // Status rows step 30 px per slot in compact mode and 50 px otherwise,
                    // matching the portrait spacing.
                    int statusY = PORTRAIT_Y_OFFSET + playerSlot * (isCompact ? COMPACT_VERTICAL_SPACING : 50);
                    renderVolatileStatus(gui, mc, speciesName, statusX, statusY, false, opacity, "player");
                }
                
                playerSlot++;
            }
        }
        
        // OPPONENT STATS - render with correct index based on actual position
        int totalOpponentPokemon = 0;
        for (ClientBattleActor actor : opponentSide.getActors()) {
            for (ActiveClientBattlePokemon active : actor.getActivePokemon()) {
                if (active.getBattlePokemon() != null) {
                    totalOpponentPokemon++;
                }
            }
        }
        
        int oppSlot = 0;
        for (ClientBattleActor actor : opponentSide.getActors()) {
            for (ActiveClientBattlePokemon active : actor.getActivePokemon()) {
                ClientBattlePokemon pokemon = active.getBattlePokemon();
                if (pokemon == null) continue;
                
                // Try display name first, then species name for stat lookup
                String displayName = pokemon.getDisplayName().getString();
                String speciesName = pokemon.getSpecies().getName();
                Map<String, Integer> stats = findStatsForPokemon("opponent", displayName);
                if (stats.isEmpty() && !displayName.equals(speciesName)) {
                    stats = findStatsForPokemon("opponent", speciesName);
                }
                if (stats.isEmpty()) {
                    stats = getStatsFromPokemon(pokemon);
                }
                
                // Use totalOpponentPokemon count for correct positioning
                int reversedSlot = totalOpponentPokemon - oppSlot - 1;
                
                // Render stats column on the RIGHT side of the screen
                if (BattleExtrasConfig.isStatStagesEnabled() && !isCompact) {
                    // This is the right edge of the column, and renderStats draws leftward from
                    // it.
                    int baseX = screenWidth - 18;            // Stats run right-to-left toward center
                    int baseY = 64 + (reversedSlot * 40);     // Align a bit lower to avoid overlapping the head

                    // Elevate above default HUD layer to avoid any portrait overlays
                    gui.method_51448().method_22903();
                    gui.method_51448().method_46416(0.0F, 0.0F, 100.0F);

                    renderStats(gui, mc, stats, baseX, baseY, true, opacity, isCompact);

                    gui.method_51448().method_22909();
                }
                
                // Render estimated speed range
                if (BattleExtrasConfig.isSpeedRangeEnabled() && !BattleExtrasConfig.isHideBattleTilesEnabled()) {
                    int speedX, speedY;
                    if (isCompact) {
                        // Doubles/Triples: Position to match tile content layout
                        speedX = screenWidth - 140;  
                        speedY = VERTICAL_INSET + (reversedSlot * COMPACT_VERTICAL_SPACING) + 22; // Below stat stages
                    } else {
                        // Singles: Position to match fixed tile content layout
                        speedX = screenWidth - 145;
                        speedY = 40 + (reversedSlot * 40); // Below the large tile
                    }
                    renderSpeedRange(gui, mc, pokemon, speedX, speedY, true, opacity, "opponent", screenWidth);
                }
                
                // Render field effect overlays and turn counters on portrait (opponent side - right aligned)
                if (BattleExtrasConfig.isScreensDisplayEnabled() && (!isCompact || oppSlot == 0)) {
                    Map<String, Integer> oppScreens = BattleMessageSubscriber.getScreensForSide("opponent");
                    // The portrait sits 14 px in from the right edge, mirroring the player side's
                    // 14 px inset from the left.
                    int portraitX = screenWidth - PORTRAIT_WIDTH - PORTRAIT_X_OFFSET;
                    int portraitY = PORTRAIT_Y_OFFSET + (reversedSlot * 50); // Use reversedSlot to match the opponent portrait positioning
                    int numTypes = getTypeCount(pokemon);
                    int typeIconsY = TYPE_ICON_BASE_Y + reversedSlot * 50;
                    renderScreenOverlays(gui, mc, oppScreens, 
                        portraitX, portraitY, PORTRAIT_WIDTH, PORTRAIT_HEIGHT, true, opacity, numTypes, typeIconsY, screenWidth, isCompact, totalOpponentPokemon);
                }
                
                // Render volatile status icons for opponent (mirrored)
                if (BattleExtrasConfig.isVolatileStatusIconsEnabled()) {
                    // Use reversedSlot to match portrait positioning
                    int statusX = screenWidth - 165;
                    int statusY = PORTRAIT_Y_OFFSET + (reversedSlot * (isCompact ? COMPACT_VERTICAL_SPACING : 50));
                    renderVolatileStatus(gui, mc, speciesName, statusX, statusY, true, opacity, "opponent");
                }
                
                oppSlot++;
            }
        }
    }
    
    /**
     * Look up stat stages for the given side and exact name.
     */
    private static Map<String, Integer> findStatsForPokemon(String side, String searchName) {
        // This never returns null: a missing, null or empty result becomes an empty map, so
        // callers can test isEmpty directly.
        if (searchName == null || searchName.isEmpty()) {
            return Collections.emptyMap();
        }
        
        // Only search for the exact name provided - no variations
        Map<String, Integer> stats = BattleMessageSubscriber.getStatStagesForPokemon(side, searchName);
        if (stats != null && !stats.isEmpty()) {
            return stats;
        }
        
        return Collections.emptyMap();
    }
    
    /**
     * Extract stat stages directly from pokemon object using getStatChanges()
     */
    private static Map<String, Integer> getStatsFromPokemon(ClientBattlePokemon pokemon) {
        if (pokemon == null) return Collections.emptyMap();
        
        try {
            Map<?, Integer> statChanges = pokemon.getStatChanges();
            if (statChanges == null || statChanges.isEmpty()) return Collections.emptyMap();
            
            Map<String, Integer> result = new HashMap<>();
            for (Map.Entry<?, Integer> entry : statChanges.entrySet()) {
                // Null and zero stages are dropped, so an unchanged Pokémon yields an empty map.
                // The caller treats an empty map as nothing to draw.
                if (entry.getValue() == null || entry.getValue() == 0) continue;
                
                // Keys are lowercased with Locale.ROOT so the match does not depend on the user's
                // locale. Both spellings of defence are accepted, and unknown stats are kept under
                // their lowercase name.
                String statName = entry.getKey().toString().toLowerCase(Locale.ROOT);
                // Convert Cobblemon stat names to our format
                switch (statName) {
                    case "attack" -> result.put("atk", entry.getValue());
                    case "defence", "defense" -> result.put("def", entry.getValue());
                    case "special_attack" -> result.put("spa", entry.getValue());
                    case "special_defence", "special_defense" -> result.put("spd", entry.getValue());
                    case "speed" -> result.put("spe", entry.getValue());
                    case "accuracy" -> result.put("accuracy", entry.getValue());
                    case "evasion" -> result.put("evasion", entry.getValue());
                    default -> result.put(statName, entry.getValue());
                }
            }
            return result;
        } catch (Exception ignored) {
            return Collections.emptyMap();
        }
    }
    
    /**
     * Find stats by trying different name variations.
     */
    private static Map<String, Integer> findStatsForPokemon(String pokemonName) {
        if (pokemonName == null || pokemonName.isEmpty()) return Collections.emptyMap();
        
        // Try exact name first
        Map<String, Integer> stats = BattleMessageSubscriber.getStatStagesForPokemon(pokemonName);
        if (stats != null && !stats.isEmpty()) {
            return stats;
        }
        
        // Otherwise scan all tracked entries that are not side-prefixed
        Map<String, Map<String, Integer>> allStats = BattleMessageSubscriber.getAllStatStages();
        
        // Look for exact match (case insensitive) first
        String searchLower = pokemonName.toLowerCase();
        for (Map.Entry<String, Map<String, Integer>> entry : allStats.entrySet()) {
            String keyLower = entry.getKey().toLowerCase();
            // Skip ally/opponent prefixed keys
            if (keyLower.startsWith("player_") || keyLower.startsWith("opponent_")) continue;
            if (keyLower.equals(searchLower)) {
                return entry.getValue();
            }
        }
        
        // Also try partial match if search name is at least 3 chars (to avoid false positives)
        if (pokemonName.length() >= 3) {
            for (Map.Entry<String, Map<String, Integer>> entry : allStats.entrySet()) {
                String keyLower = entry.getKey().toLowerCase();
                if (keyLower.startsWith("player_") || keyLower.startsWith("opponent_")) continue;
                // Only match if key is at least 3 chars and one contains the other
                if (entry.getKey().length() >= 3 && (keyLower.contains(searchLower) || searchLower.contains(keyLower))) {
                    return entry.getValue();
                }
            }
        }
        
        return Collections.emptyMap();
    }
    
    /**
     * Renders a vertical list of stats with a miniature segmented gauge (■■■□□□) for each stage.
     * Uses Minecraft's pixel font for crisp rendering.
     * @return The total height used by this stat block
     */
    private static int renderStats(class_332 gui, class_310 mc,
                                    Map<String, Integer> stats, int x, int y, boolean alignRight, float opacity, boolean isCompact) {
        // Both early returns come before the matrix push, which keeps push and pop paired. An
        // empty or all-zero map draws nothing and reports a height of 0.
        if (stats == null || stats.isEmpty()) return 0;
        boolean hasChanges = stats.values().stream().anyMatch(v -> v != null && v != 0);
        if (!hasChanges) return 0;

        // Smaller scale for compact mode
        float scale = isCompact ? 0.6f : 0.75f;
        int lineSpacing = isCompact ? 7 : 9;

        // Render each stat line using vanilla font
        gui.method_51448().method_22903();
        gui.method_51448().method_22905(scale, scale, 1.0F);

        int lineY = y;
        // Lines follow the map's iteration order. For the HashMap built in getStatsFromPokemon
        // that order is unspecified, so rows can appear in any order.
        for (Map.Entry<String, Integer> entry : stats.entrySet()) {
            Integer val = entry.getValue();
            if (val == null || val == 0) continue;

            String label = abbreviateStatKey(entry.getKey());
            int absVal = Math.abs(val);
            boolean isPositive = val > 0;
            int statColor = isPositive ? COLOR_POSITIVE : COLOR_NEGATIVE;

            // Apply opacity to colors
            int pipFilledColor = BattleOpacityHelper.applyOpacity(statColor, opacity);
            // Empty pips use half the configured opacity so they read as background next to the
            // filled ones.
            int pipEmptyColor = BattleOpacityHelper.applyOpacity(0xFF333333, opacity * 0.5f);
            int labelColor = BattleOpacityHelper.applyOpacity(0xFFCCCCCC, opacity);

            // Scale coordinates
            int scaledX = (int)(x / scale);
            int scaledY = (int)(lineY / scale);

            // Text and pip sizing
            int labelWidth = mc.field_1772.method_1727(label);
            int pipWidth = 4;
            int pipGap = 1;
            int maxPips = 6;
            // The six pips take 6 * (4 + 1) = 30 units, and the label and gap add labelWidth + 3.
            // Right alignment subtracts this whole width so the row ends at x.
            int pipsWidth = maxPips * (pipWidth + pipGap);
            int totalWidth = labelWidth + 3 + pipsWidth;
            int drawX = alignRight ? (scaledX - totalWidth) : scaledX;

            // Draw label with shadow
            gui.method_51433(mc.field_1772, label, drawX + 1, scaledY + 1, 0x40000000, false);
            gui.method_51433(mc.field_1772, label, drawX, scaledY, labelColor, false);

            // Draw segmented bar next to the label
            int pipStartX = drawX + labelWidth + 3;
            int pipY = scaledY + 2;
            int pipHeight = 5;

            for (int i = 0; i < maxPips; i++) {
                int pipX = pipStartX + i * (pipWidth + pipGap);
                // Pips fill up to the absolute stage, so any magnitude of 6 or more shows a full
                // bar. The sign only chooses green or red.
                boolean filled = i < absVal;

                if (filled) {
                    gui.method_25294(pipX, pipY, pipX + pipWidth, pipY + pipHeight, pipFilledColor);
                    int highlightColor = isPositive ? 0x4000FF00 : 0x40FF0000;
                    highlightColor = BattleOpacityHelper.applyOpacity(highlightColor, opacity);
                    gui.method_25294(pipX, pipY, pipX + pipWidth, pipY + 1, highlightColor);
                } else {
                    gui.method_25294(pipX, pipY, pipX + pipWidth, pipY + pipHeight, pipEmptyColor);
                }
            }
            lineY += lineSpacing;
        }

        gui.method_51448().method_22909();
        // The height is the number of non-zero lines times the line spacing. It is 9 px per line
        // normally and 7 px in compact mode.
        return lineY - y;
    }

    /**
     * Abbreviates stat keys to canonical compact labels.
     */
    private static String abbreviateStatKey(String raw) {
        if (raw == null) return "";
        // Matching ignores surrounding whitespace and case. An unrecognised key is returned
        // trimmed but otherwise unchanged, and a null key gives an empty label.
        String s = raw.trim();
        if (s.isEmpty()) return s;
        String upper = s.toUpperCase(java.util.Locale.ROOT);

        // Already-compact keys coming from our pipeline
        switch (upper) {
            case "ATK":
            case "DEF":
            case "SPE":
            case "ACC":
            case "EVA":
            case "CRIT": return upper;
            case "SP.ATK":
            case "SP.AT":
            case "SPATK":
            case "SPA": return "SP.ATK";
            case "SP. DEF":
            case "SP.DEF":
            case "SPDEF":
            case "SPD": return "SP.DEF";
            default:
                // fall through to heuristic mapping
                break;
        }

        // Heuristic mapping
        String lower = s.toLowerCase(java.util.Locale.ROOT);
        // Checks run in order, so the "special" and "sp" cases must stay ahead of the plain
        // "attack" and "def" checks. Otherwise "special_attack" would become ATK.
        if (lower.contains("special") && lower.contains("attack")) return "SP.ATK";
        if (lower.contains("special") && lower.contains("def")) return "SP.DEF";
        if (lower.contains("sp") && (lower.contains("atk") || lower.contains("attack"))) return "SP.ATK";
        if (lower.contains("sp") && (lower.contains("def") || lower.contains("defense") || lower.contains("defence"))) return "SP.DEF";
        if (lower.contains("attack")) return "ATK";
        if (lower.contains("defense") || lower.contains("defence")) return "DEF";
        if (lower.contains("speed")) return "SPE";
        if (lower.contains("accuracy") || lower.contains("acc")) return "ACC";
        if (lower.contains("evasion") || lower.contains("evasiveness") || lower.contains("eva")) return "EVA";
        if (lower.contains("crit")) return "CRIT";

        // Spanish stat names
        if (lower.contains("ataque") && !lower.contains("especial")) return "ATK";
        if (lower.contains("defensa") && !lower.contains("especial")) return "DEF";
        if (lower.contains("especial") && lower.contains("ataque")) return "SP.ATK";
        if (lower.contains("especial") && lower.contains("defensa")) return "SP.DEF";
        if (lower.contains("velocidad")) return "SPE";
        if (lower.contains("precisi")) return "ACC"; // precisión
        if (lower.contains("evasi")) return "EVA";  // evasión
        if (lower.contains("cr\0edt") || lower.contains("crit")) return "CRIT";

        // Fallback to original string if unknown
        return s;
    }

    
    /**
     * Render field effect overlays (colored tint) and turn counters on a Pokemon's portrait
     * In compact mode (Doubles/Triples), text is rendered below the HUD tiles instead.
     */
    private static void renderScreenOverlays(class_332 gui, class_310 mc,
                                              Map<String, Integer> screens, int x, int y, int width, int height,
                                              boolean alignRight, float opacity, int numTypes, int typeIconsY, int screenWidth, boolean isCompact, int totalSlots) {
        if (screens == null || screens.isEmpty()) return;
        
        // Collect all active effects
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        
        for (Map.Entry<String, Integer> entry : screens.entrySet()) {
            Integer turns = entry.getValue();
            // Effects with null or non-positive turns are skipped entirely, so they add neither a
            // tint nor a label.
            if (turns == null || turns <= 0) continue;
            
            String screenName = entry.getKey();
            int baseColor = getScreenColor(screenName);
            
            // Draw semi-transparent colored overlay across the portrait (only in standard mode)
            if (!isCompact) {
                // Only the RGB channels of the effect colour are kept. Alpha is rebuilt as 0x60
                // scaled by the configured opacity, so opacity 0.5 gives alpha 48 (0x30). Several
                // active screens stack their tints on the same rectangle.
                int r = (baseColor >> 16) & 0xFF;
                int g = (baseColor >> 8) & 0xFF;
                int b = baseColor & 0xFF;
                
                int baseAlpha = 0x60; // ~37% opacity base
                int alpha = (int)(baseAlpha * opacity);
                int overlayColor = (alpha << 24) | (r << 16) | (g << 8) | b;
                
                gui.method_25294(x, y, x + width, y + height, overlayColor);
            }
            
            // Collect text label
            String abbrev = getScreenAbbrev(screenName);
            labels.add(abbrev + ":" + turns);
            colors.add(baseColor);
        }
        
        if (labels.isEmpty()) return;
        
        // Draw text
        gui.method_51448().method_22903();
        gui.method_51448().method_46416(0.0F, 0.0F, 100.0F);
        
        if (isCompact) {
            // Compact mode: below the last portrait, aligned to the screen edge
            float scale = 0.7f;
            gui.method_51448().method_22905(scale, scale, 1.0F);
            
            // Combine all labels into one string for easier positioning
            StringBuilder combined = new StringBuilder();
            for (int i = 0; i < labels.size(); i++) {
                if (i > 0) combined.append(" ");
                combined.append(labels.get(i));
            }
            String labelText = combined.toString();
            
            int textWidth = mc.field_1772.method_1727(labelText);
            
            // This is the bottom of the last compact tile. With two slots it is 10 + 30 + 35 = 75,
            // which at scale 0.7 becomes a text y of (int)107.1 = 107.
            int bottomPortraitY = 10 + (totalSlots - 1) * 30 + 35; // Portrait Y + Portrait Height
            
            int textX, textY;
            if (alignRight) {
                // Right aligned, 10px from the screen edge
                int screenX = screenWidth - 10;
                // The right edge is converted to scaled units first, and the text width is then
                // subtracted in the same units. This keeps the line ending 10 px from the screen
                // edge.
                textX = (int)(screenX / scale) - textWidth;
                textY = (int)(bottomPortraitY / scale);
            } else {
                // Left aligned, 10px from the screen edge
                textX = (int)(10.0f / scale);
                textY = (int)(bottomPortraitY / scale);
            }
            
            // Use the first label color in compact mode
            int textColor = BattleOpacityHelper.applyOpacity(colors.get(0), opacity);
            gui.method_51433(mc.field_1772, labelText, textX, textY, textColor, true);
        } else {
            // Standard mode: next to the type icons
            int textY = typeIconsY + (TYPE_ICON_SIZE - 9) / 2;
            // Two type icons take 14 + 14 + 1 = 29 px. On the player side the text then starts at
            // 12 + 29 + 3 = 44.
            int typeIconsWidth = (numTypes * TYPE_ICON_SIZE) + ((numTypes - 1) * TYPE_ICON_SPACING);
            int gap = 3;
            
            // The total width, including the space between labels, must match the advance used in
            // the drawing loop below. Otherwise right-aligned text ends away from the icons.
            int totalWidth = 0;
            for (int i = 0; i < labels.size(); i++) {
                if (i > 0) totalWidth += mc.field_1772.method_1727(" ");
                totalWidth += mc.field_1772.method_1727(labels.get(i));
            }
            
            int textX;
            if (alignRight) {
                // Right-aligned: to the left of the type icons, which end 15px from the screen edge
                int typeIconsRightEdge = screenWidth - 15; 
                int typeIconsLeftEdge = typeIconsRightEdge - typeIconsWidth;
                textX = typeIconsLeftEdge - totalWidth - gap;
            } else {
                // Left-aligned: to the right of the type icons
                textX = TYPE_ICON_BASE_X_PLAYER + typeIconsWidth + gap;
            }
            
            int currentX = textX;
            // Labels are drawn one at a time so each can use its own effect colour.
            for (int i = 0; i < labels.size(); i++) {
                if (i > 0) {
                    currentX += mc.field_1772.method_1727(" ");
                }
                
                String label = labels.get(i);
                int textColor = BattleOpacityHelper.applyOpacity(colors.get(i), opacity);
                
                gui.method_51433(mc.field_1772, label, currentX, textY, textColor, true);
                currentX += mc.field_1772.method_1727(label);
            }
        }
        
        gui.method_51448().method_22909();
    }

    // Backwards compatible signature – assume only one Pokémon on field if not specified
    private static void renderScreenOverlays(class_332 gui, class_310 mc,
                                              Map<String, Integer> screens, int x, int y, int width, int height,
                                              boolean alignRight, float opacity, int numTypes, int typeIconsY, int screenWidth) {
        renderScreenOverlays(gui, mc, screens, x, y, width, height, alignRight, opacity, numTypes, typeIconsY, screenWidth, false, 1);
    }
    
    /**
     * Get abbreviated form for screen name (e.g., "Light Screen" -> "LS")
     */
    private static String getScreenAbbrev(String screen) {
        // Names must match exactly and are case-sensitive. Any other name is shown as it is, and
        // getScreenColor gives it white.
        return switch (screen) {
            case "Light Screen" -> "LS";
            case "Reflect" -> "Ref";
            case "Aurora Veil" -> "AV";
            case "Safeguard" -> "SG";
            case "Mist" -> "Mst";
            case "Lucky Chant" -> "LC";
            default -> screen;
        };
    }
    
    /**
     * Get the number of types to display for a Pokemon.
     * Terastallized Pokemon show 1 type (the tera type).
     * Soaked or type-changed Pokemon show 1 type.
     * An added type takes one extra slot in every case except Terastallization.
     */
    private static int getTypeCount(ClientBattlePokemon pokemon) {
        if (pokemon == null) return 1;
        // These lookups take only the species name, not the side.
        String pokemonName = pokemon.getSpecies().getName();
        String addedType = BattleMessageSubscriber.getAddedType(pokemonName);
        boolean hasAddedType = addedType != null && !addedType.isEmpty();

        // Terastallized Pokemon only show 1 type (the Tera type)
        if (BattleMessageSubscriber.isTerastallized(pokemonName)) {
            return 1;
        }

        // Soaked Pokemon become pure type (but added types can be added after)
        if (BattleMessageSubscriber.isSoaked(pokemonName)) {
            return hasAddedType ? 2 : 1;
        }

        // Check for transformation
        String transformedType = BattleMessageSubscriber.getTransformedType(pokemonName);
        if (transformedType != null && !transformedType.isEmpty()) {
            return hasAddedType ? 2 : 1;
        }

        int baseCount;
        try {
            // Count normally (dual types return 2, single-types return 1)
            Iterable<ElementalType> types = pokemon.getSpecies().getTypes();
            baseCount = 1;
            if (types != null) {
                int count = 0;
                for (ElementalType ignored : types) { count++; }
                baseCount = count > 0 ? count : 1;
            }
        } catch (Exception ignored) {
            // Fallback to 1 if types are somehow unavailable
            return hasAddedType ? 2 : 1;
        }

        // An added type gets its own extra icon slot
        return hasAddedType ? baseCount + 1 : baseCount;
    }
    
    /**
     * Get the color for a screen type
     */
    private static int getScreenColor(String screen) {
        return switch (screen) {
            case "Light Screen" -> COLOR_SCREEN_LIGHT;    // Yellow
            case "Reflect" -> COLOR_SCREEN_REFLECT;       // Pink
            case "Aurora Veil" -> COLOR_SCREEN_VEIL;      // Aqua
            case "Safeguard" -> COLOR_SCREEN_SAFEGUARD;   // Green
            case "Mist" -> COLOR_SCREEN_MIST;             // Light blue
            case "Lucky Chant" -> COLOR_SCREEN_LUCKY_CHANT; // Gold
            default -> 0xFFFFFFFF;
        };
    }
    
    /**
     * Render all volatile status icons for a Pokemon using actual icon textures
     */
    private static void renderVolatileStatus(class_332 gui, class_310 mc,
                                              String speciesName, int x, int y, boolean alignRight, float opacity, String side) {
        float scale = 1.5f;
        int symbolSpacing = 2; // Spacing between icons
        // Icons that carry a turn counter reserve 26 px instead of 18, which leaves room for the
        // number.
        int iconWithTurnsWidth = 26; // Icon plus its turn counter
        int iconOnlyWidth = ICON_SIZE + symbolSpacing; // 16px icon + spacing
        // The offset grows with each icon drawn, so the icons pack side by side in the fixed order
        // below. Right alignment grows leftward from x, so the first icon ends at x.
        int offset = 0;
        
        // Aqua Ring icon first - most distinct
        if (BattleMessageSubscriber.hasAquaRing(side, speciesName)) {
            int drawX = alignRight ? (x - offset - ICON_SIZE) : (x + offset);
            renderIcon(gui, AQUA_RING_ICON, drawX, y, ICON_SIZE, opacity);
            offset += iconOnlyWidth;
        }
        
        // Ingrain icon
        if (BattleMessageSubscriber.isIngrained(side, speciesName)) {
            int drawX = alignRight ? (x - offset - ICON_SIZE) : (x + offset);
            renderIcon(gui, INGRAIN_ICON, drawX, y, ICON_SIZE, opacity);
            offset += iconOnlyWidth;
        }
        
        // Substitute icon
        if (BattleMessageSubscriber.hasSubstitute(side, speciesName)) {
            int drawX = alignRight ? (x - offset - ICON_SIZE) : (x + offset);
            renderIcon(gui, SUBSTITUTE_ICON, drawX, y, ICON_SIZE, opacity);
            offset += iconOnlyWidth;
        }
        
        // Leech Seed icon
        if (BattleMessageSubscriber.isLeechSeeded(side, speciesName)) {
            int drawX = alignRight ? (x - offset - ICON_SIZE) : (x + offset);
            renderIcon(gui, LEECH_SEED_ICON, drawX, y, ICON_SIZE, opacity);
            offset += iconOnlyWidth;
        }
        
        // Tailwind icon (shows over Pokemon on that side)
        int tailwindTurns = BattleMessageSubscriber.getTailwindTurns(side);
        if (tailwindTurns > 0) {
            int drawX = alignRight ? (x - offset - ICON_SIZE) : (x + offset);
            renderIcon(gui, TAILWIND_ICON, drawX, y, ICON_SIZE, opacity);
            // Render turn count next to the icon
            int textColor = BattleOpacityHelper.applyOpacity(COLOR_TAILWIND, opacity);
            // On the right-aligned side the counter goes 8 px to the left of the icon, and on the
            // left side it goes 1 px to the right of it.
            int textX = alignRight ? (drawX - 8) : (drawX + ICON_SIZE + 1);
            String turnText = String.valueOf(tailwindTurns);
            gui.method_51433(mc.field_1772, turnText, textX, y + 4, textColor, true);
            offset += iconWithTurnsWidth;
        }
        
        // Grounded icon (Smack Down) or ungrounded icon with turn counter
        // Don't show grounded if Ingrain is active - Ingrain already shows its own grounding
        boolean isSmackDownGrounded = BattleMessageSubscriber.isSmackDownGrounded(side, speciesName);
        int ungroundedTurns = BattleMessageSubscriber.getUngroundedTurns(side, speciesName);
        // Grounded and ungrounded never both show, and grounded takes priority. When Ingrain is
        // active the grounded icon is hidden, so the ungrounded branch can still draw if its turns
        // are positive.
        boolean showGroundedIcon = isSmackDownGrounded && !BattleMessageSubscriber.isIngrained(side, speciesName);
        
        if (showGroundedIcon) {
            int drawX = alignRight ? (x - offset - ICON_SIZE) : (x + offset);
            renderIcon(gui, GROUNDED_ICON, drawX, y, ICON_SIZE, opacity);
            offset += iconOnlyWidth;
        } else if (ungroundedTurns > 0) {
            int drawX = alignRight ? (x - offset - ICON_SIZE) : (x + offset);
            renderIcon(gui, UNGROUNDED_ICON, drawX, y, ICON_SIZE, opacity);
            // Render turn count next to the icon
            int textColor = BattleOpacityHelper.applyOpacity(COLOR_UNGROUNDED, opacity);
            int textX = alignRight ? (drawX - 8) : (drawX + ICON_SIZE + 1);
            String turnText = String.valueOf(ungroundedTurns);
            gui.method_51433(mc.field_1772, turnText, textX, y + 4, textColor, true);
            offset += iconWithTurnsWidth;
        }
        
        // Embargo icon with turn counter
        int embargoTurns = BattleMessageSubscriber.getEmbargoTurns(side, speciesName);
        if (embargoTurns > 0) {
            int drawX = alignRight ? (x - offset - ICON_SIZE) : (x + offset);
            renderIcon(gui, EMBARGO_ICON, drawX, y, ICON_SIZE, opacity);
            // Render turn count next to the icon
            int textColor = BattleOpacityHelper.applyOpacity(COLOR_EMBARGO, opacity);
            int textX = alignRight ? (drawX - 8) : (drawX + ICON_SIZE + 1);
            String turnText = String.valueOf(embargoTurns);
            gui.method_51433(mc.field_1772, turnText, textX, y + 4, textColor, true);
            offset += iconWithTurnsWidth;
        }
        
        // Heal Block icon with turn counter
        int healBlockTurns = BattleMessageSubscriber.getHealBlockTurns(side, speciesName);
        if (healBlockTurns > 0) {
            int drawX = alignRight ? (x - offset - ICON_SIZE) : (x + offset);
            renderIcon(gui, HEAL_BLOCK_ICON, drawX, y, ICON_SIZE, opacity);
            // Render turn count next to the icon
            int textColor = BattleOpacityHelper.applyOpacity(COLOR_HEAL_BLOCK, opacity);
            int textX = alignRight ? (drawX - 8) : (drawX + ICON_SIZE + 1);
            String turnText = String.valueOf(healBlockTurns);
            gui.method_51433(mc.field_1772, turnText, textX, y + 4, textColor, true);
            offset += iconWithTurnsWidth;
        }
        
        // Confusion icon
        if (BattleMessageSubscriber.isConfused(side, speciesName)) {
            int drawX = alignRight ? (x - offset - ICON_SIZE) : (x + offset);
            renderIcon(gui, CONFUSION_ICON, drawX, y, ICON_SIZE, opacity);
            offset += iconOnlyWidth;
        }
        
        // Identified icon (for Foresight/Odor Sleuth/etc)
        if (BattleMessageSubscriber.isIdentified(side, speciesName)) {
            int drawX = alignRight ? (x - offset - ICON_SIZE) : (x + offset);
            renderIcon(gui, IDENTIFIED_ICON, drawX, y, ICON_SIZE, opacity);
            offset += iconOnlyWidth;
        }
    }
    
    /**
     * Render all volatile status - backwards compatible
     */
    private static void renderVolatileStatus(class_332 gui, class_310 mc,
                                              String speciesName, int x, int y, boolean alignRight, float opacity) {
        // Derive the side from the alignment if not specified
        renderVolatileStatus(gui, mc, speciesName, x, y, alignRight, opacity, alignRight ? "opponent" : "player");
    }
    
    /**
     * Render a single scaled symbol with a drop shadow
     */
    private static void renderSingleSymbol(class_332 gui, class_310 mc, String symbol, int color, int x, int y, float scale, float opacity) {
        gui.method_51448().method_22903();
        gui.method_51448().method_46416(x, y, 0.0F);
        gui.method_51448().method_22905(scale, scale, 1.0F);
        
        int finalColor = BattleOpacityHelper.applyOpacity(color, opacity);
        
        gui.method_51433(mc.field_1772, symbol, 0, 0, finalColor, true);
        
        gui.method_51448().method_22909();
    }
    
    /**
     * Render an icon from a texture identifier.
     */
    private static void renderIcon(class_332 gui, class_2960 texture, int x, int y, int size, float opacity) {
        gui.method_51448().method_22903();
        // Icons are drawn at z 100 so they stay above the battle tiles.
        gui.method_51448().method_46416(0.0F, 0.0F, 100.0F);
        
        // Opacity as an ARGB color (format: 0xAARRGGBB)
        int alpha = (int)(255 * opacity);
        int color = (alpha << 24) | 0x00FFFFFF;
        
        // Set shader color for the texture
        gui.method_51422(1.0F, 1.0F, 1.0F, opacity);
        
        // The size is passed as both the drawn size and the texture size, so the entire texture is
        // drawn at size by size pixels.
        gui.method_25290(texture, x, y, 0.0F, 0.0F, size, size, size, size);
        
        gui.method_51422(1.0F, 1.0F, 1.0F, 1.0F);
        gui.method_51448().method_22909();
    }
    
    /**
     * Calculate number of stat lines to render
     */
    private static int getStatLinesCount(Map<String, Integer> stats) {
        if (stats == null) return 0;
        return (int) stats.values().stream()
                .filter(v -> v != null && v != 0)
                .count();
    }
    
    /**
     * Calculate minimum speed for a Pokemon at a given level
     * @param baseSpeed The base speed stat from the species
     * @param level The Pokemon's level
     * @return Minimum speed (0 IVs, 0 EVs) with nature penalty (-10%)
     */
    private static int calculateMinSpeed(int baseSpeed, int level) {
        int iv = 0; 
        int ev = 0;
        
        // Integer math multiplies by level before dividing by 100, so the fraction is dropped only
        // once. Base 100 at level 50 gives (200*50/100)+5 = 105, then floor(105*0.9) = 94.
        int rawStat = ((2 * baseSpeed + iv + ev) * level / 100) + 5;
        // Minimum: -10% nature penalty
        return (int) Math.floor(rawStat * 0.9);
    }
    
    /**
     * Calculate maximum speed for a Pokemon at a given level
     * @param baseSpeed The base speed stat from the species
     * @param level The Pokemon's level
     * @return Maximum speed (max IVs and EVs) with nature boost (+10%)
     */
    private static int calculateMaxSpeed(int baseSpeed, int level) {
        // Use max IV and EV for the upper bound
        int iv = 31;  // Max IV
        int ev = 63;  // 252 EVs / 4
        
        // Base 100 at level 50 gives (200+31+63)*50/100 = 147, plus 5 is 152, then floor(152*1.1)
        // = 167. The range for that case is 94-167 before stages and Tailwind.
        int rawStat = ((2 * baseSpeed + iv + ev) * level / 100) + 5;
        // Maximum: +10% nature boost
        return (int) Math.floor(rawStat * 1.1);
    }
    
    /**
     * Apply stat stage multiplier to a stat value
     * @param speed The base speed stat
     * @param stage The stat stage (-6 to +6)
     * @return The adjusted speed value
     */
    private static int applyStatStage(int speed, int stage) {
        // Multiplier is (2+stage)/2 when raised and 2/(2-stage) when lowered, with the multiply
        // done before the integer divide. Speed 100 at +2 gives 100*4/2 = 200, and at -2 gives
        // 100*2/4 = 50. A stage of 0 returns the value unchanged.
        if (stage == 0) return speed;
        if (stage > 0) {
            // Positive stages: (2 + stage) / 2
            return (speed * (2 + stage)) / 2;
        } else {
            // Negative stages: 2 / (2 - stage)
            return (speed * 2) / (2 - stage);
        }
    }
    
    /**
     * Render the possible speed range (min/max) for a Pokemon
     */
    private static void renderSpeedRange(class_332 gui, class_310 mc,
                                          ClientBattlePokemon pokemon, int x, int y, boolean alignRight,
                                          float opacity, String side, int screenWidth) {
        try {
            // Get base speed stat using Java reflection to avoid Kotlin getter name issues
            int baseSpeed = 0;
            int level = pokemon.getLevel();
            
            try {
                // Get base stats from the Pokemon's species using reflection
                Object species = pokemon.getSpecies();
                if (species != null) {
                    // Base stats are reached by reflection, so any lookup or cast failure lands in
                    // the catch and leaves baseSpeed at 0.
                    Method getBaseStats = species.getClass().getMethod("getBaseStats");
                    Object baseStats = getBaseStats.invoke(species);
                    if (baseStats instanceof Map) {
                        @SuppressWarnings("unchecked")
                        Map<Object, Integer> statsMap = (Map<Object, Integer>) baseStats;
                        // Find speed stat
                        for (Map.Entry<Object, Integer> entry : statsMap.entrySet()) {
                            String statName = entry.getKey().toString().toLowerCase();
                            // The first key containing "speed", or equal to "spe", wins. The value
                            // is unboxed, so a null entry throws and is caught by the outer
                            // handler.
                            if (statName.contains("speed") || statName.equals("spe")) {
                                baseSpeed = entry.getValue();
                                break;
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                CobblemonBattleInfoClient.debug("[StatStageRenderer] Failed to get base speed: {}", e.getMessage());
            }
            
            // A zero base speed means the lookup failed or found no speed key, so nothing is drawn
            // for this Pokémon.
            if (baseSpeed <= 0) return;
            
            // Calculate the possible speed range
            int minSpeed = calculateMinSpeed(baseSpeed, level);
            int maxSpeed = calculateMaxSpeed(baseSpeed, level);
            
            // Apply stat stage modifiers from battle tracking
            String pokemonName = pokemon.getSpecies().getName().toLowerCase();
            int speedStage = BattleMessageSubscriber.getStatStage(side, pokemonName, "speed");
            // The stage is applied to both bounds before Tailwind doubles them. For example, 94 at
            // +1 becomes 94*3/2 = 141, and Tailwind then makes it 282.
            if (speedStage != 0) {
                minSpeed = applyStatStage(minSpeed, speedStage);
                maxSpeed = applyStatStage(maxSpeed, speedStage);
            }
            
            // Apply Tailwind (double speed)
            int tailwindTurns = BattleMessageSubscriber.getTailwindTurns(side);
            if (tailwindTurns > 0) {
                minSpeed *= 2;
                maxSpeed *= 2;
            }
            
            
            // Render with opacity
            String label = "SPD ";
            String numbers = minSpeed + "-" + maxSpeed;
            String fullText = label + numbers;
            
            float scale = 0.75f;
            // Width is measured in unscaled font units and converted to screen pixels so the
            // background panel matches the 0.75-scaled text.
            int textWidth = (int)(mc.field_1772.method_1727(fullText) * scale);
            int textHeight = (int)(9 * scale);
            
            int paddingH = 2;
            int paddingV = 1;
            int panelWidth = textWidth + (paddingH * 2);
            int panelHeight = textHeight + (paddingV * 2);
            
            // Label color is light blue
            int labelColor = BattleOpacityHelper.applyOpacity(0xFF88CCFF, opacity);
            
            // Color based on stat stage (green for buff, red for drop, cyan for normal)
            int numberColor;
            if (speedStage > 0) {
                numberColor = BattleOpacityHelper.applyOpacity(COLOR_POSITIVE, opacity);
            } else if (speedStage < 0) {
                numberColor = BattleOpacityHelper.applyOpacity(COLOR_NEGATIVE, opacity);
            } else {
                numberColor = BattleOpacityHelper.applyOpacity(0xFF66FFFF, opacity);
            }
            
            int bgColor = BattleOpacityHelper.applyOpacity(0xCC1A2A3A, opacity);
            int borderTop = BattleOpacityHelper.applyOpacity(0x6688CCFF, opacity);
            int borderBottom = BattleOpacityHelper.applyOpacity(0x33446688, opacity);
            
            int panelX = x - paddingH;
            int panelY = y - paddingV;
            
            // The panel extends by the padding on every side of the text. The top and left edges
            // take the lighter border, and the bottom and right edges take the darker one.
            gui.method_25294(panelX, panelY, panelX + panelWidth, panelY + panelHeight, bgColor);
            gui.method_25294(panelX, panelY, panelX + panelWidth, panelY + 1, borderTop);
            gui.method_25294(panelX, panelY + panelHeight - 1, panelX + panelWidth, panelY + panelHeight, borderBottom);
            gui.method_25294(panelX, panelY, panelX + 1, panelY + panelHeight, borderTop);
            gui.method_25294(panelX + panelWidth - 1, panelY, panelX + panelWidth, panelY + panelHeight, borderBottom);

            
            // Render the text with scaling
            gui.method_51448().method_22903();
            // The translation to (x, y) happens before scaling, so x and y stay in screen pixels.
            // Z 200 draws the text above the panel and above the z-100 layers.
            gui.method_51448().method_46416(x, y, 200.0F); // Higher Z to ensure visibility
            gui.method_51448().method_22905(scale, scale, 1.0F);
            
            gui.method_51433(mc.field_1772, label, 0, 0, labelColor, true);
            // This width is in unscaled units because the text is drawn inside the scaled matrix,
            // so the numbers start right after "SPD ".
            int labelWidth = mc.field_1772.method_1727(label);
            gui.method_51433(mc.field_1772, numbers, labelWidth, 0, numberColor, true);
            
            gui.method_51448().method_22909();
        } catch (Throwable t) {
            // Log the error for debugging
            CobblemonBattleInfoClient.debug("[StatStageRenderer] Error rendering speed range: {}", t.getMessage());
        }
    }
}
