/*
 * Draws a hover panel over the battle HUD that lists which attacking types hit the hovered Pokemon
 * for four or two times damage and which do nothing, plus its nonzero stat stages in doubles or
 * triples. The HUD callback that init registers runs each frame: renderWeaknessTooltip reads the
 * current client battle and cursor, works out each active Pokemon tile's screen rectangle, and on
 * the first tile under the cursor resolves that Pokemon's types and passes them to
 * renderWeaknessPanel. Types come first from an optional randomizer mod through reflection, then
 * from TypeIconRenderer, then from the Pokemon itself. The panel sizes itself from its rows, then
 * draws a framed box, icon rows cut from the type sprite sheet and the stat lines.
 */
package name.modid.client;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattleActor;
import com.cobblemon.mod.common.client.battle.ClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattleSide;
import com.mojang.blaze3d.systems.RenderSystem;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import name.modid.CobblemonBattleInfoClient;
import name.modid.platform.Services;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

public class WeaknessTooltipRenderer {

    // Pokemon panel dimensions
    private static final int TILE_WIDTH = 140;
    /**
     * Compact sizes apply when the format has more than one Pokemon per side. Normal rows are
     * spaced 40 apart, equal to TILE_HEIGHT, so stacked tiles touch. Compact rows are spaced 30
     * apart with 28-high tiles, which leaves a 2-pixel gap.
     */
    private static final int COMPACT_TILE_WIDTH = 128;
    private static final int TILE_HEIGHT = 40;
    private static final int COMPACT_TILE_HEIGHT = 28;
    private static final int HORIZONTAL_INSET = 12;
    private static final int VERTICAL_INSET = 10;
    private static final int HORIZONTAL_SPACING = 4;
    private static final int VERTICAL_SPACING = 40;
    private static final int COMPACT_VERTICAL_SPACING = 30;

    // Type icon rendering
    private static final class_2960 TYPE_SPRITE_SHEET =
        class_2960.method_60654("cobblemon:textures/gui/types.png");
    /**
     * Each icon on the sheet is a 36-pixel square, laid side by side in TYPE_ORDER order. A type's
     * horizontal offset is therefore its index times 36, and the 648-wide sheet holds 18 icons.
     * Icons are scaled down to DISPLAY_ICON_SIZE when drawn.
     */
    private static final int ICON_SIZE = 36;
    private static final int SPRITE_SHEET_WIDTH = 648;  // 36 * 18 types
    private static final int DISPLAY_ICON_SIZE = 10;  // Smaller size for display

    // Type order (same as sprite sheet)
    private static final String[] TYPE_ORDER = {
        "normal", "fire", "water", "grass", "electric", "ice",
        "fighting", "poison", "ground", "flying", "psychic", "bug",
        "rock", "ghost", "dragon", "dark", "steel", "fairy"
    };

    // Type colors for border tinting
    private static final Map<String, Integer> TYPE_COLORS = new HashMap<>();
    static {
        // Keys are lower case to match the lower-cased names getPokemonTypes returns. Only the
        // first defender type picks the border color, and any name not listed here falls back to
        // gray.
        TYPE_COLORS.put("normal", 0xFFA8A878);
        TYPE_COLORS.put("fire", 0xFFF08030);
        TYPE_COLORS.put("water", 0xFF6890F0);
        TYPE_COLORS.put("electric", 0xFFF8D030);
        TYPE_COLORS.put("grass", 0xFF78C850);
        TYPE_COLORS.put("ice", 0xFF98D8D8);
        TYPE_COLORS.put("fighting", 0xFFC03028);
        TYPE_COLORS.put("poison", 0xFFA040A0);
        TYPE_COLORS.put("ground", 0xFFE0C068);
        TYPE_COLORS.put("flying", 0xFFA890F0);
        TYPE_COLORS.put("psychic", 0xFFF85888);
        TYPE_COLORS.put("bug", 0xFFA8B820);
        TYPE_COLORS.put("rock", 0xFFB8A038);
        TYPE_COLORS.put("ghost", 0xFF705898);
        TYPE_COLORS.put("dragon", 0xFF7038F8);
        TYPE_COLORS.put("dark", 0xFF705848);
        TYPE_COLORS.put("steel", 0xFFB8B8D0);
        TYPE_COLORS.put("fairy", 0xFFEE99AC);
    }

    /**
     * Registers the per-frame callback only when Cobblemon is loaded, since the callback reads
     * Cobblemon battle classes every frame.
     */
    public static void init() {
        if (!Services.PLATFORM.isModLoaded("cobblemon")) {
            return;
        }

        // Any exception from the tooltip is swallowed inside the callback, so a failed frame does
        // not stop the rest of the HUD from drawing.
        Services.EVENTS.registerHudRender((guiGraphics, tickDelta) -> {
            try {
                renderWeaknessTooltip(guiGraphics);
            } catch (Throwable ignored) {
                // Avoid breaking HUD rendering
            }
        });

        CobblemonBattleInfoClient.debug("Weakness tooltip renderer initialized");
    }

    /**
     * Finds at most one hovered tile per frame and returns right after drawing its panel. Player
     * tiles are tested before opponent tiles, so where rectangles overlap the player's Pokemon
     * wins.
     */
    private static void renderWeaknessTooltip(class_332 gui) {
        if (!BattleExtrasConfig.isWeaknessTooltipEnabled()) {
            return;
        }

        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        if (battle == null) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1729.method_1613()) return; // Skip while the mouse is grabbed by the game

        int screenWidth = mc.method_22683().method_4486();
        
        // Get mouse position in GUI coordinates
        double mouseX = mc.field_1729.method_1603() * mc.method_22683().method_4486() / mc.method_22683().method_4480();
        // Converts the raw cursor position to scaled GUI coordinates by multiplying by the ratio
        // of scaled to real window size. For example, a raw x of 800 in a 1920-wide window scaled
        // to 960 becomes 400.
        double mouseY = mc.field_1729.method_1604() * mc.method_22683().method_4502() / mc.method_22683().method_4507();

        ClientBattleSide playerSide = BattleSideHelper.getPlayerSide(battle);
        ClientBattleSide opponentSide = BattleSideHelper.getOpponentSide(battle);

        boolean isCompact = battle.getBattleFormat().getBattleType().getPokemonPerSide() > 1;

        // Count total opponent Pokemon
        int totalOpponentPokemon = 0;
        // The opponent count drives the mirrored opponent layout below, where the first slot is
        // placed at the bottom of the stack.
        for (ActiveClientBattlePokemon pokemon : opponentSide.getActiveClientBattlePokemon()) {
            totalOpponentPokemon++;
        }

        // Count total player Pokemon (for 1v1 check)
        int totalPlayerPokemon = 0;
        for (ActiveClientBattlePokemon pokemon : playerSide.getActiveClientBattlePokemon()) {
            totalPlayerPokemon++;
        }

        // Check player tiles first (compact battles or a single active player Pokemon)
        if (isCompact || totalPlayerPokemon == 1) {
            // Player tiles sit at the left inset and stack downward by slot, so in a compact
            // battle slot 0 spans y 10 to 38 and slot 1 spans y 40 to 68. Entries with no battle
            // Pokemon are skipped without taking a slot.
            int playerSlot = 0;
            for (ClientBattleActor actor : playerSide.getActors()) {
                for (ActiveClientBattlePokemon activePokemon : actor.getActivePokemon()) {
                    ClientBattlePokemon battlePokemon = activePokemon.getBattlePokemon();
                    if (battlePokemon == null) continue;

                    int tileWidth = isCompact ? COMPACT_TILE_WIDTH : TILE_WIDTH;
                    int tileHeight = isCompact ? COMPACT_TILE_HEIGHT : TILE_HEIGHT;
                    float x = HORIZONTAL_INSET;
                    int y = VERTICAL_INSET + playerSlot * (isCompact ? COMPACT_VERTICAL_SPACING : VERTICAL_SPACING);

                    // Bounds are inclusive on all four edges, so a cursor exactly on a tile border
                    // counts as hovering.
                    if (mouseX >= x && mouseX <= x + tileWidth &&
                        mouseY >= y && mouseY <= y + tileHeight) {
                        // Found player hovered Pokemon
                        String pokemonName = battlePokemon.getSpecies().getName();
                        List<String> types = getPokemonTypes(battlePokemon, pokemonName, "player");
                        renderWeaknessPanel(gui, (int) mouseX, (int) mouseY, types, pokemonName, "player");
                        return;
                    }
                    playerSlot++;
                }
            }
        }

        // If Battle Info Panel is enabled, disable weakness tooltip on opponent tiles
        if (BattleExtrasConfig.isBattleInfoPanelEnabled()) {
            // Only the opponent check is switched off by this setting; player tiles above still
            // show the tooltip.
            return;
        }

        // Check opponent tiles
        int opponentSlot = 0;
        for (ClientBattleActor actor : opponentSide.getActors()) {
            for (ActiveClientBattlePokemon activePokemon : actor.getActivePokemon()) {
                ClientBattlePokemon battlePokemon = activePokemon.getBattlePokemon();
                if (battlePokemon == null) continue;

                int tileWidth = isCompact ? COMPACT_TILE_WIDTH : TILE_WIDTH;
                int tileHeight = isCompact ? COMPACT_TILE_HEIGHT : TILE_HEIGHT;

                int slotCount = battle.getBattleFormat().getBattleType().getSlotsPerActor();
                // Opponent tiles hug the right edge, and each slot nearer the top shifts left by
                // HORIZONTAL_SPACING. With a 480-wide screen, two compact opponents and two slots
                // per actor, slot 0 gets x 480-12-0-128=340 and y 10+1*30=40, while slot 1 gets x
                // 480-12-4-128=336 and y 10.
                float x = screenWidth - HORIZONTAL_INSET - (slotCount - (totalOpponentPokemon - opponentSlot - 1) - 1) * HORIZONTAL_SPACING - tileWidth;
                int y = VERTICAL_INSET + (totalOpponentPokemon - opponentSlot - 1) * (isCompact ? COMPACT_VERTICAL_SPACING : VERTICAL_SPACING);

                if (mouseX >= x && mouseX <= x + tileWidth &&
                    mouseY >= y && mouseY <= y + tileHeight) {
                    // Found hovered Pokemon
                    String pokemonName = battlePokemon.getSpecies().getName();
                    List<String> types = getPokemonTypes(battlePokemon, pokemonName, "opponent");
                    renderWeaknessPanel(gui, (int) mouseX, (int) mouseY, types, pokemonName, "opponent");
                    return;
                }
                opponentSlot++;
            }
        }
    }

    /**
     * Get the types of a Pokemon, respecting randomizer settings.
     * Priority:
     * 1. Wild randomized types for this Pokemon, if any
     * 2. For opponents: PvP opponent randomized types, if available
     * 3. For player Pokemon: randomized types, if a run is active and random types are enabled
     * 4. The types TypeIconRenderer would display
     * 5. The Pokemon's actual types otherwise
     */
    private static List<String> getPokemonTypes(Object battlePokemon, String pokemonName, String side) {
        // Returns lower-case type names in the order their source gives them. When no source
        // yields types, the result is an empty list, which makes every attacking type neutral in
        // the panel.
        List<String> types = new ArrayList<>();

        // Get the Pokemon UUID to check if it's in any randomized set
        String pokemonUUID = null;
        // The UUID is read by reflection. Any failure leaves it null, which skips every randomizer
        // lookup and goes straight to the display types.
        try {
            java.lang.reflect.Method getUuidMethod = battlePokemon.getClass().getMethod("getUuid");
            Object uuidObj = getUuidMethod.invoke(battlePokemon);
            if (uuidObj != null) {
                pokemonUUID = uuidObj.toString();
            }
        } catch (Throwable ignored) {
        }

        // Check if randomizer has randomized types for this Pokemon (priority order)
        if (pokemonUUID != null) {
            try {
                // Loading the randomizer class by name keeps that mod optional: when it is absent,
                // the ClassNotFoundException below is ignored and the regular types are used.
                Class<?> randomizerClient = Class.forName("cobblemon.randomizer.client.RandomizerClient");

                // First priority: Check wild Pokemon randomized types
                String[] wildTypes = (String[]) randomizerClient.getMethod("getWildPokemonTypes", String.class)
                    .invoke(null, pokemonUUID);

                // A null or empty array means there is no override at this level, so the lookup
                // falls through to the next priority.
                if (wildTypes != null && wildTypes.length > 0) {
                    // This Pokemon has wild randomized types
                    for (String typeName : wildTypes) {
                        types.add(typeName.toLowerCase());
                    }
                    CobblemonBattleInfoClient.debug("[WeaknessTooltip] Using wild randomized types for {}: {}", pokemonName, types);
                    return types;
                }

                // Second priority: For opponent Pokemon, check if PvP opponent randomized types are available
                if ("opponent".equals(side)) {
                    // hasOpponentPokemonTypes gates the per-UUID opponent lookup, and a null
                    // answer is treated as false.
                    Boolean hasOpponentTypes = (Boolean) randomizerClient.getMethod("hasOpponentPokemonTypes").invoke(null);

                    if (hasOpponentTypes != null && hasOpponentTypes) {
                        // PvP opponent randomized types are available
                        String[] opponentTypes = (String[]) randomizerClient.getMethod("getOpponentPokemonTypes", String.class)
                            .invoke(null, pokemonUUID);

                        if (opponentTypes != null && opponentTypes.length > 0) {
                            // This opponent Pokemon has PvP randomized types
                            for (String typeName : opponentTypes) {
                                types.add(typeName.toLowerCase());
                            }
                            CobblemonBattleInfoClient.debug("[WeaknessTooltip] Using PvP opponent randomized types for {}: {}", pokemonName, types);
                            return types;
                        }
                    }
                }

                // Third priority: For player Pokemon, check if randomized types are available
                if ("player".equals(side)) {
                    // isRunActive is a getter that returns boolean
                    java.lang.reflect.Method isRunActive = randomizerClient.getMethod("isRunActive");
                    // Both flags must be true before the per-Pokemon lookup runs. The Boolean
                    // casts unbox, so a null from either method is handled by the Throwable catch
                    // below.
                    java.lang.reflect.Method isRandomTypes = randomizerClient.getMethod("isRandomTypes");

                    // Check if randomizer is active and random types are enabled
                    if ((Boolean) isRunActive.invoke(null) && (Boolean) isRandomTypes.invoke(null)) {
                        // Get randomized types for this player Pokemon
                        java.lang.reflect.Method getTypesForPokemon = randomizerClient.getMethod("getTypesForPokemon", String.class, String.class);
                        String[] randomizedTypes = (String[]) getTypesForPokemon.invoke(null, pokemonName, pokemonUUID);

                        if (randomizedTypes != null && randomizedTypes.length > 0) {
                            for (String typeName : randomizedTypes) {
                                types.add(typeName.toLowerCase());
                            }
                            CobblemonBattleInfoClient.debug("[WeaknessTooltip] Using player randomized types for {}: {}", pokemonName, types);
                            return types;
                        }
                    }
                }
            } catch (ClassNotFoundException ignored) {
                // Randomizer mod not installed; use actual Pokemon types
            } catch (Throwable t) {
                // Any other reflection failure, such as a missing method or an unexpected return
                // type, is logged, and the code falls back to the non-randomized sources.
                CobblemonBattleInfoClient.debug("[WeaknessTooltip] Error checking randomizer types: {}", t.getMessage());
            }
        }

        // Use the types TypeIconRenderer would display
        List<ElementalType> displayTypes = TypeIconRenderer.getDisplayTypes(battlePokemon, pokemonName, side, pokemonUUID);

        // A null list ends the lookup with the empty result and skips the reflective fallback. An
        // empty but non-null list goes on to that fallback.
        if (displayTypes == null) {
            return types;
        }

        // Convert ElementalType list to String list
        if (!displayTypes.isEmpty()) {
            for (ElementalType type : displayTypes) {
                types.add(type.getName().toLowerCase());
            }
            return types;
        }

        // Final fallback to actual types
        try {
            // As a last resort, getTypes is read reflectively and only ElementalType entries are
            // kept. Errors leave whatever was already collected, which is normally nothing.
            java.lang.reflect.Method getTypes = battlePokemon.getClass().getMethod("getTypes");
            Object typesObj = getTypes.invoke(battlePokemon);
            if (typesObj instanceof Iterable) {
                for (Object type : (Iterable<?>) typesObj) {
                    if (type instanceof ElementalType) {
                        types.add(((ElementalType) type).getName().toLowerCase());
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        return types;
    }

    /**
     * Classifies every attacking type against the defender, then sizes, places and draws the
     * panel. Nothing is drawn when there are no x4, x2 or x0 matchups and no stat changes.
     */
    private static void renderWeaknessPanel(class_332 gui, int mouseX, int mouseY, List<String> defenderTypes, String pokemonName, String side) {
        // Check if this is a compact mode battle (Doubles/Triples)
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        // The compact flag is recomputed here; a null battle gives false, so no stat-stage section
        // is drawn.
        boolean isCompact = battle != null && battle.getBattleFormat().getBattleType().getPokemonPerSide() > 1;

        // Calculate type effectiveness for each attacking type
        List<String> superEffective4x = new ArrayList<>();
        List<String> superEffective2x = new ArrayList<>();
        List<String> immune = new ArrayList<>();

        for (String attackType : TYPE_ORDER) {
            // Only results of exactly 0, at least 4, and at least 2 are kept; resistances and
            // neutral hits are left out. Because TYPE_ORDER is walked in order, the icons in each
            // row follow sprite-sheet order.
            float effectiveness = calculateEffectiveness(attackType, defenderTypes);
            if (effectiveness == 0.0f) {
                immune.add(attackType);
            } else if (effectiveness >= 4.0f) {
                superEffective4x.add(attackType);
            } else if (effectiveness >= 2.0f) {
                superEffective2x.add(attackType);
            }
        }

        // Check for stat stage changes in compact mode
        Map<String, Integer> stats = null;
        boolean hasStatChanges = false;
        if (isCompact) {
            // Stat stages are looked up only in compact mode, keyed by side and species name. A
            // map whose values are all zero or null counts as having no change.
            stats = BattleMessageSubscriber.getStatStagesForPokemon(side, pokemonName);
            hasStatChanges = stats != null && !stats.isEmpty() &&
                stats.values().stream().anyMatch(v -> v != null && v != 0);
        }

        // If there are no modifiers to show, don't render the panel
        if (superEffective4x.isEmpty() && superEffective2x.isEmpty() && immune.isEmpty() && !hasStatChanges) {
            return;
        }

        class_310 mc = class_310.method_1551();
        int screenHeight = mc.method_22683().method_4502();

        // Calculate panel dimensions
        int iconSpacing = DISPLAY_ICON_SIZE + 1;
        int labelWidth = 16;
        // The width fits the longest row plus a fixed label allowance. Three icons give 16 + 33 +
        // 10 = 59, while a single icon gives 37, which is raised to the 50 minimum.
        int maxIcons = Math.max(Math.max(superEffective4x.size(), superEffective2x.size()), immune.size());
        int iconsWidth = maxIcons * iconSpacing;
        int panelWidth = Math.max(50, labelWidth + iconsWidth + 10);
        
        int panelHeight = 6;
        int rowCount = 0;
        if (!superEffective4x.isEmpty()) rowCount++;
        if (!superEffective2x.isEmpty()) rowCount++;
        if (!immune.isEmpty()) rowCount++;
        // Each type row is 12 high, with 4 between rows, 6 above and 4 below. Two rows therefore
        // give 6 + 24 + 4 + 4 = 38.
        panelHeight += rowCount * 12;
        if (rowCount > 1) {
            panelHeight += (rowCount - 1) * 4;
        }

        // Add height for stat stages in compact mode (each line is smaller)
        int statStageLines = 0;
        // These steps match the drawing code below: one 5-pixel separator gap, then 8 pixels per
        // nonzero stage. Two changes add 21.
        if (hasStatChanges) {
            for (Integer val : stats.values()) {
                if (val != null && val != 0) {
                    statStageLines++;
                }
            }
            if (statStageLines > 0) {
                panelHeight += 5; // separator + spacing
                panelHeight += statStageLines * 8; // 8px per stat line (smaller font)
            }
        }

        panelHeight += 4;
        
        // Position tooltip near mouse, but keep it on screen
        int panelX = mouseX - panelWidth - 8;
        int panelY = mouseY + 8;
        
        if (panelX < 4) {
            panelX = mouseX + 12;
        }
        if (panelY + panelHeight > screenHeight - 4) {
            panelY = mouseY - panelHeight - 8;
        }
        if (panelY < 4) {
            panelY = 4;
        }

        // Get type color for border
        int borderColor = defenderTypes.isEmpty() ? 0xFF808080 : TYPE_COLORS.getOrDefault(defenderTypes.get(0), 0xFF808080);
        // The border shades from the first type's color to a copy darkened to 60%; an empty type
        // list gives gray at both ends.
        int borderColorDark = darkenColor(borderColor, 0.6f);

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Opened here and closed by method_22909 at the end of this method, so the 400 offset
        // applied next affects only the panel. The two calls must stay paired.
        gui.method_51448().method_22903();
        gui.method_51448().method_46416(0, 0, 400);

        // Draw rounded tooltip-like background
        drawRoundedTooltipBox(gui, panelX, panelY, panelWidth, panelHeight, 0xE0101828, borderColor, borderColorDark);

        // Render content using a tiny internal layout so we can insert separators and colored section labels.
        int currentY = panelY + 5;
        // Separators start from the border color moved 40% toward white; drawSeparator then
        // replaces the alpha.
        int separatorColor = mixColors(borderColor, 0xFFFFFFFF, 0.4f);
        // A separator is drawn only between rows that exist, never above the first. Each one adds
        // 4 to currentY, matching the gap counted in panelHeight.
        boolean needsSeparator = false;

        if (!superEffective4x.isEmpty()) {
            if (needsSeparator) {
                drawSeparator(gui, panelX + 4, currentY, panelWidth - 8, separatorColor);
                currentY += 4;
            }
            // The labels begin with § formatting codes that set the text color for each row.
            renderCompactRow(gui, mc, "§cx4:", superEffective4x, panelX, currentY, panelWidth);
            currentY += 12;
            needsSeparator = true;
        }

        if (!superEffective2x.isEmpty()) {
            if (needsSeparator) {
                drawSeparator(gui, panelX + 4, currentY, panelWidth - 8, separatorColor);
                currentY += 4;
            }
            renderCompactRow(gui, mc, "§6x2:", superEffective2x, panelX, currentY, panelWidth);
            currentY += 12;
            needsSeparator = true;
        }

        if (!immune.isEmpty()) {
            if (needsSeparator) {
                drawSeparator(gui, panelX + 4, currentY, panelWidth - 8, separatorColor);
                currentY += 4;
            }
            renderCompactRow(gui, mc, "§8x0:", immune, panelX, currentY, panelWidth);
            currentY += 12;
        }

        // Add stat stages section in compact mode
        if (hasStatChanges) {
            // The separator and its 5-pixel step match the 5 added to panelHeight for the stat
            // section.
            drawSeparator(gui, panelX + 4, currentY, panelWidth - 8, separatorColor);
            currentY += 5;
            renderStatStages(gui, mc, stats, panelX + 4, currentY, panelWidth);
        }

        gui.method_51448().method_22909();
        RenderSystem.disableBlend();
    }

    /**
     * Draw a rounded tooltip-style box with a gradient border
     */
    private static void drawRoundedTooltipBox(class_332 gui, int x, int y, int width, int height, int backgroundColor, int borderStart, int borderEnd) {
        // The background is a centre fill plus four edge strips inset by one pixel and corner
        // squares inset by two, so the fill steps inward at the corners. The straight border
        // strokes stop r short of each corner, and single pixels fill in the corner curves.
        // Top-right and bottom-left use a 50% mix because they sit between the two gradient ends.
        int r = 3; // radius for rounded corners
        
        // Fill the box with slightly rounded corners
        gui.method_25294(x + r, y + r, x + width - r, y + height - r, backgroundColor);
        
        gui.method_25294(x + r, y + 1, x + width - r, y + r, backgroundColor); // Top
        gui.method_25294(x + r, y + height - r, x + width - r, y + height - 1, backgroundColor); // Bottom
        gui.method_25294(x + 1, y + r, x + r, y + height - r, backgroundColor); // Left
        gui.method_25294(x + width - r, y + r, x + width - 1, y + height - r, backgroundColor); // Right
        
        // Corner squares
        gui.method_25294(x + 2, y + 2, x + r, y + r, backgroundColor); // Top-left
        gui.method_25294(x + width - r, y + 2, x + width - 2, y + r, backgroundColor); // Top-right
        gui.method_25294(x + 2, y + height - r, x + r, y + height - 2, backgroundColor); // Bottom-left
        gui.method_25294(x + width - r, y + height - r, x + width - 2, y + height - 2, backgroundColor); // Bottom-right
        
        // Draw border lines with gradient
        gui.method_25296(x + r, y, x + width - r, y + 1, borderStart, borderEnd); // Top
        gui.method_25296(x + r, y + height - 1, x + width - r, y + height, borderEnd, borderStart); // Bottom
        gui.method_25296(x, y + r, x + 1, y + height - r, borderStart, borderEnd); // Left
        gui.method_25296(x + width - 1, y + r, x + width, y + height - r, borderEnd, borderStart); // Right
        
        // Draw corner curves (approximation with 1px squares)
        // Top-left corner
        gui.method_25294(x + 1, y + 2, x + 2, y + r, borderStart);
        gui.method_25294(x + 2, y + 1, x + r, y + 2, borderStart);
        
        // Top-right corner
        int topRightColor = mixColors(borderStart, borderEnd, 0.5f);
        gui.method_25294(x + width - 2, y + 2, x + width - 1, y + r, topRightColor);
        gui.method_25294(x + width - r, y + 1, x + width - 2, y + 2, topRightColor);
        
        // Bottom-left corner
        int bottomLeftColor = mixColors(borderStart, borderEnd, 0.5f);
        gui.method_25294(x + 1, y + height - r, x + 2, y + height - 2, bottomLeftColor);
        gui.method_25294(x + 2, y + height - 2, x + r, y + height - 1, bottomLeftColor);
        
        // Bottom-right corner
        gui.method_25294(x + width - 2, y + height - r, x + width - 1, y + height - 2, borderEnd);
        gui.method_25294(x + width - r, y + height - 2, x + width - 2, y + height - 1, borderEnd);
    }

    /**
     * Draw a 1px horizontal separator line
     */
    private static void drawSeparator(class_332 gui, int x, int y, int width, int color) {
        // Use lower alpha for subtle separators
        int lineColor = (color & 0x00FFFFFF) | 0x40000000;
        // Keeps the input's RGB and forces alpha to 0x40, so the line is equally faint whatever
        // alpha the caller passed.
        gui.method_25294(x, y, x + width, y + 1, lineColor);
    }

    /**
     * Mix two colors by a given ratio (0.0 = all color1, 1.0 = all color2)
     */
    private static int mixColors(int color1, int color2, float ratio) {
        // Each ARGB channel is blended linearly. Mixing 0xFFF08030 with white at 0.4 gives red
        // 240*0.6+255*0.4=246, green 178 and blue 130 after truncation, so the result is
        // 0xFFF6B282.
        int a1 = (color1 >> 24) & 0xFF;
        int r1 = (color1 >> 16) & 0xFF;
        int g1 = (color1 >> 8) & 0xFF;
        int b1 = color1 & 0xFF;

        int a2 = (color2 >> 24) & 0xFF;
        int r2 = (color2 >> 16) & 0xFF;
        int g2 = (color2 >> 8) & 0xFF;
        int b2 = color2 & 0xFF;

        int a = (int) (a1 * (1.0f - ratio) + a2 * ratio);
        int r = (int) (r1 * (1.0f - ratio) + r2 * ratio);
        int g = (int) (g1 * (1.0f - ratio) + g2 * ratio);
        int b = (int) (b1 * (1.0f - ratio) + b2 * ratio);

        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Render stat stage changes for compact mode.
     */
    private static void renderStatStages(class_332 gui, class_310 mc, Map<String, Integer> stats, int x, int y, int panelWidth) {
        // Only non-null, nonzero stages are drawn, in the map's own iteration order, each at 0.6
        // scale and 8 pixels below the last. A +2 attack stage reads "↑ ATK +2". A negative value
        // already carries its minus sign, so no sign is added.
        int currentY = y;

        for (Map.Entry<String, Integer> entry : stats.entrySet()) {
            Integer val = entry.getValue();
            if (val == null || val == 0) continue;

            String statLabel = abbreviateStatKey(entry.getKey());
            String arrow = val > 0 ? "↑" : "↓";
            String sign = val > 0 ? "+" : "";
            String text = arrow + " " + statLabel + " " + sign + val;
            int color = val > 0 ? 0xFF55FF55 : 0xFFFF5555;

            // Render at smaller scale
            gui.method_51448().method_22903();
            gui.method_51448().method_46416(x, currentY, 0);
            gui.method_51448().method_22905(0.6f, 0.6f, 1);
            gui.method_51433(mc.field_1772, text, 0, 0, color, true);
            gui.method_51448().method_22909();

            currentY += 8; // Smaller spacing
        }
    }

    /**
     * Returns "" for null and the trimmed upper-case key otherwise, after mapping known short
     * forms. Keyword checks run in order, so "special" is tested before plain attack or defense,
     * and "special_attack" becomes SP.ATK rather than ATK. Note that the short key SPD maps to
     * SP.DEF. Keys that match nothing come back upper-cased.
     */
    private static String abbreviateStatKey(String raw) {
        if (raw == null) return "";
        String s = raw.trim().toUpperCase();
        if (s.isEmpty()) return s;

        // Known short keys
        switch (s) {
            case "ATK":
            case "DEF":
            case "SPE":
            case "ACC":
            case "EVA":
            case "CRIT":
                return s;
            case "SP.ATK":
            case "SP.AT":
            case "SPATK":
            case "SPA":
                return "SP.ATK";
            case "SP.DEF":
            case "SPDEF":
            case "SPD":
                return "SP.DEF";
        }

        // Try to detect common full-name keywords
        String lower = s.toLowerCase();
        if (lower.contains("special") && lower.contains("attack")) return "SP.ATK";
        if (lower.contains("special") && lower.contains("def")) return "SP.DEF";
        if (lower.contains("attack")) return "ATK";
        if (lower.contains("defense") || lower.contains("defence")) return "DEF";
        if (lower.contains("speed")) return "SPE";
        if (lower.contains("accuracy")) return "ACC";
        if (lower.contains("evasion")) return "EVA";
        if (lower.contains("crit")) return "CRIT";

        return s;
    }

    /**
     * Resets the shader color to opaque white and enables blending before drawing, then centres
     * the label and its icons together inside the panel width.
     */
    private static void renderCompactRow(class_332 gui, class_310 mc, String label, List<String> types, int x, int y, int panelWidth) {
        gui.method_51452();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        int iconSpacing = DISPLAY_ICON_SIZE + 1;
        // The label is measured at 0.8 scale to match the scale it is drawn at below.
        int labelWidth = (int)(mc.field_1772.method_1727(label) * 0.8f);
        int iconsWidth = types.size() * iconSpacing;
        int totalWidth = labelWidth + 2 + iconsWidth;
        // With a 15-pixel label and two icons, the total is 15 + 2 + 22 = 39, so in a 59-wide
        // panel the row starts at x + 10. Integer division drops any odd pixel.
        int startX = x + (panelWidth - totalWidth) / 2;

        // Render label
        int labelYOffset = 2;
        gui.method_51448().method_22903();
        gui.method_51448().method_46416(startX, y + labelYOffset, 0);
        gui.method_51448().method_22905(0.8f, 0.8f, 1);
        gui.method_51433(mc.field_1772, label, 0, 0, 0xFFFFFF, false);
        gui.method_51448().method_22909();

        // Render icons
        int iconsStartX = startX + labelWidth + 2;
        for (int i = 0; i < types.size(); i++) {
            renderTypeIcon(gui, types.get(i), iconsStartX + i * iconSpacing, y);
        }
    }

    /**
     * Names outside TYPE_ORDER are skipped without drawing. Otherwise the source cell starts at
     * index times 36, so water at index 2 starts at u 72, and the full 36x36 cell is drawn into a
     * 10x10 square.
     */
    private static void renderTypeIcon(class_332 gui, String typeName, int x, int y) {
        int typeIndex = getTypeIndex(typeName);
        if (typeIndex < 0) return;

        int u = typeIndex * ICON_SIZE;

        gui.method_51452();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Draw at smaller size for display
        gui.method_25293(TYPE_SPRITE_SHEET, x, y, DISPLAY_ICON_SIZE, DISPLAY_ICON_SIZE,
                        u, 0, ICON_SIZE, ICON_SIZE, SPRITE_SHEET_WIDTH, ICON_SIZE);

        gui.method_51452();
    }

    /**
     * A linear, case-insensitive search over TYPE_ORDER that returns -1 when the name is absent.
     */
    private static int getTypeIndex(String typeName) {
        for (int i = 0; i < TYPE_ORDER.length; i++) {
            if (TYPE_ORDER[i].equalsIgnoreCase(typeName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only the first two defender types are passed on; a single type passes null as the second. An
     * empty list returns neutral 1.0 without consulting TypeChart.
     */
    private static float calculateEffectiveness(String attackType, List<String> defenderTypes) {
        if (defenderTypes.isEmpty()) return 1.0f;

        String defenderType1 = defenderTypes.get(0);
        String defenderType2 = defenderTypes.size() > 1 ? defenderTypes.get(1) : null;

        return TypeChart.getEffectivenessAgainstTypes(attackType, defenderType1, defenderType2);
    }

    /**
     * Scales RGB by the factor and leaves alpha untouched. At 0.6, 0xFFF08030 becomes 0xFF904C1C,
     * since 240 becomes 144, 128 becomes 76 and 48 becomes 28 after truncation.
     */
    private static int darkenColor(int color, float factor) {
        int a = (color >> 24) & 0xFF;
        int r = (int) (((color >> 16) & 0xFF) * factor);
        int g = (int) (((color >> 8) & 0xFF) * factor);
        int b = (int) ((color & 0xFF) * factor);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
