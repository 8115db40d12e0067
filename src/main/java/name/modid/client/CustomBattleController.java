package name.modid.client;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.SingleActionRequest;
import com.mojang.blaze3d.systems.RenderSystem;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import name.modid.CobblemonBattleInfoClient;
import name.modid.client.net.TeraTypeClientData;
import name.modid.platform.Services;

import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;

/**
 * Keyboard and gamepad navigation for the battle screen, plus the tooltips and type icons drawn
 * over it. All state is static and shared by the tick handler, the screen-render callback and the
 * public query methods at the bottom. Every battle-screen object is reached through reflection on
 * class and member names. Most failures are swallowed, so a mismatch shows up as a missing
 * highlight, tooltip or action rather than an exception.
 */
public class CustomBattleController {

    /**
     * Guards init() so repeated calls don't register the tick and render handlers twice.
     */
    private static boolean initialized = false;
    /**
     * Index into the tile array that findBattleOptionTiles last produced, so its meaning changes
     * with currentSelectionType. It is reset to 0 on battle start and end, after a successful
     * click, and whenever it is past the new screen's button count.
     */
    private static int selectedButton = 0;
    private static boolean wasInBattle = false;
    private static class_437 lastRegisteredScreen = null;

    
    // Current screen type for navigation
    private static String currentSelectionType = "none";
    /**
     * currentSelectionType is set only by findBattleOptionTiles, to "general", "moves", "switch",
     * "target" or "unknown"; "none" lasts only until the first lookup. maxButtons is the size of
     * the tile list built for that screen, back and gimmick buttons included, and is always 4 on
     * the general screen.
     */
    private static int maxButtons = 4;
    /**
     * Counts move tiles only. On the moves screen, every index from this value up is the back
     * button and then the gimmick buttons.
     */
    private static int numMoveTiles = 4; // Track actual number of move tiles
    
    // Button state tracking for edge detection (pressed once = one action)
    private static boolean upPressed = false;
    /**
     * Each flag holds that input's state at the last processed tick, so an action fires only on
     * the change from released to pressed.
     */
    private static boolean downPressed = false;
    private static boolean leftPressed = false;
    private static boolean rightPressed = false;
    private static boolean selectPressed = false;
    private static boolean backPressed = false;
    
    // Rate limiting to prevent rapid-fire
    private static long lastInputTime = 0;
    private static final long INPUT_COOLDOWN = 150; // 150ms cooldown between inputs - prevents skipping moves
    
    // Navigation timestamp for disabling tooltips when navigating with keyboard/controller
    private static long lastNavigationTime = 0;
    /**
     * Keyboard-driven tooltips for the selected tile wait this long after the last move, so
     * stepping quickly across tiles doesn't flash a tooltip on each one.
     */
    private static final long NAVIGATION_HIDE_DURATION = 80; // Hide tooltip for 80ms after navigation
    
    // Track when battle GUI was closed (to prevent jumping when using Run)
    private static long battleGuiClosedTime = 0;
    /**
     * Measured against battleGuiClosedTime, which is set when Run is activated and when
     * shouldSuppressJump sees the battle has ended.
     */
    private static final long JUMP_SUPPRESS_DURATION = 200; // Suppress jumping for 200ms after battle GUI closes
    
    // Track if we've auto-expanded the battle log for this battle
    private static boolean hasAutoExpandedLog = false;
    
    
    // Default tile size used when a tile's size cannot be determined
    // Standard Cobblemon tile size is 139x26
    private static int BUTTON_WIDTH = 139;
    /**
     * Used only when a tile's class matches none of the hard-coded sizes and gives no usable
     * OPTION_WIDTH/OPTION_HEIGHT or getWidth/getHeight.
     */
    private static int BUTTON_HEIGHT = 26;
    
    // Mega icon offsets next to type icons (switch screen)
    private static int MEGA_ICON_OFFSET_X_SWITCH = 5;
    /**
     * Added to the mega badge's computed spot left of the type icons; a positive X moves it right
     * and a negative Y moves it up.
     */
    private static int MEGA_ICON_OFFSET_Y_SWITCH = -5;
    private static int MEGA_ICON_SIZE_SWITCH = 8;
    
    // Cache tiles for click detection from any class
    private static Object[] cachedTiles = null;
    private static class_437 cachedScreen = null;
    
    /**
     * Registers the tick handler and a render hook that forwards only battle screens; calling it
     * more than once is harmless.
     */
    public static void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        
        Services.EVENTS.registerClientTick(CustomBattleController::onClientTick);
        // Try to render on screen render event
        Services.EVENTS.registerScreenRender((screen, graphics, mouseX, mouseY, tickDelta) -> {
            if (isBattleGUI(screen)) {
                onScreenRender(screen, graphics, mouseX, mouseY, tickDelta);
            }
        });
        
        CobblemonBattleInfoClient.debug("[CustomController] Initialized custom battle controller");
    }
    
    /**
     * Battle start and end detection comes before the config checks, so the selection and the
     * log-expansion flag are reset even while controller navigation is off. Any throwable is
     * swallowed so a reflection mismatch never escapes the tick handler.
     */
    private static void onClientTick(class_310 mc) {
        try {
            ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
            boolean inBattle = battle != null;
            
            // Handle battle start/end
            if (inBattle && !wasInBattle) {
                onBattleStart();
            }
            if (!inBattle && wasInBattle) {
                onBattleEnd();
            }
            wasInBattle = inBattle;
            
            // Auto-expand battle log when battle GUI opens
            if (inBattle && isBattleGUI(mc.field_1755) && !hasAutoExpandedLog) {
                // hasAutoExpandedLog is set only while the option is on, so turning the option on
                // mid-battle still expands the log the next time the battle screen is open.
                if (BattleExtrasConfig.isAutoExpandLogEnabled()) {
                    autoExpandBattleLog(mc.field_1755);
                    hasAutoExpandedLog = true;
                }
            }
            
            // Check if controller navigation is enabled
            if (!BattleExtrasConfig.isControllerNavigationEnabled()) {
                return;
            }
            
            // Handle input when in BattleGUI
            if (inBattle && isBattleGUI(mc.field_1755)) {
                handleInput(mc, mc.field_1755);
            }
            
            // Handle input when battle is minimised (no GUI open but in battle)
            // Allow pressing B to reopen BattleGUI
            if (BattleExtrasConfig.isBButtonReenterBattleEnabled() && inBattle && !isBattleGUI(mc.field_1755) && mc.field_1755 == null) {
                // Requires no screen at all, so B pressed inside any other screen is left to that
                // screen.
                handleMinimisedBattleInput(battle);
            }
        } catch (Throwable e) {
            // Silent catch
        }
    }
    
    // Simple tracking to prevent rapid toggling - our own edge detection
    private static boolean minimisedBackPressed = false;
    
    /**
     * Handle input when battle is minimised - allow B to reopen the BattleGUI
     */
    private static void handleMinimisedBattleInput(ClientBattle battle) {
        // Check if back button (B) is pressed with our own edge detection
        boolean backNow = isBackPressed();
        if (backNow && !minimisedBackPressed) {
            // B was just pressed - reopen battle GUI
            CobblemonBattleInfoClient.debug("[CustomController] B pressed while battle minimised, opening BattleGUI");
            openBattleGUI();
            // Marks back as already held for handleInput, because the battle screen opens this
            // tick. Without this, the same held B would count as a fresh back press there and
            // minimise the battle again.
            backPressed = true; // Prevent processing again
        }
        // Updated every call, so holding B reopens the screen once rather than every tick.
        minimisedBackPressed = backNow;
    }
    
    /**
     * Draw order is switch-screen type icons, then hover tooltips, then the keyboard highlight and
     * its tooltips, so later layers land on top. Hover tooltips are drawn even with controller
     * navigation off.
     */
    private static void onScreenRender(class_437 screen, class_332 graphics, int mouseX, int mouseY, float delta) {
        try {
            if (!isBattleGUI(screen)) {
                return;
            }
            
            // Check if type icons are enabled
            if (currentSelectionType.equals("switch") && BattleExtrasConfig.isTypeIconsEnabled() && isSwitchScreenActive(screen)) {
                // Runs before this frame's tile lookup, so currentSelectionType and cachedTiles
                // still come from the previous lookup. The isSwitchScreenActive check above
                // confirms the screen is still the switch picker.
                renderSwitchScreenTypeIcons(graphics);
            }
            
            // Render tooltips for mouse hover (regardless of controller navigation)
            renderMouseHoverTooltips(graphics, mouseX, mouseY);
            
            // Check if selection highlight is enabled
            if (!BattleExtrasConfig.isSelectionHighlightEnabled()) {
                return;
            }
            
            // Only render selection highlight when controller navigation is enabled
            if (!BattleExtrasConfig.isControllerNavigationEnabled()) {
                return;
            }
            
            // Draw highlight based on current state
            drawButtonHighlight(graphics, screen, mouseX, mouseY);
        } catch (Throwable e) {
            // Silent catch
        }
    }
    
    /**
     * Render tooltips when mouse hovers over buttons
     */
    private static void renderMouseHoverTooltips(class_332 graphics, int mouseX, int mouseY) {
        class_437 currentScreen = class_310.method_1551().field_1755;
        if (currentScreen == null || !isBattleGUI(currentScreen)) {
            cachedTiles = null;
            return;
        }
        
        // Find tiles based on current selection type (this also refreshes cachedTiles)
        Object[] newTiles = findBattleOptionTiles(currentScreen);
        // findBattleOptionTiles has just refreshed cachedTiles, currentSelectionType and
        // maxButtons; everything later in this frame reads those values.
        if (newTiles == null || newTiles.length == 0) {
            cachedTiles = null;
            return;
        }
        
        if (cachedTiles == null || cachedTiles.length == 0) {
            return;
        }
        
        // Check each tile for hover
        for (Object tile : cachedTiles) {
            if (tile == null) continue;
            
            try {
                int tileX = getTileX(tile);
                int tileY = getTileY(tile);
                int tileWidth = getTileWidth(tile);
                int tileHeight = getTileHeight(tile);
                
                // getTileX and getTileY return 0 when they can't read a position, so any
                // non-positive bound means the tile couldn't be measured and is skipped.
                if (tileX <= 0 || tileY <= 0 || tileWidth <= 0 || tileHeight <= 0) continue;
                
                String tileClassName = tile.getClass().getName();
                
                // Check if mouse is over this tile
                if (mouseX >= tileX && mouseX <= tileX + tileWidth &&
                    mouseY >= tileY && mouseY <= tileY + tileHeight) {
                    
                    // Check for BackButton first
                    if (tileClassName.contains("BackButton")) {
                        // The +4 matches the x shift drawButtonHighlight applies to the back
                        // button, so the hover and keyboard tooltips appear in the same place.
                        renderBackButtonTooltip(graphics, tileX + 4, tileY);
                        // The first tile under the cursor wins, so at most one hover tooltip is
                        // drawn per frame.
                        return;
                    }
                    
                    // Check for Gimmick buttons
                    if (isGimmickButton(tile)) {
                        renderGimmickTooltip(graphics, tile, tileX, tileY);
                        return;
                    }
                    
                    // Check for switch tiles
                    if (currentSelectionType.equals("switch") && tileClassName.contains("SwitchTile")) {
                        renderSwitchMovesTooltip(graphics, tile, tileX, tileY, tileWidth, tileHeight);
                        return;
                    }
                }
            } catch (Throwable e) {
                // Skip this tile
            }
        }
    }
    
    /**
     * Check if mouse is currently hovering over any move tile or back button.
     * Used to temporarily disable movement info tooltips when hovering over moves/buttons.
     */
    private static boolean isMouseOverAnyTile(int mouseX, int mouseY) {
        // Uses whatever cachedTiles the last tile lookup left, without fetching again.
        if (cachedTiles == null || cachedTiles.length == 0) {
            return false;
        }
        
        for (Object tile : cachedTiles) {
            if (tile == null) continue;
            
            try {
                int tileX = getTileX(tile);
                int tileY = getTileY(tile);
                int tileWidth = getTileWidth(tile);
                int tileHeight = getTileHeight(tile);
                
                if (tileX <= 0 || tileY <= 0 || tileWidth <= 0 || tileHeight <= 0) continue;
                
                String tileClassName = tile.getClass().getName();
                
                // Adjust position for move and gimmick tiles (they start 10 pixels to the left)
                if (tileClassName.contains("MoveTile") || tileClassName.contains("GimmickTile") || tileClassName.contains("DynamaxTile")) {
                    // This is the same 10 px left extension drawButtonHighlight applies, and both
                    // must stay in step so hover detection matches the highlighted area. A move
                    // tile at x=100 with width 91 is hit-tested over 90..191.
                    tileX = tileX - 10;
                    tileWidth = tileWidth + 10;
                }
                
                // Check if mouse is over this tile
                if (mouseX >= tileX && mouseX <= tileX + tileWidth &&
                    mouseY >= tileY && mouseY <= tileY + tileHeight) {
                    return true;
                }
            } catch (Throwable e) {
                // Skip this tile
            }
        }
        
        return false;
    }
    
    /**
     * Draws the selection marker. It also draws the selected tile's tooltip, but only when the
     * mouse is over no tile and at least 80 ms have passed since the last navigation.
     */
    private static void drawButtonHighlight(class_332 graphics, class_437 gui, int mouseX, int mouseY) {
        try {
            // Don't render any tooltips if we recently navigated with keyboard/controller
            long timeSinceNav = System.currentTimeMillis() - lastNavigationTime;
            
            // Try to find buttons using actual Cobblemon field names
            Object[] tiles = findBattleOptionTiles(gui);
            if (tiles == null || tiles.length == 0) {
                return;
            }
            
            // Check if mouse is hovering over ANY tile - use this to decide tooltip visibility
            boolean mouseOverTile = isMouseOverAnyTile(mouseX, mouseY);
            
            // Validate selectedButton index
            if (selectedButton >= tiles.length) {
                // Needed when the new screen has fewer tiles than the old one, for example going
                // from moves to a switch screen with three party members.
                selectedButton = 0;
            }
            
            // On the general screen the array comes from sortTilesByPosition and may hold null in
            // a quadrant no tile fell into; nothing is drawn then.
            Object selectedTile = tiles[selectedButton];
            if (selectedTile == null) return;
            
            // Get tile position and dimensions
            int x = getTileX(selectedTile);
            int y = getTileY(selectedTile);
            int width = getTileWidth(selectedTile);
            int height = getTileHeight(selectedTile);
            
            if (x <= 0 || y <= 0 || width <= 0 || height <= 0) {
                return;
            }
            
            String tileClassName = selectedTile.getClass().getName();
            
            // Adjust x position for move tiles (they start 10 pixels to the left)
            if (tileClassName.contains("MoveTile") || tileClassName.contains("GimmickTile") || tileClassName.contains("DynamaxTile")) {
                // Moves x 10 px left and widens by 10, so the right edge stays put: x=100, width
                // 91 becomes x=90, width 101.
                x = x - 10;
                width = width + 10;
            }
            
            // Adjust position for back button
            if (tileClassName.contains("BackButton")) {
                x = x + 4;
            }
            
            // Check if this is a move tile, gimmick button, or back button - use arrow selection
            if (tileClassName.contains("MoveTile") || tileClassName.contains("GimmickTile") || tileClassName.contains("DynamaxTile")) {
                // Move tiles and gimmick buttons always show arrow selection
                boolean isLeftColumn = (selectedButton % 2) == 0;
                // Even indices are the left column of the 2-wide grid, so their arrows go on the
                // tile's left; odd indices put them on the right.
                renderSelectionArrows(graphics, x, y, width, height, isLeftColumn);
            } else if (currentSelectionType.equals("general") && tileClassName.contains("BattleOptionTile")) {
                // Fight/Bag/Switch/Run buttons also show arrow selection
                boolean isLeftColumn = (selectedButton % 2) == 0;
                renderSelectionArrows(graphics, x, y, width, height, isLeftColumn);
            } else if (tileClassName.contains("BackButton")) {
                // Back button shows arrow selection (arrows on left side, top aligned)
                renderSelectionArrows(graphics, x, y, width, height, true); // Treat as left column
            } else if (isGimmickButton(selectedTile)) {
                // Gimmick button (Mega/Tera) shows arrows on the right side
                renderSelectionArrows(graphics, x, y, width, height, false);
            } else {
                // Semi-transparent white brightness overlay
                int highlightColor = 0x30FFFFFF;
                // Any other tile, such as a switch or target tile, gets a faint white overlay over
                // its measured bounds instead of arrows.
                graphics.method_25294(x, y, x + width, y + height, highlightColor);
            }
            
            // Render tooltip for gimmick buttons when controller selected (but NOT when mouse is over ANY tile)
            if (!mouseOverTile && timeSinceNav >= NAVIGATION_HIDE_DURATION) {
                // The same three tooltip kinds as the hover path, but placed from the adjusted x
                // after the 10 px or 4 px shift.
                if (isGimmickButton(selectedTile)) {
                    renderGimmickTooltip(graphics, selectedTile, x, y);
                }
                // Render tooltip for back button when controller selected (but NOT when mouse is over ANY tile)
                if (tileClassName.contains("BackButton")) {
                    renderBackButtonTooltip(graphics, x, y);
                }
                // Render tooltip for switch tiles when controller selected (but NOT when mouse is over ANY tile)
                if (currentSelectionType.equals("switch") && tileClassName.contains("SwitchTile")) {
                    renderSwitchMovesTooltip(graphics, selectedTile, x, y, width, height);
                }
            }
        } catch (Throwable e) {
            // Silent catch
        }
    }
    
    /**
     * Check if the switch screen is currently active (Pokemon picker for switching).
     */
    private static boolean isSwitchScreenActive(class_437 screen) {
        try {
            Object actionSelection = getActionSelection(screen);
            if (actionSelection == null) return false;
            String selectionClassName = actionSelection.getClass().getName();
            return selectionClassName.contains("SwitchPokemonSelection");
        } catch (Throwable t) {
            return false;
        }
    }
    
    private static void drawFallbackHighlight(class_332 graphics, class_437 gui) {
        try {
            // Match Cobblemon BattleGUI calculations
            int OPTION_ROOT_X = 6;
            int OPTION_VERTICAL_OFFSET = 101;
            int OPTION_HORIZONTAL_SPACING = 3;
            int OPTION_VERTICAL_SPACING = 3;
            int TILE_WIDTH = 139;
            int TILE_HEIGHT = 39;
            
            try {
                Class<?> battleGUIClass = gui.getClass();
                Field rootXField = battleGUIClass.getDeclaredField("OPTION_ROOT_X");
                rootXField.setAccessible(true);
                OPTION_ROOT_X = (Integer) rootXField.get(null);
                
                Field vertOffsetField = battleGUIClass.getDeclaredField("OPTION_VERTICAL_OFFSET");
                vertOffsetField.setAccessible(true);
                OPTION_VERTICAL_OFFSET = (Integer) vertOffsetField.get(null);
                
                Field hSpacingField = battleGUIClass.getDeclaredField("OPTION_HORIZONTAL_SPACING");
                hSpacingField.setAccessible(true);
                OPTION_HORIZONTAL_SPACING = (Integer) hSpacingField.get(null);
                
                Field vSpacingField = battleGUIClass.getDeclaredField("OPTION_VERTICAL_SPACING");
                vSpacingField.setAccessible(true);
                OPTION_VERTICAL_SPACING = (Integer) vSpacingField.get(null);
            } catch (Throwable e) {}
            
            try {
                Class<?> tileClass = Class.forName("com.cobblemon.mod.common.client.gui.battle.widgets.BattleOptionTile");
                Field widthField = tileClass.getDeclaredField("OPTION_WIDTH");
                widthField.setAccessible(true);
                TILE_WIDTH = (Integer) widthField.get(null);
                
                Field heightField = tileClass.getDeclaredField("OPTION_HEIGHT");
                heightField.setAccessible(true);
                TILE_HEIGHT = (Integer) heightField.get(null);
            } catch (Throwable e) {}
            
            int screenHeight = class_310.method_1551().method_22683().method_4502();
            int row = selectedButton / 2;
            int col = selectedButton % 2;
            
            int bottomRowBottom = screenHeight - 10;
            int y;
            if (row == 1) {
                y = bottomRowBottom - TILE_HEIGHT;
            } else {
                y = bottomRowBottom - TILE_HEIGHT - OPTION_VERTICAL_SPACING - TILE_HEIGHT;
            }
            
            int x = OPTION_ROOT_X + col * (TILE_WIDTH + OPTION_HORIZONTAL_SPACING);
            
            // Draw a white border (selection indicator)
            int color = 0xFFFFFFFF;
            
            // Top
            graphics.method_25294(x - 2, y - 2, x + TILE_WIDTH + 2, y - 1, color);
            // Bottom
            graphics.method_25294(x - 2, y + TILE_HEIGHT + 1, x + TILE_WIDTH + 2, y + TILE_HEIGHT + 2, color);
            // Left
            graphics.method_25294(x - 2, y - 1, x - 1, y + TILE_HEIGHT + 1, color);
            // Right
            graphics.method_25294(x + TILE_WIDTH + 1, y - 1, x + TILE_WIDTH + 2, y + TILE_HEIGHT + 1, color);
        } catch (Throwable e) {}
    }
    
    /**
     * Find button tiles from BattleGUI fields.
     * Cobblemon uses different fields based on the selection screen:
     * - GeneralActionSelection: tiles (4 buttons - Fight/Bag/Switch/Run)
     * - MoveSelection: moveTiles (4 moves) + backButton
     * - SwitchPokemonSelection: tiles (party Pokemon)
     * - ItemSelection / TargetSelection: various
     */
    private static Object[] findBattleOptionTiles(class_437 gui) {
        // On every call this sets currentSelectionType and maxButtons, sets numMoveTiles on the
        // moves screen, may reset selectedButton, and replaces cachedTiles (null when nothing is
        // found). Class names are matched with contains(), so the order of the tests matters;
        // "SwitchPokemonSelection" is tested after "MoveSelection", which it doesn't contain.
        List<Object> tiles = new ArrayList<>();
        
        try {
            Object actionSelection = getActionSelection(gui);
            if (actionSelection == null) {
                // Returns null without touching cachedTiles, so on this path the cache keeps
                // whatever the previous lookup stored.
                return null;
            }
            
            String selectionClassName = actionSelection.getClass().getName();
            
            // General selection has exactly 4 tiles: Fight / Bag / Switch / Run
            if (selectionClassName.contains("GeneralActionSelection")) {
                currentSelectionType = "general";
                tiles = getTilesFromSelection(actionSelection, "getTiles");
                maxButtons = 4;
            }
            // Move selection has 4 move tiles + back button + optional Mega/Tera icon
            else if (selectionClassName.contains("MoveSelection")) {
                currentSelectionType = "moves";
                tiles = getTilesFromSelection(actionSelection, "getMoveTiles");
                // Falls back to getBaseTiles when getMoveTiles is missing or returns an empty
                // list.
                if (tiles.isEmpty()) {
                    tiles = getTilesFromSelection(actionSelection, "getBaseTiles");
                }
                // Track actual number of move tiles
                numMoveTiles = tiles.size();
                
                // Sort move tiles to be in grid order (left to right, top to bottom)
                if (!tiles.isEmpty()) {
                    // sortTilesByPosition places at most 4 tiles and may leave null slots. The
                    // nulls are dropped below, leaving the moves in top-left, top-right,
                    // bottom-left, bottom-right order with no gaps.
                    Object[] sorted = sortTilesByPosition(tiles);
                    tiles.clear();
                    for (Object t : sorted) {
                        if (t != null) tiles.add(t);
                    }
                    // Update numMoveTiles after sorting (in case there were nulls)
                    numMoveTiles = tiles.size();
                }
                
                // Add back button - use method, not field
                Object backButton = getBackButton(actionSelection);
                // From here on the list holds the moves, then the back button if found, then the
                // enabled gimmick buttons in getGimmickButtons order. Navigation takes index
                // numMoveTiles as the back button and numMoveTiles + 1 as the first gimmick.
                if (backButton != null) {
                    tiles.add(backButton);
                }
                
                // Add ALL gimmick buttons (Dynamax/Mega/Z-Move/Tera) as additional tiles
                List<Object> gimmickButtons = getAllGimmickButtons(actionSelection);
                for (Object gimmickButton : gimmickButtons) {
                    tiles.add(gimmickButton);
                }
                maxButtons = tiles.size();
            }
            // Switch selection - party Pokemon tiles + back button
            else if (selectionClassName.contains("SwitchPokemonSelection")) {
                currentSelectionType = "switch";
                tiles = getTilesFromSelection(actionSelection, "getTiles");
                
                // Add back button using getter method (field is private)
                Object backButton = getBackButton(actionSelection);
                if (backButton != null) {
                    tiles.add(backButton);
                }
                // The back button, when found, is the last entry; switch-screen navigation takes
                // maxButtons - 1 as its index.
                maxButtons = tiles.size();
                
                // Refresh cached PP data for party Pokemon
                refreshPartyPPData();
            }
            else if (selectionClassName.contains("TargetSelection")) {
                // Target tiles sit in one row, and getGridColumns returns maxButtons for this
                // type.
                currentSelectionType = "target";
                tiles = getTilesFromSelection(actionSelection, "getTiles");
                if (tiles.isEmpty()) {
                    tiles = findTilesInFields(actionSelection);
                }
                maxButtons = tiles.size();
            }
            else {
                currentSelectionType = "unknown";
                tiles = getTilesFromSelection(actionSelection, "getTiles");
                if (tiles.isEmpty()) {
                    tiles = findTilesInFields(actionSelection);
                }
                maxButtons = tiles.size();
            }
            
            // When maxButtons is 0 the index is left alone.
            if (selectedButton >= maxButtons && maxButtons > 0) {
                selectedButton = 0;
            }
            
            if (!tiles.isEmpty()) {
                Object[] result;
                // Sort general screen tiles into proper grid order (Fight=0, Bag=1, Switch=2, Run=3)
                if (currentSelectionType.equals("general")) {
                    // The general array always has 4 slots, with null for a missing quadrant. The
                    // Run check and getButtonName rely on index 3 being bottom-right.
                    result = sortTilesByPosition(tiles);
                } else {
                    result = tiles.toArray();
                }
                // The same array is returned and cached, so selectedButton indexes cachedTiles
                // exactly as it indexes the caller's result.
                cachedTiles = result;
                return result;
            }
            
        } catch (Throwable t) {
            CobblemonBattleInfoClient.LOGGER.error("[CustomController] Error finding tiles: {}", t.getMessage());
        }
        
        cachedTiles = null;
        return null;
    }
    
    /**
     * Prefers the public getCurrentActionSelection(). Only when that method is missing does it
     * scan declared fields up the class chain, looking for a name containing "action" or
     * "selection" whose value's class name contains "ActionSelection". Any other failure returns
     * null.
     */
    private static Object getActionSelection(class_437 gui) {
        try {
            Method getSelectionMethod = gui.getClass().getMethod("getCurrentActionSelection");
            return getSelectionMethod.invoke(gui);
        } catch (NoSuchMethodException e) {
            for (Class<?> currentClass = gui.getClass(); currentClass != null && currentClass != Object.class; currentClass = currentClass.getSuperclass()) {
                for (Field f : currentClass.getDeclaredFields()) {
                    String fieldName = f.getName().toLowerCase();
                    if (fieldName.contains("action") || fieldName.contains("selection")) {
                        try {
                            f.setAccessible(true);
                            Object value = f.get(gui);
                            if (value != null && value.getClass().getName().contains("ActionSelection")) {
                                return value;
                            }
                        } catch (Throwable e1) {}
                    }
                }
            }
        } catch (Throwable e) {}
        
        return null;
    }
    
    /**
     * Never returns null: a missing method, a failing call or a non-List result all give an empty
     * list. Null elements are dropped.
     */
    private static List<Object> getTilesFromSelection(Object actionSelection, String methodName) {
        List<Object> tiles = new ArrayList<>();
        
        try {
            Method getTilesMethod = actionSelection.getClass().getMethod(methodName);
            Object tilesObj = getTilesMethod.invoke(actionSelection);
            if (tilesObj instanceof List<?>) {
                List<?> tilesList = (List<?>) tilesObj;
                for (Object tile : tilesList) {
                    if (tile != null) {
                        tiles.add(tile);
                    }
                }
            }
        } catch (NoSuchMethodException e) {
        } catch (Throwable e) {
        }
        
        return tiles;
    }
    
    /**
     * Scans only the selection's own declared fields, not its superclasses. The first field named
     * like "tile", or typed as a List, that holds at least one object whose class name contains
     * "Tile" is used, keeping only those objects.
     */
    private static List<Object> findTilesInFields(Object actionSelection) {
        List<Object> tiles = new ArrayList<>();
        
        try {
            for (Field f : actionSelection.getClass().getDeclaredFields()) {
                if (f.getName().toLowerCase().contains("tile") || 
                    f.getType().getName().contains("List")) {
                    try {
                        f.setAccessible(true);
                        Object value = f.get(actionSelection);
                        if (value instanceof List<?>) {
                            List<?> tilesList = (List<?>) value;
                            for (Object tile : tilesList) {
                                if (tile != null && tile.getClass().getName().contains("Tile")) {
                                    tiles.add(tile);
                                }
                            }
                            if (!tiles.isEmpty()) {
                                return tiles;
                            }
                        }
                    } catch (Throwable e) {}
                }
            }
        } catch (Throwable e) {}
        
        return tiles;
    }
    
    /**
     * Tries the public getBackButton() first. Only if that is missing does it read the declared
     * field "backButton" on the runtime class itself, since getDeclaredField doesn't search
     * superclasses. Returns null when neither works.
     */
    private static Object getBackButton(Object actionSelection) {
        try {
            Method getBackButtonMethod = actionSelection.getClass().getMethod("getBackButton");
            return getBackButtonMethod.invoke(actionSelection);
        } catch (NoSuchMethodException e) {
            try {
                Field backButtonField = actionSelection.getClass().getDeclaredField("backButton");
                backButtonField.setAccessible(true);
                return backButtonField.get(actionSelection);
            } catch (Throwable e2) {
                return null;
            }
        } catch (Throwable e) {
            return null;
        }
    }
    
    /**
     * Get the gimmick button (Mega/Tera) from action selection if present.
     * Returns null if there is no gimmick button.
     */
    private static Object getGimmickButton(Object actionSelection) {
        // Probes in order: the first element of getGimmickButtons(), getMegaTeraButton(),
        // getGimmickButton(), then any field up the class chain whose name mentions mega, tera,
        // gimmick, zmove or dynamax and whose value's class name looks like a widget. Only a
        // missing method moves on to the next probe; a call that throws ends the search through
        // the outer catch.
        try {
            // Try multiple methods
            // Method 1: Try getGimmickButtons() - returns list (plural)
            try {
                Method method = actionSelection.getClass().getMethod("getGimmickButtons");
                Object buttons = method.invoke(actionSelection);
                if (buttons instanceof java.util.List<?>) {
                    java.util.List<?> buttonList = (java.util.List<?>) buttons;
                    if (buttonList != null && !buttonList.isEmpty()) {
                        return buttonList.get(0);
                    }
                }
            } catch (NoSuchMethodException ignored) {}
            
            // Method 2: Try getMegaTeraButton() - singular method
            try {
                Method method = actionSelection.getClass().getMethod("getMegaTeraButton");
                Object button = method.invoke(actionSelection);
                if (button != null) {
                    return button;
                }
            } catch (NoSuchMethodException ignored) {}
            
            // Method 3: Try getGimmickButton() - singular method
            try {
                Method method = actionSelection.getClass().getMethod("getGimmickButton");
                Object button = method.invoke(actionSelection);
                if (button != null) {
                    return button;
                }
            } catch (NoSuchMethodException ignored) {}
            
            // Method 4: Try fields directly (including inherited fields)
            Class<?> currentClass = actionSelection.getClass();
            while (currentClass != null && currentClass != Object.class) {
                for (Field f : currentClass.getDeclaredFields()) {
                    String fieldName = f.getName().toLowerCase();
                    if (fieldName.contains("mega") || fieldName.contains("tera") || 
                        fieldName.contains("gimmick") || fieldName.contains("zmove") ||
                        fieldName.contains("dynamax")) {
                        try {
                            f.setAccessible(true);
                            Object value = f.get(actionSelection);
                            if (value != null) {
                                String className = value.getClass().getName().toLowerCase();
                                // Check if it looks like a button
                                if (className.contains("button") || className.contains("widget") || 
                                    className.contains("tile") || className.contains("component")) {
                                    return value;
                                }
                            }
                        } catch (Throwable ignored) {}
                    }
                }
                currentClass = currentClass.getSuperclass();
            }
            
        } catch (Throwable t) {
            CobblemonBattleInfoClient.LOGGER.error("[CustomController] Error finding gimmick button: {}", t.getMessage());
        }
        
        return null;
    }
    
    /**
     * Get ALL gimmick buttons (Mega/Tera/Z-Move/Dynamax/G-Max) from action selection as a list.
     * Returns an empty list if there are no enabled gimmick buttons.
     */
    private static List<Object> getAllGimmickButtons(Object actionSelection) {
        // Disabled buttons are left out, so they never get a navigation index. The singular lookup
        // is tried only when the list method is missing or yields no enabled button.
        List<Object> result = new java.util.ArrayList<>();
        
        try {
            // Try getGimmickButtons() - returns list of all gimmick buttons
            try {
                Method method = actionSelection.getClass().getMethod("getGimmickButtons");
                Object buttons = method.invoke(actionSelection);
                if (buttons instanceof java.util.List<?>) {
                    java.util.List<?> buttonList = (java.util.List<?>) buttons;
                    for (Object button : buttonList) {
                        if (button != null && isGimmickButtonEnabled(button)) {
                            result.add(button);
                        }
                    }
                    if (!result.isEmpty()) {
                        return result;
                    }
                }
            } catch (NoSuchMethodException ignored) {}
            
            // Fallback: Try singular methods and return as list
            Object singleButton = getGimmickButton(actionSelection);
            if (singleButton != null && isGimmickButtonEnabled(singleButton)) {
                result.add(singleButton);
            }
            
        } catch (Throwable t) {
            CobblemonBattleInfoClient.LOGGER.error("[CustomController] Error finding all gimmick buttons: {}", t.getMessage());
        }
        
        return result;
    }
    
    /**
     * Check if a gimmick button is active/enabled and can be used.
     * Returns true if the button should be included in navigation, false otherwise.
     */
    private static boolean isGimmickButtonEnabled(Object button) {
        // The first conclusive source wins: a Boolean "active" field anywhere up the class chain,
        // then isActive(), then getEnabled(), then an "enabled" field. With none of them, or on an
        // error, the button counts as enabled, so a button whose state can't be read stays
        // reachable.
        if (button == null) return false;
        
        try {
            // PRIORITY 1: Check the "active" field first
            try {
                Field activeField = null;
                Class<?> cls = button.getClass();
                while (cls != null && cls != Object.class) {
                    try {
                        activeField = cls.getDeclaredField("active");
                        break;
                    } catch (NoSuchFieldException ignored) {
                        cls = cls.getSuperclass();
                    }
                }
                if (activeField != null) {
                    activeField.setAccessible(true);
                    Object value = activeField.get(button);
                    if (value instanceof Boolean) {
                        boolean active = (Boolean) value;
                        CobblemonBattleInfoClient.debug("[CustomController] Gimmick button active field: {}", active);
                        return active;
                    }
                }
            } catch (Throwable ignored) {}
            
            // PRIORITY 2: Try isActive() method
            try {
                Method isActiveMethod = button.getClass().getMethod("isActive");
                Object result = isActiveMethod.invoke(button);
                if (result instanceof Boolean) {
                    boolean active = (Boolean) result;
                    CobblemonBattleInfoClient.debug("[CustomController] Gimmick button isActive(): {}", active);
                    return active;
                }
            } catch (NoSuchMethodException ignored) {}
            
            // PRIORITY 3: Try getEnabled() method
            try {
                Method getEnabledMethod = button.getClass().getMethod("getEnabled");
                Object result = getEnabledMethod.invoke(button);
                if (result instanceof Boolean) {
                    boolean enabled = (Boolean) result;
                    CobblemonBattleInfoClient.debug("[CustomController] Gimmick button getEnabled(): {}", enabled);
                    return enabled;
                }
            } catch (NoSuchMethodException ignored) {}
            
            // PRIORITY 4: Try "enabled" field
            try {
                Field enabledField = null;
                Class<?> cls = button.getClass();
                while (cls != null && cls != Object.class) {
                    try {
                        enabledField = cls.getDeclaredField("enabled");
                        break;
                    } catch (NoSuchFieldException ignored) {
                        cls = cls.getSuperclass();
                    }
                }
                if (enabledField != null) {
                    enabledField.setAccessible(true);
                    Object value = enabledField.get(button);
                    if (value instanceof Boolean) {
                        boolean enabled = (Boolean) value;
                        CobblemonBattleInfoClient.debug("[CustomController] Gimmick button enabled field: {}", enabled);
                        return enabled;
                    }
                }
            } catch (Throwable ignored) {}
            
            // If there's no "active", "enabled", or "isActive()" method/field, assume it's enabled
            CobblemonBattleInfoClient.debug("[CustomController] Could not determine gimmick button state, defaulting to enabled");
            return true;
            
        } catch (Throwable t) {
            CobblemonBattleInfoClient.LOGGER.error("[CustomController] Error checking gimmick button enabled state: {}", t.getMessage());
            return true; // Default to enabled on error
        }
    }
    
    private static boolean isGimmickButton(Object tile) {
        if (tile == null) return false;
        
        String className = tile.getClass().getName();
        
        // Tiles (including GimmickTile) are not gimmick buttons
        if (className.contains("GimmickTile") || className.contains("Tile")) {
            // Any class name containing "Tile" is rejected first, so move, gimmick and dynamax
            // tiles never count as gimmick buttons even when their names mention Mega or Tera.
            return false; // It's a regular tile, not a gimmick button
        }
        
        // Check for gimmick button class names
        return className.contains("GimmickButton") || 
               className.contains("DynamaxButton") ||
               className.contains("ZPowerButton") ||
               className.contains("MegaButton") ||
               className.contains("TeraButton");
    }
    
    /**
     * Render selection arrows around a move tile or general action button.
     */
    private static void renderSelectionArrows(class_332 graphics, int x, int y, int width, int height, boolean isLeftColumn) {
        // All animation runs off wall-clock time, so its speed doesn't depend on frame rate. The
        // bob is ±3 px with a period of about 942 ms (2π × 150), and the colour cycle takes about
        // 1885 ms.
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        net.minecraft.class_327 font = mc.field_1772;
        
        long time = System.currentTimeMillis();
        
        // Calculate bobbing animation
        float bobOffset = (float) Math.sin(time / 150.0) * 3.0f;
        
        // Calculate color pulse using a smooth transition
        // Single phase that goes red -> orange -> red (all red/orange, never green/blue)
        float colorPhase = (float) (0.5 + 0.5 * Math.sin(time / 300.0)); // Smooth 0-1-0 pulse
        
        // Base colors - all in the red to orange range
        int red1 = 0xFF, green1 = 0x32, blue1 = 0x32;     // Pure Red
        // Red stays at 255 and blue at 50 while green moves between 0x32 (50) and 0xB4 (180), so
        // the colour stays between red and orange. At colorPhase 0.5, g = 50 + 130 * 0.5 = 115.
        int red2 = 0xFF, green2 = 0xB4, blue2 = 0x32;     // Orange/Yellow (high green, low blue)
        
        int r = (int) (red1 + (red2 - red1) * colorPhase);
        int g = (int) (green1 + (green2 - green1) * colorPhase);
        int b = (int) (blue1 + (blue2 - blue1) * colorPhase);
        
        // Calculate alpha pulse
        float pulse = (float) (0.85 + 0.15 * Math.sin(time / 200.0));
        // pulse ranges over 0.70..1.00, so alpha ranges over 178..255 and the glow alpha over
        // 126..180.
        int alpha = (int) (255 * pulse);
        
        // Colors for rendering
        int arrowColor = (alpha << 24) | (r << 16) | (g << 8) | b;
        int shadowColor = 0x80000000; // Black shadow
        int glowAlpha = (int)(180 * pulse);
        // Glow is brighter version of the current color
        int glowColor = (glowAlpha << 24) | (Math.min(255, r + 30) << 16) | (Math.min(255, g + 30) << 8) | Math.min(255, b + 30);
        
        // Arrow characters
        String leftArrow = ">>";
        String rightArrow = "<<";
        
        // Calculate center Y for the item (font line height is 9)
        int centerY = y + (height - 9) / 2;
        
        // Scale for arrows (1.2x)
        float arrowScale = 1.2f;
        
        // centerY = y + (height - 9) / 2 vertically centres one 9 px text line, so a 24 px move
        // tile gives y + 7. The 1.2 scale is applied after the translation, so the arrow grows
        // right and down from its anchor point.
        if (isLeftColumn) {
            // LEFT COLUMN: Arrows on the LEFT pointing right (->)
            int arrowWidth = (int)(font.method_1727(leftArrow) * arrowScale);
            // The width estimate uses the same 1.2 scale, so the arrow's right end sits 4 px left
            // of the tile before bobbing. The clamp keeps the arrow at least 2 px from the screen
            // edge.
            int leftArrowX = x - arrowWidth - 4 + (int) bobOffset;
            if (leftArrowX < 2) leftArrowX = 2; // Ensure it stays on screen
            
            graphics.method_51448().method_22903();
            graphics.method_51448().method_46416(leftArrowX, centerY, 0);
            graphics.method_51448().method_22905(arrowScale, arrowScale, 1.0f);
            
            // Shadow for contrast
            graphics.method_51433(font, leftArrow, 1, 1, shadowColor, false);
            // Glow effect
            graphics.method_51433(font, leftArrow, -1, 0, glowColor, false);
            graphics.method_51433(font, leftArrow, 1, 0, glowColor, false);
            // Main arrow
            graphics.method_51433(font, leftArrow, 0, 0, arrowColor, false);
            
            graphics.method_51448().method_22909();
        } else {
            // RIGHT COLUMN: Arrows on the RIGHT pointing left (<-)
            int rightArrowX = x + width + 4 - (int) bobOffset;
            
            // bobOffset is subtracted here and added on the left side, so both arrows move toward
            // and away from the tile together.
            graphics.method_51448().method_22903();
            graphics.method_51448().method_46416(rightArrowX, centerY, 0);
            graphics.method_51448().method_22905(arrowScale, arrowScale, 1.0f);
            
            // Shadow
            graphics.method_51433(font, rightArrow, 1, 1, shadowColor, false);
            // Glow effect
            graphics.method_51433(font, rightArrow, -1, 0, glowColor, false);
            graphics.method_51433(font, rightArrow, 1, 0, glowColor, false);
            // Main arrow
            graphics.method_51433(font, rightArrow, 0, 0, arrowColor, false);
            
            graphics.method_51448().method_22909();
        }
    }
    
    /**
     * Render tooltip above gimmick button showing the gimmick type (Mega/Tera/etc)
     */
    private static void renderGimmickTooltip(class_332 graphics, Object gimmickButton, int buttonX, int buttonY) {
        // The class-name test runs first; getGimmickType, which returns lower-case text or "", is
        // consulted only when the class name names none of the four gimmicks. Test order settles
        // overlaps, so a name containing both "mega" and "tera" is shown as Mega.
        try {
            // Determine the gimmick type from class name or properties
            String className = gimmickButton.getClass().getName().toLowerCase();
            
            String tooltipText;
            int tooltipColor;
            boolean isTerastallize = false;
            
            // Check for different gimmick types using proper text and colors
            if (className.contains("mega")) {
                tooltipText = "Mega Evolve!";
                tooltipColor = 0xFFAA00FF; // Purple/Magenta for Mega
            } else if (className.contains("tera")) {
                tooltipText = "Terastallize!";
                tooltipColor = 0xFF00AAFF; // Blue for Tera
                isTerastallize = true;
            } else if (className.contains("dynamax") || className.contains("gigantamax")) {
                tooltipText = "Dynamax!";
                tooltipColor = 0xFFFF0066; // Red/Pink for Dynamax
            } else if (className.contains("zpower") || className.contains("zmove")) {
                tooltipText = "Z-Move!";
                tooltipColor = 0xFFFFAA00; // Orange/Yellow for Z-Move
            } else {
                // Try to get more info from the button
                String gimmickType = getGimmickType(gimmickButton);
                if (gimmickType.contains("mega")) {
                    tooltipText = "Mega Evolve!";
                    tooltipColor = 0xFFAA00FF;
                } else if (gimmickType.contains("tera")) {
                    tooltipText = "Terastallize!";
                    tooltipColor = 0xFF00AAFF;
                    isTerastallize = true;
                } else if (gimmickType.contains("dynamax")) {
                    tooltipText = "Dynamax!";
                    tooltipColor = 0xFFFF0066;
                } else if (gimmickType.contains("z")) {
                    tooltipText = "Z-Move!";
                    tooltipColor = 0xFFFFAA00;
                } else {
                    tooltipText = "Gimmick!";
                    tooltipColor = 0xFFFFFFFF;
                }
            }
            
            // Get the active Tera type if this is Terastallize
            String teraTypeName = null;
            // Only Terastallize looks up a type; when none is found the tooltip shows just the
            // text.
            if (isTerastallize) {
                teraTypeName = getActiveTeraType();
            }
            
            // Calculate tooltip dimensions
            net.minecraft.class_327 font = net.minecraft.class_310.method_1551().field_1772;
            int textWidth = font.method_1727(tooltipText);
            int textHeight = 9;
            int iconSize = 14;
            int iconPadding = 3;
            int totalWidth = textWidth;
            if (teraTypeName != null) {
                totalWidth += iconSize + iconPadding;
            }
            int paddingH = 4;
            int paddingV = 3;
            // The box is the content plus 4 px on each side horizontally and 3 px vertically; for
            // example, 60 px of text gives a 68 x 15 box.
            int boxWidth = totalWidth + paddingH * 2;
            int boxHeight = textHeight + paddingV * 2;
            
            // Position tooltip centered above the button
            int tooltipX = buttonX + 16 / 2 - boxWidth / 2;
            // buttonX + 16 / 2 centres the box on buttonX + 8, so a 68 px box starts 26 px left of
            // buttonX. The box sits 3 px above the button and is then pulled back inside a 5 px
            // screen margin.
            int tooltipY = buttonY - boxHeight - 3;
            
            // Ensure tooltip stays on screen
            int screenWidth = net.minecraft.class_310.method_1551().method_22683().method_4486();
            if (tooltipX < 5) tooltipX = 5;
            if (tooltipX + boxWidth > screenWidth - 5) tooltipX = screenWidth - boxWidth - 5;
            if (tooltipY < 5) tooltipY = 5;
            
            // Enable blend for transparency
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            
            // Same background as main tooltip
            int bgColor = 0xE0101828; // Dark semi-transparent
            int borderStart = tooltipColor; // Use gimmick color as border
            // The border fades from the gimmick colour to the same colour at 60% brightness, with
            // alpha kept.
            int borderEnd = darkenColor(tooltipColor, 0.6f);
            
            drawFancyTooltipBox(graphics, tooltipX, tooltipY, boxWidth, boxHeight, 
                               bgColor, borderStart, borderEnd);
            
            // Draw text with shadow
            int textX = tooltipX + paddingH;
            int textY = tooltipY + paddingV;
            graphics.method_51433(font, tooltipText, textX, textY, 0xFFFFFFFF, true);
            
            // Draw Tera type icon if we have one
            if (teraTypeName != null) {
                int iconX = textX + textWidth + iconPadding;
                // (9 - 14) / 2 is -2 in integer division, so the 14 px icon starts 2 px above the
                // text line and extends 3 px below it.
                int iconY = textY + (textHeight - iconSize) / 2;
                
                // Check if Mega Showdown is loaded
                boolean megaShowdownLoaded = Services.PLATFORM.isModLoaded("mega_showdown");
                
                // With the mega_showdown mod loaded, the whole 32x32 texture at
                // tera_types/<type>.png is drawn. Otherwise the icon comes from Cobblemon's type
                // sheet, which has 36 px cells across a 648 x 36 texture (18 cells), picked by
                // getTextureXMultiplier().
                if (megaShowdownLoaded) {
                    // Use Mega Showdown's Tera type icons
                    net.minecraft.class_2960 teraIcon = net.minecraft.class_2960.method_60654(
                        "mega_showdown:textures/gui/summary/tera_types/" + teraTypeName.toLowerCase() + ".png");
                    graphics.method_25293(teraIcon, iconX, iconY, iconSize, iconSize,
                        0.0f, 0.0f, 32, 32, 32, 32);
                } else {
                    // Fall back to standard Cobblemon type icons
                    com.cobblemon.mod.common.api.types.ElementalType elementType = 
                        TypeIconRenderer.stringToElementalType(teraTypeName);
                    
                    if (elementType != null) {
                        net.minecraft.class_2960 typeSheet = net.minecraft.class_2960.method_60654("cobblemon:textures/gui/types.png");
                        // A type name that doesn't resolve draws no icon, and the space reserved
                        // for it in totalWidth stays empty.
                        int textureX = elementType.getTextureXMultiplier() * 36;
                        graphics.method_25293(typeSheet, iconX, iconY, iconSize, iconSize, 
                            textureX, 0, 36, 36, 648, 36);
                    }
                }
            }
            
            RenderSystem.disableBlend();
        } catch (Throwable e) {
            // Silent catch
        }
    }
    
    /**
     * Render tooltip above back button showing "Go Back"
     */
    private static void renderBackButtonTooltip(class_332 graphics, int buttonX, int buttonY) {
        // Same layout as the gimmick tooltip but with wider padding: 6 px on each side
        // horizontally and 4 px vertically, placed 4 px above the button.
        try {
            String tooltipText = "Go Back";
            int tooltipColor = 0xFFCCCCCC; // Light gray for back button
            
            // Calculate tooltip dimensions
            net.minecraft.class_327 font = net.minecraft.class_310.method_1551().field_1772;
            int textWidth = font.method_1727(tooltipText);
            int textHeight = 9;
            int paddingH = 6;
            int paddingV = 4;
            int boxWidth = textWidth + paddingH * 2;
            int boxHeight = textHeight + paddingV * 2;
            
            // Position tooltip centered above the button
            int tooltipX = buttonX + 16 / 2 - boxWidth / 2;
            int tooltipY = buttonY - boxHeight - 4;
            
            // Ensure tooltip stays on screen
            int screenWidth = net.minecraft.class_310.method_1551().method_22683().method_4486();
            if (tooltipX < 5) tooltipX = 5;
            if (tooltipX + boxWidth > screenWidth - 5) tooltipX = screenWidth - boxWidth - 5;
            if (tooltipY < 5) tooltipY = 5;
            
            // Enable blend for transparency
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            
            // Same background as main tooltip
            int bgColor = 0xE0101828; // Dark semi-transparent
            int borderStart = tooltipColor; // Light gray border
            int borderEnd = darkenColor(tooltipColor, 0.6f);
            
            drawFancyTooltipBox(graphics, tooltipX, tooltipY, boxWidth, boxHeight, 
                               bgColor, borderStart, borderEnd);
            
            // Draw text with shadow
            int textX = tooltipX + paddingH;
            int textY = tooltipY + paddingV;
            graphics.method_51433(font, tooltipText, textX, textY, 0xFFFFFFFF, true);
            
            RenderSystem.disableBlend();
        } catch (Throwable e) {
            // Silent catch
        }
    }
    
    /**
     * Render type icons on party Pokemon tiles in the switch screen.
     * Shows the Pokemon's typing (Primary and Secondary if present).
     * When Pokemon are Terastallized and Mega Showdown is loaded, shows Tera type icons instead.
     * Icons are drawn right to left, starting 18px from the tile's right edge.
     */
    private static void renderSwitchScreenTypeIcons(class_332 graphics) {
        // Uses cachedTiles from the previous lookup, because this runs before the frame's refresh,
        // and skips anything whose class name isn't a SwitchTile.
        if (cachedTiles == null || cachedTiles.length == 0) {
            return;
        }
        
        try {
            // Type icons sprite sheet
            net.minecraft.class_2960 typeSheet = net.minecraft.class_2960.method_60654("cobblemon:textures/gui/types.png");
            int iconSize = 36; // Each icon is 36x36 in the sprite sheet
            int textureWidth = 648;
            int textureHeight = 36;
            int displaySize = 12; // Small icon size for in-game
            int iconSpacing = 1; // Spacing between icons
            
            // Mega Showdown tera type icons path
            String teraIconPath = "mega_showdown:textures/gui/summary/tera_types/";
            int teraIconSize = 32; // Mega Showdown tera icons are 32x32
            
            // Check if Mega Showdown is loaded
            boolean megaShowdownLoaded = Services.PLATFORM.isModLoaded("mega_showdown");
            
            for (Object tile : cachedTiles) {
                if (tile == null) continue;
                
                String tileClassName = tile.getClass().getName();
                
                // Only process SwitchTile objects (party Pokemon)
                if (!tileClassName.contains("SwitchTile")) continue;
                
                try {
                    int tileX = getTileX(tile);
                    int tileY = getTileY(tile);
                    int tileWidth = getTileWidth(tile);
                    int tileHeight = getTileHeight(tile);
                    
                    // Width and height aren't checked here; only tiles whose position couldn't be
                    // read are skipped.
                    if (tileX <= 0 || tileY <= 0) continue;
                    
                    // Get the Pokemon object from the switch tile
                    Object pokemon = getPokemonFromSwitchTile(tile);
                    if (pokemon == null) continue;
                    
                    // Get Pokemon name for type lookups
                    String pokemonName = getPokemonSpeciesName(pokemon);
                    
                    // Check if this Pokemon is Terastallized
                    boolean isTerastallized = pokemonName != null && BattleMessageSubscriber.isTerastallized(pokemonName);
                    String teraType = pokemonName != null ? BattleMessageSubscriber.getTeraType(pokemonName) : null;
                    
                    // Get the Pokemon's current typing
                    List<ElementalType> types = getTypesFromPokemon(pokemon);
                    // When they apply, getTypesFromPokemon has already reduced the list to the
                    // Tera type, Soak's Water or the Mega types, so a Terastallized Pokemon
                    // normally yields one entry here. An empty list (for example after Burn Up
                    // removed the only type) draws nothing for this tile, not even the Mega badge.
                    if (types.isEmpty()) continue;
                    
                    // Right edge of the icon row and its vertical position
                    int typeIconsX = tileX + tileWidth - 18;
                    // Icons are laid out leftward from typeIconsX: the first covers typeIconsX -
                    // 12 .. typeIconsX and the next starts 13 px further left. Their bottom edge
                    // sits 4 px above the tile's bottom.
                    int typeIconsY = tileY + tileHeight - displaySize - 4;
                    
                    // Enable blending for transparency
                    RenderSystem.enableBlend();
                    RenderSystem.setShaderColor(1, 1, 1, 1);
                    
                    // Draw the type icons or tera icon
                    int offsetX = 0;
                    
                    // Check if this is Stellar type - special handling (always stellar icon, 1 tile)
                    if (isTerastallized && megaShowdownLoaded && teraType != null && teraType.equalsIgnoreCase("stellar")) {
                        // Stellar gets exactly one icon, however many entries the type list has.
                        net.minecraft.class_2960 stellarIcon = net.minecraft.class_2960.method_60654(teraIconPath + "stellar.png");
                        graphics.method_25293(
                            stellarIcon,
                            typeIconsX - offsetX - displaySize, typeIconsY,
                            displaySize, displaySize,
                            0, 0,
                            teraIconSize, teraIconSize,
                            teraIconSize, teraIconSize
                        );
                        // Only draw one stellar icon, not one per type
                        offsetX += displaySize + iconSpacing;
                    } else {
                        // Draw one icon per type (tera icon if terastallized, otherwise type icons)
                        for (ElementalType type : types) {
                            // Tera icons are used only while Terastallized with mega_showdown
                            // loaded. Otherwise even a Terastallized Pokemon is drawn from
                            // Cobblemon's sheet, using the list that already holds its Tera type
                            // when the name resolved.
                            if (isTerastallized && megaShowdownLoaded) {
                                // Show tera type icon from Mega Showdown (one per type)
                                String typeName = type.getName().toLowerCase();
                                net.minecraft.class_2960 teraIcon = net.minecraft.class_2960.method_60654(teraIconPath + typeName + ".png");
                                graphics.method_25293(
                                    teraIcon,
                                    typeIconsX - offsetX - displaySize, typeIconsY,
                                    displaySize, displaySize,
                                    0, 0,
                                    teraIconSize, teraIconSize,
                                    teraIconSize, teraIconSize
                                );
                            } else {
                                // Show normal type icon from Cobblemon
                                int textureX = type.getTextureXMultiplier() * iconSize;
                                graphics.method_25293(
                                    typeSheet,
                                    typeIconsX - offsetX - displaySize, typeIconsY,
                                    displaySize, displaySize,
                                    textureX, 0,
                                    iconSize, iconSize,
                                    textureWidth, textureHeight
                                );
                            }
                            
                            offsetX += displaySize + iconSpacing;
                        }
                    }
                    
                    // Check if this Pokemon is Mega Evolved and render mega icon to the left of type icons
                    if (pokemonName != null && BattleMessageSubscriber.isMegaEvolved(pokemonName)) {
                        net.minecraft.class_2960 megaIcon = net.minecraft.class_2960.method_60654("cobblemon-battle-extras:textures/gui/mega_icon.png");
                        int megaIconTextureSize = 64; // Mega icon texture is 64x64
                        // Render at configurable size (default 8x8)
                        int megaDisplaySize = MEGA_ICON_SIZE_SWITCH;
                        // Position to the LEFT of the type icons with configurable offset
                        int typeIconsWidth = offsetX - iconSpacing;
                        // Worked example for two types: offsetX = 26, so typeIconsWidth = 25. With
                        // the defaults (size 8, X offset 5, Y offset -5) the badge lands at
                        // typeIconsX - 25 - 8 - 2 + 5 = typeIconsX - 30, 5 px above the icon row.
                        int megaIconX = typeIconsX - typeIconsWidth - megaDisplaySize - 2 + MEGA_ICON_OFFSET_X_SWITCH;
                        int megaIconY = typeIconsY + MEGA_ICON_OFFSET_Y_SWITCH;
                        graphics.method_25293(
                            megaIcon,
                            megaIconX, megaIconY,
                            megaDisplaySize, megaDisplaySize,
                            0, 0,
                            megaIconTextureSize, megaIconTextureSize,
                            megaIconTextureSize, megaIconTextureSize
                        );
                    }
                } catch (Throwable e) {
                    // Skip this tile
                }
            }
        } catch (Throwable e) {
            // Silent catch
        }
    }
    
    /**
     * Get all type states from a Pokemon object.
     * Returns a list that may contain 1 or 2 ElementalType objects.
     * When Terastallized, returns the Tera type instead.
     * Checks for random types from the Randomizer mod first.
     */
    private static List<ElementalType> getTypesFromPokemon(Object pokemon) {
        // Sources are tried in order and the first match wins: randomizer types, Soak (pure
        // Water), the Tera type, tracked Mega types (with Roost applied), then base types from the
        // form, the species or the Pokemon itself. Roost and Burn Up are applied only on the
        // base-type path, because the earlier sources return before reaching them. Never returns
        // null; a failure returns whatever was gathered so far.
        List<ElementalType> result = new ArrayList<>();
        
        try {
            String pokemonName = getPokemonSpeciesName(pokemon);
            
            // Dynamic random types resolution (PRIORITY 0 - highest priority)
            // Check if RandomizerClient is available and has random types for this Pokemon
            String pokemonUUID = null;
            try {
                java.lang.reflect.Method getUuidMethod = pokemon.getClass().getMethod("getUuid");
                Object uuidObj = getUuidMethod.invoke(pokemon);
                if (uuidObj != null) {
                    pokemonUUID = uuidObj.toString();
                }
            } catch (Throwable ignored) {}
            
            // Class.forName fails when the randomizer classes aren't present, and that case is
            // silent. Other failures are logged only at debug level, and resolution carries on
            // with the next source.
            try {
                Class<?> randomizerClientClass = Class.forName("cobblemon.randomizer.client.RandomizerClient");
                
                // Check if a random run is active and random types is enabled
                java.lang.reflect.Method isRunActive = randomizerClientClass.getMethod("isRunActive");
                java.lang.reflect.Method isRandomTypes = randomizerClientClass.getMethod("isRandomTypes");
                
                if ((Boolean) isRunActive.invoke(null) && (Boolean) isRandomTypes.invoke(null)) {
                    // Try to get random types for this specific Pokemon (by UUID if available, otherwise by species)
                    String[] randomizedTypes = null;
                    
                    // First try with UUID (most accurate)
                    if (pokemonUUID != null && !pokemonUUID.isEmpty() && pokemonName != null) {
                        // The UUID lookup needs both a UUID and a species name; the species-only
                        // lookup runs when it returns nothing.
                        java.lang.reflect.Method getTypesForPokemon = randomizerClientClass.getMethod("getTypesForPokemon", String.class, String.class);
                        randomizedTypes = (String[]) getTypesForPokemon.invoke(null, pokemonName, pokemonUUID);
                    }
                    
                    // Fallback to species-based lookup if UUID didn't work
                    if ((randomizedTypes == null || randomizedTypes.length == 0) && pokemonName != null) {
                        java.lang.reflect.Method getTypesForSpecies = randomizerClientClass.getMethod("getTypesForSpecies", String.class);
                        randomizedTypes = (String[]) getTypesForSpecies.invoke(null, pokemonName);
                    }
                    
                    if (randomizedTypes != null && randomizedTypes.length > 0) {
                        for (String typeName : randomizedTypes) {
                            ElementalType type = stringToElementalType(typeName);
                            if (type != null) {
                                result.add(type);
                            }
                        }
                    
                        // If we got types from the Randomizer mod, return those immediately
                        if (!result.isEmpty()) {
                            CobblemonBattleInfoClient.debug("[CustomBattleController] Got {} randomized types from Randomizer for {} (UUID: {})",
                                result.size(), pokemonName, pokemonUUID);
                            // Names that don't resolve to a type are skipped; if none resolve,
                            // resolution continues with Soak and the later sources.
                            return result;
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
                // Randomizer mod not loaded, continue normally
            } catch (Throwable t) {
                // Error accessing randomizer, continue normally
                CobblemonBattleInfoClient.debug("[CustomBattleController] Failed to get randomized types: {}", t.getMessage());
            }
            
            // Check if Pokemon is Soaked (becomes pure Water type) (PRIORITY 0.5 - higher than tera)
            if (pokemonName != null && BattleMessageSubscriber.isSoaked(pokemonName)) {
                // If "water" doesn't resolve, this falls through to the Tera check instead of
                // returning.
                ElementalType waterType = stringToElementalType("water");
                if (waterType != null) {
                    result.add(waterType);
                    return result; // Return immediately
                }
            }
            
            // Check if Pokemon is Terastallized (PRIORITY 1)
            if (pokemonName != null) {
                String teraType = BattleMessageSubscriber.getTeraType(pokemonName);
                if (teraType != null && !teraType.isEmpty()) {
                    // Convert tera type to ElementalType
                    ElementalType teraElementType = stringToElementalType(teraType);
                    // A Tera name that doesn't resolve falls through to the Mega and base types.
                    if (teraElementType != null) {
                        result.add(teraElementType);
                        return result; // Return immediately - Pokemon shows tera type instead of normal types
                    }
                }
            }
            
            // Check if Pokemon is Mega Evolved with tracked mega types (PRIORITY 2)
            // This is AFTER tera check, as tera takes priority over mega types display
            if (pokemonName != null) {
                List<String> megaTypes = BattleMessageSubscriber.getMegaTypes(pokemonName);
                if (megaTypes != null && !megaTypes.isEmpty()) {
                    // Found mega type data - use it exclusively
                    for (String typeName : megaTypes) {
                        ElementalType megaType = stringToElementalType(typeName);
                        if (megaType != null) {
                            result.add(megaType);
                        }
                    }
                    if (!result.isEmpty()) {
                        // Apply Roost handling - remove Flying type if Roost is active
                        if (BattleMessageSubscriber.isRoosted(pokemonName)) {
                            // Mega types compare names case-insensitively here; removing Flying
                            // from a pure Flying Mega leaves Normal.
                            result.removeIf(elementalType -> {
                                String typeName = elementalType.getName();
                                return typeName.equalsIgnoreCase("flying");
                            });
                            // If no types remain after removing Flying, add Normal
                            if (result.isEmpty()) {
                                ElementalType normalType = stringToElementalType("normal");
                                if (normalType != null) {
                                    result.add(normalType);
                                }
                            }
                        }
                        return result; // Return immediately - Pokemon shows mega types instead of normal types
                    }
                }
            }
            
            // PRIORITY 3: Base types from the form, then the species
            Object types = null;
            
            // First try form (which might have custom types)
            try {
                // The form is tried first. A form that exists but gives no usable getTypes leaves
                // types null, and the species is tried next.
                Method getForm = pokemon.getClass().getMethod("getForm");
                Object form = getForm.invoke(pokemon);
                if (form != null) {
                    Method getTypes = form.getClass().getMethod("getTypes");
                    types = getTypes.invoke(form);
                }
            } catch (Throwable ignored) {}
            
            // If form didn't work, try species
            if (types == null) {
                try {
                    Method getSpecies = pokemon.getClass().getMethod("getSpecies");
                    Object species = getSpecies.invoke(pokemon);
                    if (species != null) {
                        Method getTypes = species.getClass().getMethod("getTypes");
                        types = getTypes.invoke(species);
                    }
                } catch (Throwable ignored) {}
            }
            
            // If still not found, try getTypes directly
            if (types == null) {
                try {
                    Method getTypes = pokemon.getClass().getMethod("getTypes");
                    types = getTypes.invoke(pokemon);
                } catch (Throwable ignored) {}
            }
            
            // Extract types from the types object
            if (types instanceof Iterable<?>) {
                // Only ElementalType instances are kept. A non-Iterable result yields nothing,
                // which triggers the primary/secondary fallback.
                for (Object type : (Iterable<?>) types) {
                    if (type instanceof ElementalType) {
                        result.add((ElementalType) type);
                    }
                }
            }
            
            // Try primary/secondary methods as last resort
            if (result.isEmpty()) {
                // If getPrimaryType works but getSecondaryType is missing, the primary is kept and
                // the exception ends this block.
                try {
                    Method getPrimary = pokemon.getClass().getMethod("getPrimaryType");
                    Object primary = getPrimary.invoke(pokemon);
                    if (primary instanceof ElementalType) {
                        result.add((ElementalType) primary);
                    }
                    
                    Method getSecondary = pokemon.getClass().getMethod("getSecondaryType");
                    Object secondary = getSecondary.invoke(pokemon);
                    if (secondary instanceof ElementalType) {
                        result.add((ElementalType) secondary);
                    }
                } catch (Throwable ignored) {}
            }
            
            // Apply Roost handling - remove Flying type if Roost is active
            if (pokemonName != null && BattleMessageSubscriber.isRoosted(pokemonName)) {
                // Grass/Flying becomes Grass, and pure Flying becomes Normal.
                if (!result.isEmpty()) {
                    // Remove any Flying type, regardless of position
                    result.removeIf(elementalType -> {
                        String typeName = elementalType.getName().toLowerCase();
                        return typeName.equals("flying");
                    });
                    
                    // If no types remain after removing Flying, add Normal type
                    if (result.isEmpty()) {
                        ElementalType normalType = stringToElementalType("normal");
                        if (normalType != null) {
                            result.add(normalType);
                        }
                    }
                }
            }
            
            // Apply Burn Up handling - remove Fire type if Burn Up was used
            if (pokemonName != null && BattleMessageSubscriber.hasBurnedUp(pokemonName)) {
                // Unlike Roost there is no replacement type, so a pure Fire Pokemon ends with an
                // empty list.
                if (!result.isEmpty()) {
                    result.removeIf(elementalType -> {
                        String typeName = elementalType.getName().toLowerCase();
                        return typeName.equals("fire");
                    });
                }
            }
            
            return result;
        } catch (Throwable ignored) {}
        
        return result;
    }
    
    /**
     * Convert a string type name (like "grass") to an ElementalType.
     */
    private static ElementalType stringToElementalType(String typeName) {
        // The name is lower-cased before lookup, so "WATER" and "water" resolve alike. Null or
        // empty input, or a name ElementalTypes.get doesn't map to a type, gives null.
        if (typeName == null || typeName.isEmpty()) return null;
        
        try {
            // Try to get the ElementalTypes class and find the type
            Class<?> elementalTypesClass = Class.forName("com.cobblemon.mod.common.api.types.ElementalTypes");
            Method getMethod = elementalTypesClass.getMethod("get", String.class);
            Object result = getMethod.invoke(null, typeName.toLowerCase());
            if (result instanceof ElementalType) {
                return (ElementalType) result;
            }
        } catch (Throwable ignored) {
            // Type could not be resolved
            CobblemonBattleInfoClient.debug("Could not resolve type: {}", typeName);
        }
        
        return null;
    }
    
    /**
     * Render tooltip showing move names and PP for the selected switch tile.
     * Moves are listed using type icons.
     */
    private static void renderSwitchMovesTooltip(class_332 graphics, Object switchTile, int tileX, int tileY, int tileWidth, int tileHeight) {
        // Check if switch tooltips are enabled in config
        if (!BattleExtrasConfig.isSwitchTooltipsEnabled()) {
            return;
        }
        
        try {
            // Get the Pokemon from the switch tile
            Object pokemon = getPokemonFromSwitchTile(switchTile);
            if (pokemon == null) return;
            
            // Get the moves with PP
            List<MoveDisplayInfo> moveInfos = getMovesWithPPFromPokemon(pokemon);
            // Nothing is drawn without at least one named move, even when the ability is known.
            if (moveInfos.isEmpty()) return;
            
            // Get the Pokemon's ability
            String abilityName = getAbilityFromPokemon(pokemon);
            
            // Calculate tooltip dimensions
            net.minecraft.class_327 font = net.minecraft.class_310.method_1551().field_1772;
            
            // Get type icons sprite sheet
            net.minecraft.class_2960 typeSheet = net.minecraft.class_2960.method_60654("cobblemon:textures/gui/types.png");
            int iconSize = 36; // Each icon is 36x36 in the sprite sheet
            int textureWidth = 648;
            int textureHeight = 36;
            int iconDisplaySize = 10; // Smaller icon size for tooltip
            int lineHeight = 12; // Taller to accommodate larger fonts
            
            // Calculate max width
            int maxWidth = 0;
            // Width is measured on "Name cur/max" including the space, matching the two-part
            // drawing below.
            for (MoveDisplayInfo info : moveInfos) {
                String displayText = info.displayName + " " + info.currentPP + "/" + info.maxPP;
                int width = font.method_1727(displayText);
                if (width > maxWidth) {
                    maxWidth = width;
                }
            }
            
            // Also calculate ability width if present
            if (abilityName != null && !abilityName.isEmpty()) {
                net.minecraft.class_2561 abilityComponent = net.minecraft.class_2561.method_43469("move.battleinfo.ability", abilityName);
                int abilityWidth = font.method_27525(abilityComponent);
                if (abilityWidth > maxWidth) {
                    maxWidth = abilityWidth;
                }
            }
            
            int padding = 6;
            // The extra iconDisplaySize + 8 covers the icon, the 4 px gap before the name, and
            // some slack. Example: a longest line of 80 px gives a box 80 + 12 + 10 + 8 = 110 px
            // wide.
            int boxWidth = maxWidth + padding * 2 + iconDisplaySize + 8;
            // Four moves give 4 * 12 + 12 = 60 px of height. An ability line adds 20 (12 for the
            // line, 8 for the separator gap), for 80.
            int boxHeight = moveInfos.size() * lineHeight + padding * 2;
            
            // Add extra height for ability line if present
            if (abilityName != null && !abilityName.isEmpty()) {
                boxHeight += lineHeight + 8; // Extra line plus separator
            }
            
            // Position tooltip to the left or right of the tile depending on which column
            int screenWidth = net.minecraft.class_310.method_1551().method_22683().method_4486();
            int tileCenterX = tileX + tileWidth / 2;
            // Tiles in the left half of the screen put the tooltip on their left and the others on
            // their right, 8 px away. A left-side tooltip that would run off screen is clamped to
            // x = 5, which can put it over the tile.
            boolean isLeftColumn = tileCenterX < screenWidth / 2;
            
            int tooltipX;
            if (isLeftColumn) {
                tooltipX = tileX - boxWidth - 8;
            } else {
                tooltipX = tileX + tileWidth + 8;
            }
            
            // Center vertically with the tile
            int tooltipY = tileY + tileHeight / 2 - boxHeight / 2;
            
            // Ensure tooltip stays on screen
            if (tooltipX < 5) tooltipX = 5;
            if (tooltipX + boxWidth > screenWidth - 5) tooltipX = screenWidth - boxWidth - 5;
            if (tooltipY < 5) tooltipY = 5;
            
            // Draw fancy tooltip background
            drawFancySwitchTooltipBox(graphics, tooltipX, tooltipY, boxWidth, boxHeight);
            
            // Enable blending for transparency
            RenderSystem.enableBlend();
            RenderSystem.setShaderColor(1, 1, 1, 1);
            
            // Draw move names and PP with type icons
            int yOffset = tooltipY + padding;
            for (MoveDisplayInfo info : moveInfos) {
                int iconX = tooltipX + padding;
                int iconY = yOffset;
                
                // Draw type icon if available, otherwise use colored rectangle
                if (info.moveType != null) {
                    try {
                        // Calculate which icon to draw based on type
                        Method getXMultiplier = info.moveType.getClass().getMethod("getTextureXMultiplier");
                        // The icon index is read through reflection because moveType is stored as
                        // Object.
                        Object xMultResult = getXMultiplier.invoke(info.moveType);
                        if (xMultResult instanceof Number) {
                            int textureX = ((Number) xMultResult).intValue() * iconSize;
                            // Draw scaled icon
                            graphics.method_25293(
                                typeSheet,
                                iconX, iconY,
                                iconDisplaySize, iconDisplaySize,
                                textureX, 0,
                                iconSize, iconSize,
                                textureWidth, textureHeight
                            );
                        }
                    } catch (Exception e) {
                    // Fallback: colored rectangle
                    Integer typeColor = BattleMessageColorizer.getMoveTypeColor(info.rawName);
                    // -1 is 0xFFFFFFFF, so both fallbacks give opaque white. The | 0xFF000000
                    // forces full alpha on colours returned without one.
                    if (typeColor == null) typeColor = -1;
                    graphics.method_25294(iconX, iconY + 1, iconX + iconDisplaySize, iconY + 1 + iconDisplaySize - 2, typeColor | 0xFF000000);
                }
            } else {
                // Draw colored rectangle
                Integer typeColor = BattleMessageColorizer.getMoveTypeColor(info.rawName);
                if (typeColor == null) typeColor = 0xFFFFFFFF;
                graphics.method_25294(iconX, iconY + 1, iconX + iconDisplaySize, iconY + 1 + iconDisplaySize - 2, typeColor | 0xFF000000);
            }
            
            // Draw move name
            String displayName = info.displayName;
            // The name starts 4 px after the 10 px icon, and the PP text follows immediately after
            // the name's measured width.
            int nameX = tooltipX + padding + iconDisplaySize + 4;
            graphics.method_25303(font, displayName, nameX, yOffset + 1, 0xFFFFFFFF);
            
            // Draw PP in color based on remaining PP
            String ppText = " " + info.currentPP + "/" + info.maxPP;
            int ppX = nameX + font.method_1727(displayName);
            int ppColor = getPPColor(info.currentPP, info.maxPP);
            graphics.method_25303(font, ppText, ppX, yOffset + 1, ppColor);
            
            yOffset += lineHeight;
        }
        
        // Draw ability line with fancy separator
        if (abilityName != null && !abilityName.isEmpty()) {
            // A 3 px gap, the separator, then 6 px before the ability text; the line fits within
            // the 20 px added to boxHeight.
            yOffset += 3;
            drawFancySwitchSeparator(graphics, tooltipX + padding, yOffset, boxWidth - padding * 2);
            yOffset += 6;
            
            net.minecraft.class_2561 abilityComponent = net.minecraft.class_2561.method_43469("move.battleinfo.ability", abilityName);
            graphics.method_27535(font, abilityComponent, tooltipX + padding, yOffset, 0xFF66DDCC);
        }
        } catch (Throwable e) {
            // Silent catch
        }
    }
    
    /**
     * Draw a tooltip box with rounded corners and gradient border for switch tooltips.
     */
    private static void drawFancySwitchTooltipBox(class_332 graphics, int x, int y, int width, int height) {
        // The two overlapping rectangles fill everything except the 3 x 3 corner squares. Those
        // get smaller fills inset by 1 px, leaving the outermost corner pixels clear for a rounded
        // look.
        int cornerRadius = 3;
        int bgColor = 0xE0101828; // Dark semi-transparent background
        
        // Fast fill center rectangles
        graphics.method_25294(x + cornerRadius, y, x + width - cornerRadius, y + height, bgColor);
        graphics.method_25294(x, y + cornerRadius, x + width, y + height - cornerRadius, bgColor);
        // Fill corners
        graphics.method_25294(x + 1, y + 1, x + cornerRadius, y + cornerRadius, bgColor);
        graphics.method_25294(x + width - cornerRadius, y + 1, x + width - 1, y + cornerRadius, bgColor);
        graphics.method_25294(x + 1, y + height - cornerRadius, x + cornerRadius, y + height - 1, bgColor);
        graphics.method_25294(x + width - cornerRadius, y + height - cornerRadius, x + width - 1, y + height - 1, bgColor);
        
        // Top/bottom border - light teal to dark teal gradient
        int borderTop = 0xDD44DDCC; // Light teal
        int borderBottom = 0xDD228877; // Dark teal
        graphics.method_25294(x + cornerRadius, y, x + width - cornerRadius, y + 1, borderTop);
        graphics.method_25294(x + cornerRadius, y + height - 1, x + width - cornerRadius, y + height, borderBottom);
        
        // Vertical borders with gradient
        for (int i = cornerRadius; i < height - cornerRadius; i++) {
            // Progress is i / height, so the side borders never reach either end colour exactly.
            // For a 60 px box, i = 3..56 gives 0.05..0.93.
            float progress = (float) i / height;
            int borderColor = mixColors(borderTop, borderBottom, progress);
            graphics.method_25294(x, y + i, x + 1, y + i + 1, borderColor);
        }
        for (int i = cornerRadius; i < height - cornerRadius; i++) {
            float progress = (float) i / height;
            int borderColor = mixColors(borderTop, borderBottom, progress);
            graphics.method_25294(x + width - 1, y + i, x + width, y + i + 1, borderColor);
        }
        
        // Corner highlights
        graphics.method_25294(x + 1, y + 1, x + 2, y + 2, borderTop);
        graphics.method_25294(x + width - 2, y + 1, x + width - 1, y + 2, borderTop);
        graphics.method_25294(x + 1, y + height - 2, x + 2, y + height - 1, borderBottom);
        graphics.method_25294(x + width - 2, y + height - 2, x + width - 1, y + height - 1, borderBottom);
        
        // Inner top highlight
        int highlightColor = 0x30FFFFFF;
        graphics.method_25294(x + cornerRadius, y + 1, x + width - cornerRadius, y + 2, highlightColor);
    }
    
    /**
     * Draw a fancy separator line with diamond decoration for switch tooltips.
     */
    private static void drawFancySwitchSeparator(net.minecraft.class_332 graphics, int x, int y, int width) {
        int centerX = x + width / 2;
        int diamondSize = 2;
        
        // Draw fading line halves from center outward
        int lineColor = 0x44DDCC;
        // lineColor has no alpha byte; each pixel's alpha (0..119) is shifted into the top byte.
        int adjustedCenterX = centerX - 1;
        
        // Left half - fade from edge to center
        for (int i = 0; i < adjustedCenterX - x - diamondSize - 2; i++) {
            // The left half ramps alpha up toward the centre, ending 4 px before it. The right
            // half starts 5 px past the centre and ramps back down, leaving a gap around the
            // diamond.
            float progress = (float) i / (adjustedCenterX - x - diamondSize - 2);
            int alpha = (int) (progress * 120);
            int color = (alpha << 24) | lineColor;
            graphics.method_25294(x + i, y, x + i + 1, y + 1, color);
        }
        
        // Right half - fade from center to edge
        int rightStart = adjustedCenterX + diamondSize + 3;
        int rightLen = (x + width) - rightStart;
        for (int i = 0; i < rightLen; i++) {
            float progress = 1.0f - ((float) i / rightLen);
            int alpha = (int) (progress * 120);
            int color = (alpha << 24) | lineColor;
            graphics.method_25294(rightStart + i, y, rightStart + i + 1, y + 1, color);
        }
        
        // Draw center diamond
        int diamondColor = 0xCC44DDCC;
        // Two crossing bars, each 1 px wide and 5 px long, centred on (adjustedCenterX, y).
        graphics.method_25294(adjustedCenterX, y - diamondSize, adjustedCenterX + 1, y + diamondSize + 1, diamondColor);
        graphics.method_25294(adjustedCenterX - diamondSize, y, adjustedCenterX + diamondSize + 1, y + 1, diamondColor);
    }
    
    /**
     * Get color for PP based on how much is remaining.
     */
    private static int getPPColor(int current, int max) {
        // max <= 0 returns grey before any division, and current == 0 is tested before the ratio
        // so empty PP is always red. The bounds are inclusive: 5/20 (0.25) is orange, 10/20 (0.5)
        // is yellow and 11/20 is green.
        if (max <= 0) return 0xFFAAAAAA;
        float ratio = (float) current / max;
        if (current == 0) return 0xFFFF4444; // Red - no PP left
        if (ratio <= 0.25f) return 0xFFFFAA00; // Orange - low PP
        if (ratio <= 0.5f) return 0xFFFFFF00; // Yellow - medium PP
        return 0xFF44FF44; // Green - good PP
    }
    
    /**
     * Inner class to hold move display information including current PP, type, and effect.
     */
    private static class MoveDisplayInfo {
        /**
         * rawName is the move's own name, used for the colour lookup and PP tracking; displayName
         * is what is drawn. effectDescription is null when there is no effect chance and ""
         * otherwise.
         */
        String rawName;        // The raw move name (for type color lookup)
        String displayName;    // The formatted display name
        int currentPP;
        int maxPP;
        Object moveType;       // The ElementalType (nullable)
        double effectChance;   // Effect chance
        String effectDescription; // Description of the effect
        
        MoveDisplayInfo(String rawName, String displayName, int currentPP, int maxPP, Object moveType, double effectChance, String effectDescription) {
            this.rawName = rawName;
            this.displayName = displayName;
            this.currentPP = currentPP;
            this.maxPP = maxPP;
            this.moveType = moveType;
            this.effectChance = effectChance;
            this.effectDescription = effectDescription;
        }
    }
    
    /**
     * Get moves with PP information from a Pokemon object.
     */
    private static List<MoveDisplayInfo> getMovesWithPPFromPokemon(Object pokemon) {
        // For each move: the name comes from getName, getDisplayName or name, or else the
        // template. PP comes from the move object, then is replaced by BattleMessageSubscriber's
        // tracked values when present; otherwise the move's values seed the tracker. Moves without
        // a non-empty name are dropped. Each probe tolerates only a missing method, and any other
        // reflection failure leaves the loop through the outer catch with the moves collected so
        // far.
        List<MoveDisplayInfo> result = new ArrayList<>();
        
        try {
            // Get the Pokemon's species name for battle-tracked PP lookup
            String pokemonName = getPokemonSpeciesName(pokemon);
            
            Object moveSet = null;
            String[] moveSetMethods = {"getMoveSet", "getMoves", "moveSet", "moves", "getMoveset"};
            
            for (String methodName : moveSetMethods) {
                try {
                    Method method = pokemon.getClass().getMethod(methodName);
                    moveSet = method.invoke(pokemon);
                    if (moveSet != null) break;
                } catch (NoSuchMethodException ignored) {}
            }
            
            if (moveSet == null) return result;
            
            // Try to get moves list
            Iterable<?> moveIterable = null;
            try {
                Method getMovesMethod = moveSet.getClass().getMethod("getMoves");
                Object movesObj = getMovesMethod.invoke(moveSet);
                if (movesObj instanceof Iterable<?>) {
                    moveIterable = (Iterable<?>) movesObj;
                }
            } catch (NoSuchMethodException ignored) {}
            
            if (moveIterable == null && moveSet instanceof Iterable<?>) {
                moveIterable = (Iterable<?>) moveSet;
            }
            
            if (moveIterable != null) {
                for (Object move : moveIterable) {
                    if (move == null) continue;
                    
                    String moveName = null;
                    int currentPP = 0;
                    int maxPP = 0;
                    
                    // Get move name
                    for (String methodName : new String[]{"getName", "getDisplayName", "name"}) {
                        try {
                            Method method = move.getClass().getMethod(methodName);
                            Object nameResult = method.invoke(move);
                            if (nameResult != null) {
                                moveName = nameResult.toString();
                                break;
                            }
                        } catch (NoSuchMethodException ignored) {}
                    }
                    
                    // Fallback to the template's name
                    if (moveName == null) {
                        try {
                            Method getTemplate = move.getClass().getMethod("getTemplate");
                            Object template = getTemplate.invoke(move);
                            if (template != null) {
                                Method nameMethod = template.getClass().getMethod("getName");
                                Object nameResult = nameMethod.invoke(template);
                                if (nameResult != null) {
                                    moveName = nameResult.toString();
                                }
                            }
                        } catch (NoSuchMethodException ignored) {}
                    }
                    
                    // Get PP values from move object first (as fallback)
                    try {
                        Method getPP = move.getClass().getMethod("getCurrentPp");
                        Object ppResult = getPP.invoke(move);
                        if (ppResult instanceof Number) {
                            currentPP = ((Number) ppResult).intValue();
                        }
                    } catch (NoSuchMethodException e1) {
                        try {
                            Method getPP = move.getClass().getMethod("getPp");
                            Object ppResult = getPP.invoke(move);
                            if (ppResult instanceof Number) {
                                currentPP = ((Number) ppResult).intValue();
                            }
                        } catch (NoSuchMethodException e2) {
                            // Silent catch
                        }
                    }
                    
                    try {
                        Method getMaxPP = move.getClass().getMethod("getMaxPp");
                        Object maxPPResult = getMaxPP.invoke(move);
                        if (maxPPResult instanceof Number) {
                            maxPP = ((Number) maxPPResult).intValue();
                        }
                    } catch (NoSuchMethodException e1) {
                        try {
                            Method getTemplate = move.getClass().getMethod("getTemplate");
                            Object template = getTemplate.invoke(move);
                            if (template != null) {
                                Method ppMethod = template.getClass().getMethod("getPp");
                                Object ppResult = ppMethod.invoke(template);
                                if (ppResult instanceof Number) {
                                    maxPP = ((Number) ppResult).intValue();
                                }
                            }
                        } catch (NoSuchMethodException e2) {
                            // Silent catch
                        }
                    }
                    
                    // With no max, the current value stands in for it, so 15/0 is shown as 15/15.
                    if (maxPP == 0 && currentPP > 0) {
                        maxPP = currentPP;
                    }
                    
                    // Check if we have battle-tracked PP data for this move
                    if (moveName != null) {
                        // Tracking is keyed by species name and move name rather than by the
                        // individual Pokemon. pokemonName may be null here and is passed on
                        // unchanged.
                        int[] battleTrackedPP = BattleMessageSubscriber.getMovePP(pokemonName, moveName);
                        if (battleTrackedPP != null) {
                            // Use battle-tracked PP values
                            currentPP = battleTrackedPP[0];
                            maxPP = battleTrackedPP[1];
                            CobblemonBattleInfoClient.debug("[CustomController] Using BATTLE-TRACKED PP for {}'s {} -> {}/{}", 
                                pokemonName, moveName, currentPP, maxPP);
                        } else {
                            // Initialize PP tracking for this move if not already tracked
                            BattleMessageSubscriber.initializeMovePP(pokemonName, moveName, currentPP, maxPP);
                            CobblemonBattleInfoClient.debug("[CustomController] Initialized PP tracking for {}'s {} -> {}/{}", 
                                pokemonName, moveName, currentPP, maxPP);
                        }
                    }
                    
                    // Get move type - prefer template's type
                    Object moveType = null;
                    // The template's type comes first. The move's own getElementalType is tried
                    // only when getTemplate is missing, and getType only when both leave the type
                    // null.
                    try {
                        Method getTemplate = move.getClass().getMethod("getTemplate");
                        Object template = getTemplate.invoke(move);
                        if (template != null) {
                            Method getElementalType = template.getClass().getMethod("getElementalType");
                            moveType = getElementalType.invoke(template);
                        }
                    } catch (NoSuchMethodException ignored) {
                        try {
                            Method getElementalType = move.getClass().getMethod("getElementalType");
                            moveType = getElementalType.invoke(move);
                        } catch (NoSuchMethodException ignored2) {}
                    }
                    
                    // Fallback to getType
                    if (moveType == null) {
                        try {
                            Method getType = move.getClass().getMethod("getType");
                            moveType = getType.invoke(move);
                        } catch (NoSuchMethodException ignored) {}
                    }
                    
                    if (moveName != null && !moveName.isEmpty()) {
                        // Get display name using Cobblemon's translation system
                        String displayName = moveName;
                        double effectChance = 0.0;
                        String effectDescription = null;
                        
                        // Try to get the MoveTemplate
                        try {
                            Method getTemplate = move.getClass().getMethod("getTemplate");
                            Object template = getTemplate.invoke(move);
                            
                            if (template != null) {
                                // Get display name from template
                                try {
                                    Method getDisplayName = template.getClass().getMethod("getDisplayName");
                                    Object displayNameComponent = getDisplayName.invoke(template);
                                    if (displayNameComponent != null) {
                                        Method getString = displayNameComponent.getClass().getMethod("getString");
                                        // If getDisplayName returns null, displayName stays the
                                        // raw move name. formatMoveName is used only when a lookup
                                        // throws.
                                        displayName = getString.invoke(displayNameComponent).toString();
                                    }
                                } catch (Exception e) {
                                    // Fallback: use formatMoveName
                                    displayName = formatMoveName(moveName);
                                }
                                
                                // Try to get effect chance
                                try {
                                    Method getEffectChance = template.getClass().getMethod("getEffectChance");
                                    Object chanceResult = getEffectChance.invoke(template);
                                    if (chanceResult instanceof Number) {
                                        effectChance = ((Number) chanceResult).doubleValue();
                                    }
                                } catch (Exception e) {
                                    // Effect chance not available - this is fine
                                }
                                
                                // Empty effect description when there is an effect chance
                                if (effectChance > 0) {
                                    effectDescription = "";
                                }
                            }
                        } catch (Exception e) {
                            // Fallback if template access fails
                            displayName = formatMoveName(moveName);
                        }
                        
                        result.add(new MoveDisplayInfo(moveName, displayName, currentPP, maxPP, moveType, effectChance, effectDescription));
                    }
                }
            }
        } catch (Throwable ignored) {}
        
        return result;
    }
    
    /**
     * Get the Pokemon's species name from the Pokemon object.
     */
    private static String getPokemonSpeciesName(Object pokemon) {
        if (pokemon == null) return null;
        
        try {
            // Try species.getName()
            try {
                Method getSpecies = pokemon.getClass().getMethod("getSpecies");
                Object species = getSpecies.invoke(pokemon);
                if (species != null) {
                    Method getName = species.getClass().getMethod("getName");
                    Object name = getName.invoke(species);
                    if (name != null) {
                        return name.toString();
                    }
                }
            } catch (NoSuchMethodException ignored) {}
            
            // Try getDisplayName
            try {
                Method getDisplayName = pokemon.getClass().getMethod("getDisplayName");
                Object name = getDisplayName.invoke(pokemon);
                if (name != null) {
                    return name.toString();
                }
            } catch (NoSuchMethodException ignored) {}
            
            // Try direct getName
            try {
                Method getName = pokemon.getClass().getMethod("getName");
                Object name = getName.invoke(pokemon);
                if (name != null) {
                    return name.toString();
                }
            } catch (NoSuchMethodException ignored) {}
        } catch (Throwable ignored) {}
        
        return null;
    }
    
    // Cache for party Pokemon PP data (refreshed when party screen opens)
    private static final Map<String, Map<String, int[]>> cachedPartyPP = new ConcurrentHashMap<>();
    
    /**
     * Refresh the cached party Pokemon PP data.
     * Called when the switch screen is opened.
     */
    private static void refreshPartyPPData() {
        // Cleared up front, so a failure below leaves an empty cache rather than entries from an
        // earlier party. Keys are lower-cased species and move names, and only Pokemon with at
        // least one named move are stored.
        cachedPartyPP.clear();
        
        try {
            // Get Cobblemon storage
            Class<?> cobblemonClass = Class.forName("com.cobblemon.mod.common.Cobblemon");
            Method getStorage = cobblemonClass.getMethod("getStorage");
            Object storage = getStorage.invoke(null);
            if (storage == null) return;
            
            // Get client player
            class_310 mc = class_310.method_1551();
            if (mc.field_1724 == null) return;
            
            // Get party
            Method getParty = storage.getClass().getMethod("getParty", class_1657.class);
            Object party = getParty.invoke(storage, mc.field_1724);
            if (party == null) return;
            
            // Iterate through party
            Method iteratorMethod = party.getClass().getMethod("iterator");
            Object iter = iteratorMethod.invoke(party);
            
            if (iter instanceof Iterator<?>) {
                Iterator<?> it = (Iterator<?>) iter;
                while (it.hasNext()) {
                    Object pokemon = it.next();
                    if (pokemon == null) continue;
                    
                    String pokemonName = getPokemonSpeciesName(pokemon);
                    if (pokemonName == null) continue;
                    
                    Map<String, int[]> movePPMap = new ConcurrentHashMap<>();
                    
                    // Get moves with PP
                    Object moveSet = null;
                    try {
                        Method getMoveSet = pokemon.getClass().getMethod("getMoveSet");
                        moveSet = getMoveSet.invoke(pokemon);
                    } catch (NoSuchMethodException ignored) {}
                    
                    if (moveSet == null) continue;
                    
                    Iterable<?> moveIterable = null;
                    try {
                        Method getMoves = moveSet.getClass().getMethod("getMoves");
                        Object movesObj = getMoves.invoke(moveSet);
                        if (movesObj instanceof Iterable<?>) {
                            moveIterable = (Iterable<?>) movesObj;
                        }
                    } catch (NoSuchMethodException ignored) {}
                    
                    if (moveIterable == null && moveSet instanceof Iterable<?>) {
                        moveIterable = (Iterable<?>) moveSet;
                    }
                    
                    if (moveIterable != null) {
                        for (Object move : moveIterable) {
                            if (move == null) continue;
                            
                            String moveName = null;
                            int currentPP = 0;
                            int maxPP = 0;
                            
                            try {
                                Method getName = move.getClass().getMethod("getName");
                                Object nameResult = getName.invoke(move);
                                if (nameResult != null) {
                                    moveName = nameResult.toString();
                                }
                            } catch (NoSuchMethodException ignored) {
                                // Try template
                                try {
                                    Method getTemplate = move.getClass().getMethod("getTemplate");
                                    Object template = getTemplate.invoke(move);
                                    if (template != null) {
                                        Method nameMethod = template.getClass().getMethod("getName");
                                        Object nameResult = nameMethod.invoke(template);
                                        if (nameResult != null) {
                                            moveName = nameResult.toString();
                                        }
                                    }
                                } catch (NoSuchMethodException ignored2) {}
                            }
                            
                            try {
                                Method getCurrentPp = move.getClass().getMethod("getCurrentPp");
                                Object ppResult = getCurrentPp.invoke(move);
                                if (ppResult instanceof Number) {
                                    currentPP = ((Number) ppResult).intValue();
                                }
                            } catch (NoSuchMethodException ignored) {
                                try {
                                    Method getPp = move.getClass().getMethod("getPp");
                                    Object ppResult = getPp.invoke(move);
                                    if (ppResult instanceof Number) {
                                        currentPP = ((Number) ppResult).intValue();
                                    }
                                } catch (NoSuchMethodException ignored2) {}
                            }
                            
                            try {
                                Method getMaxPp = move.getClass().getMethod("getMaxPp");
                                Object maxResult = getMaxPp.invoke(move);
                                if (maxResult instanceof Number) {
                                    maxPP = ((Number) maxResult).intValue();
                                }
                            } catch (NoSuchMethodException ignored) {}
                            
                            if (moveName != null && !moveName.isEmpty()) {
                                movePPMap.put(moveName.toLowerCase(), new int[]{currentPP, maxPP});
                            }
                        }
                    }
                    
                    if (!movePPMap.isEmpty()) {
                        cachedPartyPP.put(pokemonName.toLowerCase(), movePPMap);
                        CobblemonBattleInfoClient.debug("[CustomController] Cached PP for {}: {}", 
                            pokemonName, movePPMap.size() + " moves");
                    }
                }
            }
        } catch (Throwable t) {
            CobblemonBattleInfoClient.debug("[CustomController] Error refreshing party PP: {}", t.getMessage());
        }
    }
    
    /**
     * Get cached PP for a specific move on a party Pokemon.
     * Returns [currentPP, maxPP] or null if not found.
     */
    private static int[] getPartyPokemonMovePP(String pokemonName, String moveName) {
        if (pokemonName == null || moveName == null) return null;
        
        String lowerPokemon = pokemonName.toLowerCase();
        String lowerMove = moveName.toLowerCase();
        
        Map<String, int[]> moves = cachedPartyPP.get(lowerPokemon);
        if (moves != null) {
            return moves.get(lowerMove);
        }
        
        // Pokemon not cached - use any party Pokemon that knows this move
        for (Map.Entry<String, Map<String, int[]>> entry : cachedPartyPP.entrySet()) {
            if (entry.getValue().containsKey(lowerMove)) {
                return entry.getValue().get(lowerMove);
            }
        }
        
        return null;
    }
    
    // UUID to Tera Type cache
    private static final Map<String, String> cachedTeraTypes = new ConcurrentHashMap<>();
    
    /**
     * Clear the tera type cache.
     */
    public static void clearTeraTypeCache() {
        cachedTeraTypes.clear();
        CobblemonBattleInfoClient.debug("[CustomController] Tera type cache cleared");
    }
    
    /**
     * Get the active Tera type from the Pokemon currently selecting its move/gimmick.
     * This checks multiple sources in priority order:
     * 1. Server-synced tera type data by UUID
     * 2. BattleMessageSubscriber by species name
     * 3. Player's own party Pokemon by UUID
     * 4. The battle Pokemon's own tera type
     * 5. properties.create() as fallback
     */
    private static String getActiveTeraType() {
        try {
            // Get the current battle
            ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
            // Everything hinges on the first unanswered request's active Pokemon; without a
            // battle, a request or an active Pokemon the result is null and no source is
            // consulted.
            if (battle == null) return null;
            
            // Get the current player request
            SingleActionRequest request = battle.getFirstUnansweredRequest();
            if (request == null) return null;
            
            // Get the SPECIFIC active pokemon entity
            ActiveClientBattlePokemon activePokemon = request.getActivePokemon();
            if (activePokemon == null) return null;
            
            // Try to get the battle Pokemon
            Object battlePokemon = activePokemon.getBattlePokemon();
            if (battlePokemon == null) return null;
            
            UUID pokemonUuid = null;
            try {
                Method getUuidMethod = battlePokemon.getClass().getMethod("getUuid");
                Object uuidObj = getUuidMethod.invoke(battlePokemon);
                if (uuidObj instanceof UUID) {
                    pokemonUuid = (UUID) uuidObj;
                }
            } catch (NoSuchMethodException ignored) {}
            
            // PRIORITY 1: Check the server-synced tera type data (most reliable)
            if (pokemonUuid != null) {
                String syncedTeraType = TeraTypeClientData.getTeraType(pokemonUuid.toString());
                if (syncedTeraType != null && !syncedTeraType.isEmpty()) {
                    CobblemonBattleInfoClient.debug("[CustomController] Got tera type from synced data (PRIORITY 1): {}", syncedTeraType);
                    return syncedTeraType;
                }
            }
            
            // PRIORITY 1.5: Check BattleMessageSubscriber
            String pokemonName = null;
            try {
                Method getSpeciesMethod = battlePokemon.getClass().getMethod("getSpecies");
                Object species = getSpeciesMethod.invoke(battlePokemon);
                if (species != null) {
                    Method getNameMethod = species.getClass().getMethod("getName");
                    pokemonName = (String) getNameMethod.invoke(species);
                }
            } catch (Exception ignored) {}
            
            if (pokemonName != null) {
                // Check with "player" as owner (default when owner unknown)
                String subscriberTeraType = BattleMessageSubscriber.getTeraType("player", pokemonName);
                // The owner-qualified key "player" is tried before the bare species key.
                if (subscriberTeraType == null || subscriberTeraType.isEmpty()) {
                    // Also check with just pokemon name as key
                    subscriberTeraType = BattleMessageSubscriber.getTeraType(pokemonName);
                }
                if (subscriberTeraType != null && !subscriberTeraType.isEmpty()) {
                    CobblemonBattleInfoClient.debug("[CustomController] Got tera type from BattleMessageSubscriber: {}", subscriberTeraType);
                    // Cache it for future use
                    if (pokemonUuid != null) {
                        // This source is the only one that writes to cachedTeraTypes.
                        cachedTeraTypes.put(pokemonUuid.toString(), subscriberTeraType);
                    }
                    return subscriberTeraType;
                }
            }
            
            // PRIORITY 2: Try to get from player's party (most reliable for self battles)
            if (pokemonUuid != null) {
                class_746 player = class_310.method_1551().field_1724;
                if (player != null) {
                    try {
                        // Use Cobblemon.INSTANCE.getStorage().getParty(player.getUuid(), ...)
                        Class<?> cobblemonClass = Class.forName("com.cobblemon.mod.common.Cobblemon");
                        Field instanceField = cobblemonClass.getField("INSTANCE");
                        Object cobblemonInstance = instanceField.get(null);
                        
                        if (cobblemonInstance != null) {
                            Method getStorageMethod = cobblemonInstance.getClass().getMethod("getStorage");
                            Object storage = getStorageMethod.invoke(cobblemonInstance);
                            
                            if (storage != null) {
                                // getParty takes (UUID, <second parameter>)
                                // We need to find the method and supply the second parameter
                                Object party = null;
                                Method getPartyMethod = null;
                                Class<?> secondParamClass = null;
                                
                                // Find the two-parameter getParty method taking a UUID first
                                for (Method method : storage.getClass().getMethods()) {
                                    // Picks the first two-argument getParty whose first parameter
                                    // is UUID. The second argument is built from that parameter's
                                    // type: the first constant of an enum, or
                                    // mc.field_1687.method_30349() when the type name contains
                                    // class_5455 or RegistryAccess. Any other parameter type
                                    // leaves party null and this source is skipped.
                                    if (method.getName().equals("getParty") && method.getParameterCount() == 2) {
                                        Class<?>[] params = method.getParameterTypes();
                                        if (params[0] == UUID.class) {
                                            getPartyMethod = method;
                                            secondParamClass = params[1];
                                            break;
                                        }
                                    }
                                }
                                
                                if (getPartyMethod != null && secondParamClass != null) {
                                    Object secondParam = null;
                                    
                                    // Work out a value for the second parameter
                                    if (secondParamClass.isEnum()) {
                                        // It's an enum - use the first value
                                        Object[] enumConstants = secondParamClass.getEnumConstants();
                                        if (enumConstants != null && enumConstants.length > 0) {
                                            secondParam = enumConstants[0];
                                        }
                                    } else if (secondParamClass.getName().contains("class_5455") || 
                                               secondParamClass.getName().contains("RegistryAccess")) {
                                        // Get from player world
                                        class_310 mc = class_310.method_1551();
                                        if (mc.field_1687 != null) {
                                            secondParam = mc.field_1687.method_30349();
                                        }
                                    }
                                    
                                    if (secondParam != null) {
                                        party = getPartyMethod.invoke(storage, player.method_5667(), secondParam);
                                    }
                                }
                                
                                if (party != null) {
                                    // Iterate through party to find matching Pokemon
                                    Method iteratorMethod = party.getClass().getMethod("iterator");
                                    @SuppressWarnings("unchecked")
                                    Iterator<Object> iterator = (Iterator<Object>) iteratorMethod.invoke(party);
                                    while (iterator.hasNext()) {
                                        Object pokemon = iterator.next();
                                        if (pokemon == null) continue;
                                        
                                        try {
                                            // Check UUID matches
                                            Method getUuidMethod = pokemon.getClass().getMethod("getUuid");
                                            Object uuidObj = getUuidMethod.invoke(pokemon);
                                            
                                            if (pokemonUuid.equals(uuidObj)) {
                                                // Found the matching Pokemon! Get its tera type
                                                Method getTeraTypeMethod = pokemon.getClass().getMethod("getTeraType");
                                                Object teraType = getTeraTypeMethod.invoke(pokemon);
                                                
                                                if (teraType != null) {
                                                    String teraTypeName = getTeraTypeName(teraType);
                                                    if (teraTypeName != null) {
                                                        CobblemonBattleInfoClient.debug("[CustomController] Got tera type from party (PRIORITY 1): {}", teraTypeName);
                                                        return teraTypeName;
                                                    }
                                                }
                                                // A UUID match without a Tera type stops the party
                                                // search, and the lookup falls through to the battle
                                                // Pokemon's own getTeraType.
                                                break; // Found the Pokemon but no tera type
                                            }
                                        } catch (Exception ignored) {}
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        CobblemonBattleInfoClient.debug("[CustomController] Failed to get tera type from party: {}", e.getMessage());
                    }
                }
            }
            
            // PRIORITY 3: Try to get teraType property from the battle Pokemon itself
            try {
                Method getTeraTypeMethod = battlePokemon.getClass().getMethod("getTeraType");
                Object teraType = getTeraTypeMethod.invoke(battlePokemon);
                if (teraType != null) {
                    String teraTypeName = getTeraTypeName(teraType);
                    if (teraTypeName != null) {
                        CobblemonBattleInfoClient.debug("[CustomController] Got tera type from battlePokemon: {}", teraTypeName);
                        return teraTypeName;
                    }
                }
            } catch (NoSuchMethodException ignored) {
                // getTeraType might not exist on the battle Pokemon
            } catch (Exception e) {
                CobblemonBattleInfoClient.debug("[CustomController] Failed to get tera type from battlePokemon: {}", e.getMessage());
            }
            
            // PRIORITY 4 (fallback): Create a Pokemon from the battle Pokemon's properties
            try {
                // Builds a Pokemon from the battle Pokemon's properties only to read its Tera
                // type. Any null along the way returns null at once and ends the search.
                Method getPropertiesMethod = battlePokemon.getClass().getMethod("getProperties");
                Object properties = getPropertiesMethod.invoke(battlePokemon);
                if (properties == null) return null;
                
                Method createMethod = properties.getClass().getMethod("create");
                Object pokemon = createMethod.invoke(properties);
                if (pokemon == null) return null;
                
                Method getTeraTypeMethod = pokemon.getClass().getMethod("getTeraType");
                Object teraType = getTeraTypeMethod.invoke(pokemon);
                if (teraType == null) return null;
                
                String teraTypeName = getTeraTypeName(teraType);
                if (teraTypeName == null) return null;
                
                CobblemonBattleInfoClient.debug("[CustomController] Got tera type from properties.create() (fallback): {}", teraTypeName);
                return teraTypeName;
            } catch (Exception e) {
                CobblemonBattleInfoClient.debug("[CustomController] Failed to get tera type from properties.create(): {}", e.getMessage());
            }
            
        } catch (Throwable t) {
            CobblemonBattleInfoClient.debug("[CustomController] Error getting active tera type: {}", t.getMessage());
        }
        
        return null;
    }
    
    /**
     * Helper method to get the tera type name from a TeraType object.
     */
    private static String getTeraTypeName(Object teraType) {
        if (teraType == null) return null;
        
        try {
            // Try showdownId method first
            Method showdownIdMethod = teraType.getClass().getMethod("showdownId");
            // If showdownId exists but throws, the getType path is not tried; only a missing
            // showdownId leads to getType().getName(). The cast expects a String result.
            return (String) showdownIdMethod.invoke(teraType);
        } catch (NoSuchMethodException e1) {
            // Try getType().getName() as fallback
            try {
                Method getTypeMethod = teraType.getClass().getMethod("getType");
                Object elementalType = getTypeMethod.invoke(teraType);
                if (elementalType == null) return null;
                
                Method getNameMethod = elementalType.getClass().getMethod("getName");
                return (String) getNameMethod.invoke(elementalType);
            } catch (Exception e2) {
                CobblemonBattleInfoClient.debug("[CustomController] Failed to get tera type name: {}", e2.getMessage());
            }
        } catch (Exception e) {
            CobblemonBattleInfoClient.debug("[CustomController] Failed to call showdownId: {}", e.getMessage());
        }
        return null;
    }
    
    /**
     * Get the ability name from a Pokemon object.
     */
    private static String getAbilityFromPokemon(Object pokemon) {
        // Display text is taken in this order: ability.getDisplayName().getString(), then
        // getName(), then the same two on getTemplate(). The result is then reduced to a bare id
        // and looked up as cobblemon.ability.<id>.
        try {
            Object ability = null;
            
            // Try different method names - focus on getting a readable name
            String[] abilityMethods = {"getAbility", "ability"};
            
            for (String methodName : abilityMethods) {
                try {
                    Method method = pokemon.getClass().getMethod(methodName);
                    ability = method.invoke(pokemon);
                    if (ability != null) break;
                } catch (NoSuchMethodException ignored) {}
            }
            
            if (ability == null) return null;
            
            // Try to get a human-readable name
            String abilityName = null;               
            
            // Try getDisplayName first (usually returns a proper component)
            try {
                Method getDisplayName = ability.getClass().getMethod("getDisplayName");
                Object displayName = getDisplayName.invoke(ability);
                if (displayName != null) {
                    try {
                        Method getString = displayName.getClass().getMethod("getString");
                        Object displayString = getString.invoke(displayName);
                        if (displayString != null) {
                            abilityName = displayString.toString();
                        }
                    } catch (NoSuchMethodException e) {
                        abilityName = displayName.toString();
                    }
                }
            } catch (NoSuchMethodException ignored) {
            }
            
            // Fallback to getName if displayName didn't work
            if (abilityName == null || abilityName.isEmpty()) {
                try {
                    Method getName = ability.getClass().getMethod("getName");
                    Object name = getName.invoke(ability);
                    if (name != null) {
                        abilityName = name.toString();
                    }
                } catch (NoSuchMethodException ignored) {
                }
            }
            
            // Try template as last resort
            if (abilityName == null || abilityName.isEmpty()) {
                try {
                    Method getTemplate = ability.getClass().getMethod("getTemplate");
                    Object template = getTemplate.invoke(ability);
                    if (template != null) {
                        try {
                            Method getDisplayName = template.getClass().getMethod("getDisplayName");
                            Object displayName = getDisplayName.invoke(template);
                            if (displayName != null) {
                                try {
                                    Method getString = displayName.getClass().getMethod("getString");
                                    Object displayString = getString.invoke(displayName);
                                    if (displayString != null) {
                                        abilityName = displayString.toString();
                                    }
                                } catch (NoSuchMethodException e) {
                                    abilityName = displayName.toString();
                                }
                            }
                        } catch (NoSuchMethodException ignored) {}
                        
                        if (abilityName == null || abilityName.isEmpty()) {
                            Method getName = template.getClass().getMethod("getName");
                            Object name = getName.invoke(template);
                            if (name != null) {
                                abilityName = name.toString();
                            }
                        }
                    }
                } catch (NoSuchMethodException ignored) {}
            }
            
            // Now translate the ability name using Minecraft's translation system
            if (abilityName != null && !abilityName.isEmpty()) {
                // Remove any prefix like "minecraft:" if present
                if (abilityName.contains(":")) {
                    // "cobblemon.ability.overgrow" and "cobblemon:overgrow" both reduce to
                    // "overgrow" through the two trims below. A plain display name such as
                    // "Overgrow" passes through unchanged and is lower-cased for the key.
                    abilityName = abilityName.substring(abilityName.indexOf(":") + 1);
                }
                
                // Keep only the part after the last dot of a translation key
                if (abilityName.contains(".")) {
                    int lastDot = abilityName.lastIndexOf(".");
                    // A trailing dot is left as it is instead of producing an empty name.
                    if (lastDot >= 0 && lastDot < abilityName.length() - 1) {
                        abilityName = abilityName.substring(lastDot + 1);
                    }
                }
                // Try to translate using the "cobblemon.ability.<name>" key format
                String translationKey = "cobblemon.ability." + abilityName.toLowerCase();
                net.minecraft.class_2561 translated = net.minecraft.class_2561.method_43471(translationKey);
                // When the lookup returns the key unchanged there is no translation, and the id is
                // title-cased instead, e.g. "swift_swim" -> "Swift Swim".
                String translatedName = translated.getString();
                
                // If translation returned the key itself, it means no translation was found
                if (translatedName.equals(translationKey)) {
                    // Format the ability name manually (convert snake_case to Title Case)
                    return formatMoveName(abilityName);
                }
                
                return translatedName;
            }
            
            return null;
        } catch (Throwable ignored) {}
        
        return null;
    }
    
    /**
     * Get the Pokemon object from a SwitchTile in the switch screen.
     */
    private static Object getPokemonFromSwitchTile(Object switchTile) {
        // Getter names are tried first, then any field up the class chain whose name contains
        // "pokemon". The first non-null value wins, whatever its type.
        try {
            // Try common method names
            String[] pokemonMethods = {"getPokemon", "pokemon", "getBattlePokemon"};
            
            for (String methodName : pokemonMethods) {
                try {
                    Method method = switchTile.getClass().getMethod(methodName);
                    Object result = method.invoke(switchTile);
                    if (result != null) return result;
                } catch (NoSuchMethodException ignored) {}
            }
            
            // Try fields
            Class<?> clazz = switchTile.getClass();
            while (clazz != null && clazz != Object.class) {
                for (Field field : clazz.getDeclaredFields()) {
                    String fieldName = field.getName().toLowerCase();
                    if (fieldName.contains("pokemon")) {
                        field.setAccessible(true);
                        Object result = field.get(switchTile);
                        if (result != null) return result;
                    }
                }
                clazz = clazz.getSuperclass();
            }
        } catch (Throwable ignored) {}
        
        return null;
    }
    
    /**
     * Get the list of move names from a Pokemon object.
     * Tries multiple methods to find the move data.
     */
    private static List<String> getMovesFromPokemon(Object pokemon) {
        List<String> moves = new ArrayList<>();
        
        try {
            Object moveSet = null;
            
            // Try different method names for getting the move set
            String[] moveSetMethods = {"getMoveSet", "getMoves", "moveSet", "moves", "getMoveset"};
            
            for (String methodName : moveSetMethods) {
                try {
                    Method method = pokemon.getClass().getMethod(methodName);
                    moveSet = method.invoke(pokemon);
                    if (moveSet != null) break;
                } catch (NoSuchMethodException ignored) {}
            }
            
            // If no method found, try fields
            if (moveSet == null) {
                Class<?> clazz = pokemon.getClass();
                while (clazz != null && clazz != Object.class && moveSet == null) {
                    for (Field field : clazz.getDeclaredFields()) {
                        String fieldName = field.getName().toLowerCase();
                        if (fieldName.contains("move")) {
                            field.setAccessible(true);
                            moveSet = field.get(pokemon);
                            if (moveSet != null) break;
                        }
                    }
                    clazz = clazz.getSuperclass();
                }
            }
            
            if (moveSet == null) return moves;
            
            // Try to get moves from the move set
            Iterable<?> moveIterable = null;
            
            // Try getMoves() on the move set
            try {
                Method getMovesMethod = moveSet.getClass().getMethod("getMoves");
                Object movesObj = getMovesMethod.invoke(moveSet);
                if (movesObj instanceof Iterable<?>) {
                    moveIterable = (Iterable<?>) movesObj;
                }
            } catch (NoSuchMethodException ignored) {}
            
            // If move set itself is iterable
            if (moveIterable == null && moveSet instanceof Iterable<?>) {
                moveIterable = (Iterable<?>) moveSet;
            }
            
            // Try toList() method
            if (moveIterable == null) {
                try {
                    Method toListMethod = moveSet.getClass().getMethod("toList");
                    Object listObj = toListMethod.invoke(moveSet);
                    if (listObj instanceof Iterable<?>) {
                        moveIterable = (Iterable<?>) listObj;
                    }
                } catch (NoSuchMethodException ignored) {}
            }
            
            if (moveIterable != null) {
                for (Object move : moveIterable) {
                    if (move == null) continue;
                    
                    String moveName = null;
                    
                    // Try different method names for getting move name
                    String[] moveNameMethods = {"getName", "getDisplayName", "name", "getTemplate"};
                    
                    for (String methodName : moveNameMethods) {
                        try {
                            Method method = move.getClass().getMethod(methodName);
                            Object result = method.invoke(move);
                            if (result != null) {
                                // If it's a template, get name from template
                                if (methodName.equals("getTemplate") && result != null) {
                                    try {
                                        Method nameMethod = result.getClass().getMethod("getName");
                                        Object nameResult = nameMethod.invoke(result);
                                        if (nameResult != null) {
                                            moveName = nameResult.toString();
                                            break;
                                        }
                                    } catch (NoSuchMethodException ignored) {}
                                } else {
                                    moveName = result.toString();
                                    break;
                                }
                            }
                        } catch (NoSuchMethodException ignored) {}
                    }
                    
                    if (moveName != null && !moveName.isEmpty()) {
                        moves.add(moveName);
                    }
                }
            }
        } catch (Throwable ignored) {}
        
        return moves;
    }
    
    /**
     * Format a move name from snake_case or SCREAMING_CASE to Title Case.
     */
    private static String formatMoveName(String moveName) {
        // Examples: "cobblemon:quick_attack" -> "Quick Attack"; "thunderpunch" (no space, over 6
        // chars) -> "Thunder Punch"; "tackle" (6 chars) is only capitalised, giving "Tackle". Null
        // or empty input gives "", never null.
        if (moveName == null || moveName.isEmpty()) return "";
        
        // Handle namespace prefixes like "cobblemon:" or "minecraft:"
        if (moveName.contains(":")) {
            moveName = moveName.substring(moveName.indexOf(":") + 1);
        }
        
        // Replace underscores with spaces
        String formatted = moveName.replace("_", " ");
        
        // If it looks like a concatenated name (no spaces), try to split it
        if (!formatted.contains(" ") && formatted.length() > 6) {
            formatted = splitConcatenatedWords(formatted.toLowerCase());
        }
        
        // Title case each word
        String[] words = formatted.split(" ");
        StringBuilder result = new StringBuilder();
        
        for (String word : words) {
            if (word.isEmpty()) continue;
            if (result.length() > 0) {
                result.append(" ");
            }
            result.append(Character.toUpperCase(word.charAt(0)));
            if (word.length() > 1) {
                result.append(word.substring(1).toLowerCase());
            }
        }
        
        return result.toString();
    }
    
    /**
     * Try to split concatenated word names (e.g., "thundershock" -> "thunder shock").
     */
    private static String splitConcatenatedWords(String name) {
        // Common word parts in Pokemon move names - order matters (first match wins)
        String[] wordParts = {
            "thunder", "shadow", "dragon", "psychic", "sacred", "ancient", "bullet",
            "cosmic", "double", "energy", "extreme", "future", "giga", "harsh", "heavy",
            "hyper", "leafy", "mega", "night", "origin", "phantom", "power", "quick",
            "rapid", "razor", "seismic", "signal", "solar", "spacial", "stealth",
            "strange", "super", "water", "weather", "wicked", "destiny", "natural",
            "refresh", "punishment", "confusion",
            "fire", "ice", "rock", "steel", "fairy", "dark", "ghost", "grass",
            "ground", "flying", "poison", "bug", "electric", "fighting", "normal",
            "beam", "blast", "blitz", "blow", "bomb", "breath", "buzz", "cannon",
            "charge", "claw", "combat", "crash", "cutter", "dance", "drain", "edge",
            "energy", "fang", "force", "gem", "gleam", "hammer", "head", "horn",
            "impact", "kick", "leaf", "meteor", "mash", "palm", "peck", "power",
            "pulse", "punch", "rage", "rush", "seed", "slam", "slash", "slide",
            "smash", "sneak", "speed", "spin", "storm", "strike", "sweep", "swing",
            "tackle", "tail", "terrain", "throw", "toss", "veil", "wave", "wheel",
            "whip", "wind", "wing", "gift", "bond", "switch", "gun", "ally",
            "stomping", "tantrum", "plot", "smack", "attack", "ball", "burst", "ray", "shot"
        };
        
        // Try to find word boundaries
        String remaining = name.toLowerCase();
        // Greedy: at each step the first entry in wordParts that is a prefix of the remaining text
        // is taken, so list order decides overlaps. When no entry is a prefix, the text up to the
        // earliest entry found later in the string becomes its own word, e.g. "ironhead" -> "iron
        // head". Input is expected in lower case.
        StringBuilder result = new StringBuilder();
        
        while (!remaining.isEmpty()) {
            boolean found = false;
            
            // Try to match word parts from start
            for (String part : wordParts) {
                if (remaining.startsWith(part)) {
                    if (result.length() > 0) {
                        result.append(" ");
                    }
                    result.append(part);
                    remaining = remaining.substring(part.length());
                    found = true;
                    break;
                }
            }
            
            if (!found) {
                // No match at the start - split off the text before the earliest known word part
                int earliestMatch = remaining.length();
                String matchedPart = null;
                
                for (String part : wordParts) {
                    int idx = remaining.indexOf(part);
                    if (idx > 0 && idx < earliestMatch) {
                        earliestMatch = idx;
                        matchedPart = part;
                    }
                }
                
                if (matchedPart != null && earliestMatch > 0) {
                    if (result.length() > 0) {
                        result.append(" ");
                    }
                    result.append(remaining.substring(0, earliestMatch));
                    remaining = remaining.substring(earliestMatch);
                } else {
                    // No more word parts found, append rest
                    if (result.length() > 0) {
                        result.append(" ");
                    }
                    // Remaining text that contains no known part anywhere is appended whole, which
                    // also ends the loop.
                    result.append(remaining);
                    break;
                }
            }
        }
        
        return result.toString();
    }
    
    /**
     * Get the type/class name of the gimmick button.
     */
    private static String getGimmickType(Object gimmickButton) {
        // Returns lower-case text, never null. Tries getGimmick(), getType(), getName(), then the
        // first field value whose text mentions a gimmick, and returns "" when nothing matches or
        // on error.
        try {
            // Try to get type via a "getGimmick" method
            try {
                Method getGimmick = gimmickButton.getClass().getMethod("getGimmick");
                Object gimmick = getGimmick.invoke(gimmickButton);
                if (gimmick != null) {
                    return gimmick.toString().toLowerCase();
                }
            } catch (NoSuchMethodException e) {
                // Silent catch
            }
            
            // Try to get type via a "getType" method
            try {
                Method getType = gimmickButton.getClass().getMethod("getType");
                Object type = getType.invoke(gimmickButton);
                if (type != null) {
                    return type.toString().toLowerCase();
                }
            } catch (NoSuchMethodException e) {
                // Silent catch
            }
            
            // Try to get name
            try {
                Method getName = gimmickButton.getClass().getMethod("getName");
                Object name = getName.invoke(gimmickButton);
                if (name != null) {
                    return name.toString().toLowerCase();
                }
            } catch (NoSuchMethodException e) {
                // Silent catch
            }
            
            // Try fields for mega/tera/gimmick info
            Class<?> clazz = gimmickButton.getClass();
            while (clazz != null && clazz != Object.class) {
                for (Field f : clazz.getDeclaredFields()) {
                    try {
                        f.setAccessible(true);
                        Object value = f.get(gimmickButton);
                        if (value != null) {
                            String valueStr = value.toString().toLowerCase();
                            if (valueStr.contains("mega") || valueStr.contains("tera") || 
                                valueStr.contains("dynamax") || valueStr.contains("zmove") ||
                                valueStr.contains("z_move") || valueStr.contains("gigantamax")) {
                                return valueStr;
                            }
                        }
                    } catch (Throwable ignored) {}
                }
                clazz = clazz.getSuperclass();
            }
            
            return "";
        } catch (Throwable t) {
            CobblemonBattleInfoClient.LOGGER.error("[CustomController] Error getting gimmick type: {}", t.getMessage());
            return "";
        }
    }
    
    /**
     * Check if a tile is a back button.
     */
    private static boolean isBackButton(Object tile) {
        if (tile == null) return false;
        String className = tile.getClass().getName();
        return className.contains("BackButton") || 
               className.contains("BattleBackButton");
    }
    
    /**
     * Sort tiles by their screen position to match the visual grid order.
     * Returns tiles in order: top-left, top-right, bottom-left, bottom-right
     */
    private static Object[] sortTilesByPosition(List<Object> tiles) {
        // Extract positions for all tiles first to avoid repeated reflection
        int[][] positions = new int[tiles.size()][2];
        // Splits the tiles into quadrants around the midpoint of their bounding box and returns a
        // 4-slot array: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. Tiles past the
        // fourth are ignored, two tiles in one quadrant overwrite each other, and empty quadrants
        // stay null. Example: x in {10, 152} and y in {150, 192} give midX 81 and midY 171.
        for (int i = 0; i < tiles.size(); i++) {
            positions[i][0] = getTileX(tiles.get(i));
            positions[i][1] = getTileY(tiles.get(i));
        }
        
        // Find min and max to determine grid
        int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
        
        for (int[] pos : positions) {
            minX = Math.min(minX, pos[0]);
            maxX = Math.max(maxX, pos[0]);
            minY = Math.min(minY, pos[1]);
            maxY = Math.max(maxY, pos[1]);
        }
        
        // Calculate midpoints
        int midX = (minX + maxX) / 2;
        int midY = (minY + maxY) / 2;
        
        // Sort into grid: 0=top-left, 1=top-right, 2=bottom-left, 3=bottom-right
        Object[] result = new Object[4];
        for (int i = 0; i < tiles.size() && i < 4; i++) {
            Object tile = tiles.get(i);
            int x = positions[i][0];
            int y = positions[i][1];
            
            // The strict < puts a tile lying exactly on a midpoint in the right or bottom half. A
            // single tile (min == max) lands in slot 3, and two tiles on one row land in slots 2
            // and 3.
            boolean isLeft = x < midX;
            boolean isTop = y < midY;
            
            int idx;
            if (isTop && isLeft) {
                idx = 0; // top-left
            } else if (isTop && !isLeft) {
                idx = 1; // top-right
            } else if (!isTop && isLeft) {
                idx = 2; // bottom-left
            } else {
                idx = 3; // bottom-right
            }
            
            result[idx] = tile;
        }
        
        return result;
    }
    
    /**
     * Tries the public getX() first, then the runtime class's own declared field "x" (superclasses
     * are not searched), truncating a Float. Returns 0 when neither can be read, which every
     * caller treats as an unusable position.
     */
    private static int getTileX(Object tile) {
        try {
            Method method = tile.getClass().getMethod("getX");
            Object result = method.invoke(tile);
            if (result instanceof Float) {
                return ((Float) result).intValue();
            }
            return ((Number) result).intValue();
        } catch (Throwable t) {
            try {
                java.lang.reflect.Field field = tile.getClass().getDeclaredField("x");
                field.setAccessible(true);
                Object result = field.get(tile);
                if (result instanceof Float) {
                    return ((Float) result).intValue();
                }
                return ((Number) result).intValue();
            } catch (Throwable t2) {
                return 0;
            }
        }
    }
    
    private static int getTileY(Object tile) {
        try {
            Method method = tile.getClass().getMethod("getY");
            Object result = method.invoke(tile);
            if (result instanceof Float) {
                return ((Float) result).intValue();
            }
            return ((Number) result).intValue();
        } catch (Throwable t) {
            try {
                java.lang.reflect.Field field = tile.getClass().getDeclaredField("y");
                field.setAccessible(true);
                Object result = field.get(tile);
                if (result instanceof Float) {
                    return ((Float) result).intValue();
                }
                return ((Number) result).intValue();
            } catch (Throwable t2) {
                return 0;
            }
        }
    }
    
    /**
     * Fixed sizes by class name: back button 24 x 15, gimmick button 20 x 15, move, gimmick and
     * dynamax tiles 91 x 24. Other tiles use a static OPTION_WIDTH, then getWidth() if it is
     * within 1..200 (1..100 for height), then the 139 x 26 default.
     */
    private static int getTileWidth(Object tile) {
        // Check for Gimmick buttons FIRST (before MoveTile check)
        String tileClassName = tile.getClass().getName();
        if (tileClassName.contains("BackButton")) {
            return 24; // Back button is 24px wide
        }
        if (isGimmickButton(tile)) {
            return 20; // Gimmick buttons (Mega/Tera) are 20px wide
        }
        // Check for move tiles - they use a constant width
        if (tileClassName.contains("MoveTile") || 
            tileClassName.contains("GimmickTile") || 
            tileClassName.contains("DynamaxTile")) {
            return 91; // Move tile width constant
        }
        // Check for switch Pokemon tiles - they use a different width (91px)
        if (tileClassName.contains("SwitchPokemonSelection")) {
            return 91; // Switch Pokemon tile is 91px wide
        }
        // For other tiles, try to use the actual size from the object
        // First try OPTION_WIDTH constant
        try {
            Field widthField = tile.getClass().getDeclaredField("OPTION_WIDTH");
            widthField.setAccessible(true);
            Object value = widthField.get(null);
            if (value instanceof Number) {
                return ((Number) value).intValue();
            }
        } catch (Throwable e) {}
        // Try to get actual width from object
        try {
            Method method = tile.getClass().getMethod("getWidth");
            Object result = method.invoke(tile);
            if (result instanceof Number) {
                int width = ((Number) result).intValue();
                if (width > 0 && width <= 200) {
                    return width;
                }
            }
        } catch (Throwable e) {}
        return BUTTON_WIDTH; // Fallback to default
    }
    
    private static int getTileHeight(Object tile) {
        // Check for Gimmick buttons FIRST (before MoveTile check)
        String tileClassName = tile.getClass().getName();
        
        // Debug: Log the class name to see what we're getting
        CobblemonBattleInfoClient.debug("[CustomController] getTileHeight for class: {}", tileClassName);
        
        // Check for back button first
        if (tileClassName.contains("BackButton")) {
            return 15; // Back button is 15px high
        }
        if (isGimmickButton(tile)) {
            return 15; // Gimmick buttons (Mega/Tera) are 15px high
        }
        // Check for move tiles - they use a constant height
        if (tileClassName.contains("MoveTile") || 
            tileClassName.contains("GimmickTile") || 
            tileClassName.contains("DynamaxTile")) {
            return 24; // Move tile height constant
        }
        // Check for switch Pokemon tiles - they use a different height (23px)
        if (tileClassName.contains("SwitchPokemonSelection")) {
            return 23; // Switch Pokemon tile is 23px high
        }
        // For other tiles, try to use the actual size from the object
        // First try OPTION_HEIGHT constant
        try {
            Field heightField = tile.getClass().getDeclaredField("OPTION_HEIGHT");
            heightField.setAccessible(true);
            Object value = heightField.get(null);
            if (value instanceof Number) {
                return ((Number) value).intValue();
            }
        } catch (Throwable e) {}
        // Try to get actual height from object
        try {
            Method method = tile.getClass().getMethod("getHeight");
            Object result = method.invoke(tile);
            if (result instanceof Number) {
                int height = ((Number) result).intValue();
                if (height > 0 && height <= 100) {
                    return height;
                }
            }
        } catch (Throwable e) {}
        return BUTTON_HEIGHT; // Fallback to default
    }
    
    private static boolean isBattleGUI(class_437 screen) {
        if (screen == null) {
            return false;
        }
        // Check by class name to avoid linkage errors with Cobblemon classes
        return screen.getClass().getName().contains("BattleGUI");
    }
    

    
    /**
     * Invoke mouseMoved using reflection.
     */
    private static void invokeMouseMoved(class_437 gui, double x, double y) {
        try {
            Method method = gui.getClass().getMethod("mouseMoved", double.class, double.class);
            method.invoke(gui, x, y);
        } catch (Throwable e) {
            // Silent catch
        }
    }
    
    /**
     * All six inputs are read in one pass, so several actions can fire in the same tick, in the
     * order navigation, select, back.
     */
    private static void handleInput(class_310 mc, class_437 gui) {
        // Check cooldown to prevent rapid input
        long now = System.currentTimeMillis();
        // While the cooldown runs, this return also skips the state update at the end of the
        // method. A key first pressed during the cooldown and still held when it ends is therefore
        // taken as a new press. The cooldown is shared, so any action blocks all six inputs for
        // 150 ms.
        if (now - lastInputTime < INPUT_COOLDOWN) {
            return;
        }
        
        // Get current button states
        boolean upNow = isUpPressed();
        boolean downNow = isDownPressed();
        boolean leftNow = isLeftPressed();
        boolean rightNow = isRightPressed();
        boolean selectNow = isSelectPressed();
        boolean backNow = isBackPressed();
        
        // EDGE DETECTION: Only act on NEW presses (not held)
        // This ensures one press = one action
        
        if (upNow && !upPressed) {
            navigateUp();
            lastInputTime = now;
        }
        if (downNow && !downPressed) {
            navigateDown();
            lastInputTime = now;
        }
        if (leftNow && !leftPressed) {
            navigateLeft();
            lastInputTime = now;
        }
        if (rightNow && !rightPressed) {
            navigateRight();
            lastInputTime = now;
        }
        if (selectNow && !selectPressed) {
            CobblemonBattleInfoClient.debug("[CustomController] SELECT pressed! Activating button {}", selectedButton);
            activateButton(gui);
            lastInputTime = now;
        }
        if (backNow && !backPressed) {
            CobblemonBattleInfoClient.debug("[CustomController] BACK pressed! Going back from {}", currentSelectionType);
            goBack(gui);
            lastInputTime = now;
        }
        
        // Update previous states for edge detection
        upPressed = upNow;
        downPressed = downNow;
        leftPressed = leftNow;
        rightPressed = rightNow;
        selectPressed = selectNow;
        backPressed = backNow;
    }
    
    private static void navigateUp() {
        int cols = getGridColumns();
        
        if (currentSelectionType.equals("moves") && selectedButton >= numMoveTiles) {
            // From special tiles (back button, gimmick) go to bottom LEFT move tile
            int bottomMoveRow = (numMoveTiles - 1) / cols; // Bottom row with move tiles
            // Example: with 3 moves in 2 columns the bottom row is (3 - 1) / 2 = 1, so up from the
            // back button or a gimmick goes to index 2. With 0 moves, (-1) / 2 is 0 in Java and
            // the fallback picks 0.
            int bottomLeftMove = bottomMoveRow * cols; // Bottom left move position
            if (bottomLeftMove < numMoveTiles) {
                selectedButton = bottomLeftMove;
            } else {
                selectedButton = 0; // Fallback to first move
            }
            lastNavigationTime = System.currentTimeMillis();
        } else if (currentSelectionType.equals("switch")) {
            // Switch screen: special handling for back button
            int backButtonIndex = maxButtons - 1; // Back button is last
            // Assumes the back button was found and is last. With 6 party tiles the back button is
            // index 6, and up from it goes to (5 / 2) * 2 = 4.
            int numPokemonTiles = backButtonIndex; // All but back button
            
            if (selectedButton == backButtonIndex) {
                // From back button, go to bottom-left Pokemon
                int bottomPokemonRow = (numPokemonTiles - 1) / cols;
                int bottomLeftPokemon = bottomPokemonRow * cols;
                if (bottomLeftPokemon < numPokemonTiles) {
                    selectedButton = bottomLeftPokemon;
                } else {
                    selectedButton = 0; // Fallback
                }
                lastNavigationTime = System.currentTimeMillis();
            } else {
                // Normal Pokemon grid navigation
                int newButton = selectedButton - cols;
                // The top row (index < cols) stays put; there is no wrap.
                if (newButton >= 0) {
                    selectedButton = newButton;
                    lastNavigationTime = System.currentTimeMillis();
                }
            }
        } else {
            int newButton = selectedButton - cols;
            if (newButton >= 0) {
                selectedButton = newButton;
                lastNavigationTime = System.currentTimeMillis();
            }
        }
        CobblemonBattleInfoClient.debug("[CustomController] UP -> Button {} (type: {}, numMoves: {})", selectedButton, currentSelectionType, numMoveTiles);
    }
    
    private static void navigateDown() {
        int cols = getGridColumns();
        
        // On the moves screen, down from the back button or a gimmick does nothing.
        if (currentSelectionType.equals("moves")) {
            int row = selectedButton / cols;
            int col = selectedButton % cols;
            int bottomMoveRow = (numMoveTiles - 1) / cols; // Bottom row with move tiles
            
            if (selectedButton < numMoveTiles) {
                // If on bottom row of moves, go to back button or gimmick button
                if (row == bottomMoveRow) {
                    int backButtonIndex = numMoveTiles; // First special tile index (back button)
                    int firstGimmickIndex = numMoveTiles + 1; // Gimmick button index
                    
                    // If on left column (col 0), go to back button (centered under left column)
                    if (col == 0) {
                        // The left column goes to the back button. The right column goes to the
                        // first gimmick button if one exists, otherwise to the back button.
                        selectedButton = backButtonIndex;
                        lastNavigationTime = System.currentTimeMillis();
                    }
                    // If on right column (col 1) and gimmick button exists, go to gimmick button
                    else if (col == 1 && maxButtons > firstGimmickIndex) {
                        selectedButton = firstGimmickIndex;
                        lastNavigationTime = System.currentTimeMillis();
                    }
                    // Default: go to back button
                    else if (maxButtons > backButtonIndex) {
                        selectedButton = backButtonIndex;
                        lastNavigationTime = System.currentTimeMillis();
                    }
                } else {
                    // Try to move down
                    int newButton = selectedButton + cols;
                    if (newButton < numMoveTiles) {
                        selectedButton = newButton;
                        lastNavigationTime = System.currentTimeMillis();
                    }
                    // If would go past move tiles, go to back button instead
                    else if (newButton >= numMoveTiles) {
                        // Example: with 3 moves, down from index 1 gives 1 + 2 = 3, which is past
                        // the moves, so it lands on the back button (index 3).
                        int backButtonIndex = numMoveTiles;
                        selectedButton = backButtonIndex;
                        lastNavigationTime = System.currentTimeMillis();
                    }
                }
            }
        } else if (currentSelectionType.equals("switch")) {
            // Switch screen: allow navigation to back button from Pokemon grid
            int backButtonIndex = maxButtons - 1; // Back button is last
            int numPokemonTiles = backButtonIndex; // All but back button
            
            // If on Pokemon tile, try to move down or go to back button
            if (selectedButton < numPokemonTiles) {
                int newButton = selectedButton + cols;
                // Going past the last Pokemon row jumps to the back button instead of staying put.
                if (newButton < numPokemonTiles) {
                    // Move down within Pokemon grid
                    selectedButton = newButton;
                    lastNavigationTime = System.currentTimeMillis();
                } else {
                    // Go to back button
                    selectedButton = backButtonIndex;
                    lastNavigationTime = System.currentTimeMillis();
                }
            }
            // If on back button, stay there (don't wrap)
        } else {
            // On the general and other screens, moves down one row if that index exists. For
            // "target", cols equals maxButtons, so up and down never move.
            int newButton = selectedButton + cols;
            if (newButton < maxButtons) {
                selectedButton = newButton;
                lastNavigationTime = System.currentTimeMillis();
            }
        }
        CobblemonBattleInfoClient.debug("[CustomController] DOWN -> Button {} (type: {}, numMoves: {})", selectedButton, currentSelectionType, numMoveTiles);
    }
    
    private static void navigateLeft() {
        int cols = getGridColumns();
        
        // On a special button, move left but never past the back button
        if (currentSelectionType.equals("moves") && selectedButton >= numMoveTiles) {
            // Left along the special tiles stops at the back button and never leads back into the
            // move grid.
            int backButtonIndex = numMoveTiles;
            // On a gimmick button, allow moving left towards the back button
            if (selectedButton > backButtonIndex) {
                selectedButton--;
                lastNavigationTime = System.currentTimeMillis();
            }
            // If on back button, stay there (don't wrap around to move buttons)
        } else if (selectedButton % cols > 0) {
            // Column 0 stays put. On the target row (cols = maxButtons) every index above 0 can
            // move left.
            selectedButton--;
            lastNavigationTime = System.currentTimeMillis();
        }
        CobblemonBattleInfoClient.debug("[CustomController] LEFT -> Button {} (type: {})", selectedButton, currentSelectionType);
    }
    
    private static void navigateRight() {
        int cols = getGridColumns();
        
        if (currentSelectionType.equals("moves") && selectedButton >= numMoveTiles) {
            // On special tiles - allow movement based on position
            if (selectedButton + 1 < maxButtons) {
                // Right along the special tiles steps from back to the first gimmick, then to each
                // next gimmick, up to the last one.
                selectedButton++;
                lastNavigationTime = System.currentTimeMillis();
            }
        } else if (currentSelectionType.equals("moves") && selectedButton < numMoveTiles) {
            // On a move tile - check if we should go to special tiles
            int row = selectedButton / cols;
            int col = selectedButton % cols;
            int bottomMoveRow = (numMoveTiles - 1) / cols;
            
            int rightNeighbor = selectedButton + 1;
            
            // First try normal grid movement to the right
            if (col + 1 < cols && rightNeighbor < numMoveTiles) {
                selectedButton = rightNeighbor;
                lastNavigationTime = System.currentTimeMillis();
            }
            // If on a lone bottom-left move with no right neighbor, go to the gimmick button
            else if (col == 0 && row == bottomMoveRow && numMoveTiles % cols == 1) {
                // Reached only when the move count is odd, so the bottom-left move has no right
                // neighbour. The back button at numMoveTiles is skipped in favour of the gimmick
                // at numMoveTiles + 1.
                int firstGimmickIndex = numMoveTiles + 1; // Gimmick is at index +1, back is at +0
                if (maxButtons > firstGimmickIndex) {
                    selectedButton = firstGimmickIndex;
                    lastNavigationTime = System.currentTimeMillis();
                }
            }
            // Don't allow other cases - don't go to back button from right side
        } else if (selectedButton % cols < cols - 1 && selectedButton + 1 < maxButtons) {
            // Stays inside the row and below maxButtons.
            selectedButton++;
            lastNavigationTime = System.currentTimeMillis();
        }
        CobblemonBattleInfoClient.debug("[CustomController] RIGHT -> Button {} (type: {})", selectedButton, currentSelectionType);
    }
    
    private static int getGridColumns() {
        // Must match the visual layout: in every navigate method, index % cols is the column and
        // index / cols is the row.
        switch (currentSelectionType) {
            case "general": return 2; // 2x2 grid
            case "moves": return 2;   // 2x2 grid (4 moves + back + potential gimmick)
            case "switch": return 2;  // Variable grid
            case "target": return maxButtons; // Horizontal
            default: return 2;
        }
    }
    
    private static void activateButton(class_437 gui) {
        // Refreshes the tiles first so selectedButton is matched against the current screen. Back
        // and gimmick buttons take their own paths and always return. Other tiles try onClick()
        // (switch screen only), mouseClicked, mousePrimaryClicked, getOnClick().invoke(), then a
        // screen-level click at the tile centre. The first success resets selectedButton to 0, and
        // the fixed-grid fallback runs only when every probe fails.
        try {
            // Get the tiles again to find the selected one
            Object[] tiles = findBattleOptionTiles(gui);
            
            // Check if this is the Run button (button 3 in general selection) before clicking
            if ("general".equals(currentSelectionType) && selectedButton == 3) {
                // Set before the click, so the jump-suppression window has already started if the
                // screen closes during the click.
                setBattleGuiClosed(); // Prevent jumping after Run
                CobblemonBattleInfoClient.debug("[CustomController] Run button clicked, marking GUI closed for jump suppression");
            }
            
            if (tiles != null && selectedButton < tiles.length && tiles[selectedButton] != null) {
                Object selectedTile = tiles[selectedButton];
                
                // Get the tile's position
                int x = getTileX(selectedTile);
                int y = getTileY(selectedTile);
                int width = getTileWidth(selectedTile);
                int height = getTileHeight(selectedTile);
                
                // Click at the center of the tile
                int centerX = x + width / 2;
                // Clicks the centre of the measured bounds, so a 91 x 24 move tile at (100, 150)
                // is clicked at (145, 162).
                int centerY = y + height / 2;
                
                CobblemonBattleInfoClient.debug("[CustomController] ACTIVATE {} at tile ({}, {}) type: {}", 
                    selectedButton, x, y, currentSelectionType);
                
                // Try to click the tile - prioritize onClick() method
                boolean clicked = false;
                
                // For back button, try direct click methods first (more reliable)
                if (isBackButton(selectedTile)) {
                    // This path never resets selectedButton; the next tile lookup resets it only
                    // if it is out of range for the new screen. onClick() counts as handled as
                    // soon as it doesn't throw, while mouseClicked and mousePrimaryClicked count
                    // only when they return true.
                    boolean backHandled = false;
                    // 1) Try onClick() via reflection
                    try {
                        Method onClickMethod = selectedTile.getClass().getMethod("onClick");
                        onClickMethod.invoke(selectedTile);
                        backHandled = true;
                        CobblemonBattleInfoClient.debug("[CustomController] back onClick() invoked");
                    } catch (Throwable ignored) {}
                    // 2) Try mouseClicked(double,double,int)
                    if (!backHandled) {
                        try {
                            Method m = selectedTile.getClass().getMethod("mouseClicked", double.class, double.class, int.class);
                            Object res = m.invoke(selectedTile, (double) centerX, (double) centerY, 0);
                            if (res instanceof Boolean && (Boolean) res) backHandled = true;
                        } catch (Throwable ignored) {}
                    }
                    // 3) Try mousePrimaryClicked(double,double)
                    if (!backHandled) {
                        try {
                            Method m2 = selectedTile.getClass().getMethod("mousePrimaryClicked", double.class, double.class);
                            Object res2 = m2.invoke(selectedTile, (double) centerX, (double) centerY);
                            if (res2 instanceof Boolean && (Boolean) res2) backHandled = true;
                        } catch (Throwable ignored) {}
                    }
                    // 4) Try direct callback via getOnClick().invoke()
                    if (!backHandled) {
                        try {
                            Method getOnClickMethod = selectedTile.getClass().getMethod("getOnClick");
                            Object onClick = getOnClickMethod.invoke(selectedTile);
                            if (onClick != null) {
                                Method invokeMethod = onClick.getClass().getMethod("invoke");
                                invokeMethod.invoke(onClick);
                                backHandled = true;
                            }
                        } catch (Throwable ignored) {}
                    }
                    // 5) Fallback to goBack()
                    if (!backHandled) {
                        goBack(gui);
                    }
                    return;
                }
                
                // For Gimmick buttons (Mega/Tera), try direct click methods first (more reliable)
                if (isGimmickButton(selectedTile)) {
                    boolean gimmickHandled = false;
                    CobblemonBattleInfoClient.debug("[CustomController] Activating gimmick button: {}", selectedTile.getClass().getName());
                    
                    // Toggle the gimmick button and swap the action selection's move tiles to match
                    Object actionSelection = getActionSelection(gui);
                    if (actionSelection != null) {
                        try {
                            // Get all gimmick buttons
                            Method getGimmickButtons = actionSelection.getClass().getMethod("getGimmickButtons");
                            // Every other gimmick button is switched off before this one is
                            // toggled, so at most one gimmick is active and the move tiles match
                            // it.
                            Object buttons = getGimmickButtons.invoke(actionSelection);
                            
                            // Turn off all other gimmick buttons first (mutual exclusivity)
                            if (buttons instanceof java.util.List<?>) {
                                java.util.List<?> buttonList = (java.util.List<?>) buttons;
                                for (Object button : buttonList) {
                                    if (button != selectedTile) {
                                        // Use setToggled(false) on the other buttons
                                        try {
                                            Method setToggled = button.getClass().getMethod("setToggled", boolean.class);
                                            setToggled.invoke(button, false);
                                        } catch (Throwable ignored) {}
                                    }
                                }
                            }
                            
                            // Call toggle() on the gimmick button
                            Method toggleMethod = selectedTile.getClass().getMethod("toggle");
                            // Any result other than Boolean true is read as "now off", and the
                            // base tiles are restored.
                            Object toggleResult = toggleMethod.invoke(selectedTile);
                            boolean isToggled = toggleResult instanceof Boolean && (Boolean) toggleResult;
                            
                            // Replace the move tiles depending on the new toggle state
                            Method setMoveTiles = actionSelection.getClass().getMethod("setMoveTiles", java.util.List.class);
                            
                            if (isToggled) {
                                // It was just toggled ON - use the gimmick tiles
                                Method getTiles = selectedTile.getClass().getMethod("getTiles");
                                Object gimmickTiles = getTiles.invoke(selectedTile);
                                setMoveTiles.invoke(actionSelection, gimmickTiles);
                                CobblemonBattleInfoClient.debug("[CustomController] Gimmick toggled ON - using gimmick tiles");
                            } else {
                                // It was just toggled OFF - restore base tiles
                                Method getBaseTiles = actionSelection.getClass().getMethod("getBaseTiles");
                                Object baseTiles = getBaseTiles.invoke(actionSelection);
                                setMoveTiles.invoke(actionSelection, baseTiles);
                                CobblemonBattleInfoClient.debug("[CustomController] Gimmick toggled OFF - using base tiles");
                            }
                            
                            // Set only when the whole toggle-and-swap sequence completes;
                            // otherwise the fallbacks below run.
                            gimmickHandled = true;
                        } catch (Throwable t) {
                            CobblemonBattleInfoClient.debug("[CustomController] Gimmick full toggle failed: {}", t.getMessage());
                        }
                    }
                    
                    // Fallback: Try toggle() alone if the full approach failed
                    if (!gimmickHandled) {
                        try {
                            Method toggleMethod = selectedTile.getClass().getMethod("toggle");
                            Object result = toggleMethod.invoke(selectedTile);
                            gimmickHandled = true;
                            CobblemonBattleInfoClient.debug("[CustomController] gimmick toggle() succeeded, result: {}", result);
                        } catch (Throwable t) {
                            CobblemonBattleInfoClient.debug("[CustomController] gimmick toggle() failed: {}", t.getMessage());
                        }
                    }
                    
                    // Fallback: Try onClick() if toggle didn't work
                    if (!gimmickHandled) {
                        try {
                            Method onClickMethod = selectedTile.getClass().getMethod("onClick");
                            onClickMethod.invoke(selectedTile);
                            gimmickHandled = true;
                            CobblemonBattleInfoClient.debug("[CustomController] gimmick onClick() succeeded");
                        } catch (Throwable t) {
                            CobblemonBattleInfoClient.debug("[CustomController] gimmick onClick() failed: {}", t.getMessage());
                        }
                    }
                    
                    // Fallback: Try mouseClicked
                    if (!gimmickHandled) {
                        try {
                            Method m = selectedTile.getClass().getMethod("mouseClicked", double.class, double.class, int.class);
                            Object res = m.invoke(selectedTile, (double) centerX, (double) centerY, 0);
                            if (res instanceof Boolean && (Boolean) res) {
                                gimmickHandled = true;
                                CobblemonBattleInfoClient.debug("[CustomController] gimmick mouseClicked succeeded");
                            }
                        } catch (Throwable t) {
                            CobblemonBattleInfoClient.debug("[CustomController] gimmick mouseClicked failed: {}", t.getMessage());
                        }
                    }
                    
                    // Fallback: Try mousePrimaryClicked
                    if (!gimmickHandled) {
                        try {
                            Method m2 = selectedTile.getClass().getMethod("mousePrimaryClicked", double.class, double.class);
                            Object res2 = m2.invoke(selectedTile, (double) centerX, (double) centerY);
                            if (res2 instanceof Boolean && (Boolean) res2) {
                                gimmickHandled = true;
                                CobblemonBattleInfoClient.debug("[CustomController] gimmick mousePrimaryClicked succeeded");
                            }
                        } catch (Throwable t) {
                            CobblemonBattleInfoClient.debug("[CustomController] gimmick mousePrimaryClicked failed: {}", t.getMessage());
                        }
                    }
                    
                    // Fallback: Try getOnClick callback
                    if (!gimmickHandled) {
                        try {
                            Method getOnClickMethod = selectedTile.getClass().getMethod("getOnClick");
                            Object onClick = getOnClickMethod.invoke(selectedTile);
                            if (onClick != null) {
                                Method invokeMethod = onClick.getClass().getMethod("invoke");
                                invokeMethod.invoke(onClick);
                                gimmickHandled = true;
                                CobblemonBattleInfoClient.debug("[CustomController] gimmick getOnClick() succeeded");
                            }
                        } catch (Throwable t) {
                            CobblemonBattleInfoClient.debug("[CustomController] gimmick getOnClick failed: {}", t.getMessage());
                        }
                    }
                    
                    // Last resort: Try using gui.mouseClicked directly
                    if (!gimmickHandled) {
                        try {
                            gui.method_25402(centerX, centerY, 0);
                            gimmickHandled = true;
                            CobblemonBattleInfoClient.debug("[CustomController] gimmick gui.mouseClicked fallback succeeded");
                        } catch (Throwable t) {
                            CobblemonBattleInfoClient.debug("[CustomController] gimmick gui.mouseClicked failed: {}", t.getMessage());
                        }
                    }
                    
                    if (gimmickHandled) {
                        CobblemonBattleInfoClient.debug("[CustomController] Gimmick button activated successfully");
                        return;
                    } else {
                        CobblemonBattleInfoClient.LOGGER.warn("[CustomController] Failed to activate gimmick button");
                        return;
                    }
                }
                
                // For the switch selection screen, try onClick() FIRST (a move goes through the screen's click, which asks for a target in doubles)
                if (currentSelectionType.equals("switch")) {
                try {
                    Method onClickMethod = selectedTile.getClass().getMethod("onClick");
                    onClickMethod.invoke(selectedTile);
                    clicked = true;
                    // Reset so the screen that follows the click starts on its first tile.
                    selectedButton = 0; // Reset to Fight
                    CobblemonBattleInfoClient.debug("[CustomController] onClick() succeeded!");
                } catch (Throwable t) {
                CobblemonBattleInfoClient.debug("[CustomController] onClick() failed: {}", t.getMessage());
                    }
                }
                
                // Try mouseClicked(double, double, int) method - for general selection screen
                if (!clicked) {
                    try {
                        Method method = selectedTile.getClass().getMethod("mouseClicked", double.class, double.class, int.class);
                        Object result = method.invoke(selectedTile, (double) centerX, (double) centerY, 0);
                        if (result instanceof Boolean && (Boolean) result) {
                            clicked = true;
                            selectedButton = 0; // Reset to Fight
                            CobblemonBattleInfoClient.debug("[CustomController] mouseClicked succeeded!");
                        }
                    } catch (Throwable t) {
                CobblemonBattleInfoClient.debug("[CustomController] mouseClicked failed: {}", t.getMessage());
                    }
                }
                
                // Try mousePrimaryClicked(double, double) method
                if (!clicked) {
                    try {
                        Method method = selectedTile.getClass().getMethod("mousePrimaryClicked", double.class, double.class);
                        Object result = method.invoke(selectedTile, (double) centerX, (double) centerY);
                        if (result instanceof Boolean && (Boolean) result) {
                            clicked = true;
                            selectedButton = 0; // Reset to Fight
                            CobblemonBattleInfoClient.debug("[CustomController] mousePrimaryClicked succeeded!");
                        }
                    } catch (Throwable t) {
                CobblemonBattleInfoClient.debug("[CustomController] mousePrimaryClicked failed: {}", t.getMessage());
                    }
                }
                
                // Get the onClick callback directly (some tiles expose this)
                if (!clicked) {
                    try {
                        Method method = selectedTile.getClass().getMethod("getOnClick");
                        Object onClick = method.invoke(selectedTile);
                        if (onClick != null) {
                            // Run the callback through its invoke() method
                            Method invokeMethod = onClick.getClass().getMethod("invoke");
                            invokeMethod.invoke(onClick);
                            clicked = true;
                            selectedButton = 0; // Reset to Fight
                            CobblemonBattleInfoClient.debug("[CustomController] getOnClick().invoke() succeeded!");
                        }
                    } catch (Throwable t) {
                CobblemonBattleInfoClient.debug("[CustomController] getOnClick failed: {}", t.getMessage());
                    }
                }
                
                // Fallback: Try using gui.mouseClicked directly
                if (!clicked) {
                    try {
                        // Try calling mouseClicked on the GUI at the tile's position
                        gui.method_25402(centerX, centerY, 0);
                        clicked = true;
                        selectedButton = 0; // Reset to Fight
                        CobblemonBattleInfoClient.debug("[CustomController] gui.mouseClicked fallback succeeded!");
                    } catch (Throwable t) {
                CobblemonBattleInfoClient.debug("[CustomController] gui.mouseClicked failed: {}", t.getMessage());
                    }
                }
                
                // Falling through to the fallback means either no probe succeeded or there was no
                // tile at selectedButton.
                if (clicked) {
                    return;
                }
            }
            
            // Last resort - click at the computed button position
            CobblemonBattleInfoClient.debug("[CustomController] Using fallback click for button {}", selectedButton);
            activateButtonFallback(gui);
            
        } catch (Throwable t) {
            CobblemonBattleInfoClient.LOGGER.error("[CustomController] Failed to activate button", t);
            // An unexpected error still falls back to clicking the computed grid position.
            activateButtonFallback(gui);
        }
    }
    
    /**
     * Clicks the centre of button selectedButton in a 2 x 2 grid computed from the screen height,
     * not from any tile. Constants are read from the screen and BattleOptionTile classes when
     * possible. Each group is read in one try, so a failure part way keeps the values already read
     * and the defaults for the rest.
     */
    private static void activateButtonFallback(class_437 gui) {
        try {
            // Match Cobblemon BattleGUI calculations
            int OPTION_ROOT_X = 6;
            int OPTION_VERTICAL_OFFSET = 101;
            int OPTION_HORIZONTAL_SPACING = 3;
            int OPTION_VERTICAL_SPACING = 3;
            int TILE_WIDTH = 139;
            int TILE_HEIGHT = 39;
            
            try {
                Class<?> battleGUIClass = gui.getClass();
                Field rootXField = battleGUIClass.getDeclaredField("OPTION_ROOT_X");
                rootXField.setAccessible(true);
                OPTION_ROOT_X = (Integer) rootXField.get(null);
                
                Field vertOffsetField = battleGUIClass.getDeclaredField("OPTION_VERTICAL_OFFSET");
                vertOffsetField.setAccessible(true);
                OPTION_VERTICAL_OFFSET = (Integer) vertOffsetField.get(null);
                
                Field hSpacingField = battleGUIClass.getDeclaredField("OPTION_HORIZONTAL_SPACING");
                hSpacingField.setAccessible(true);
                OPTION_HORIZONTAL_SPACING = (Integer) hSpacingField.get(null);
                
                Field vSpacingField = battleGUIClass.getDeclaredField("OPTION_VERTICAL_SPACING");
                vSpacingField.setAccessible(true);
                OPTION_VERTICAL_SPACING = (Integer) vSpacingField.get(null);
            } catch (Throwable e) {}
            
            try {
                Class<?> tileClass = Class.forName("com.cobblemon.mod.common.client.gui.battle.widgets.BattleOptionTile");
                Field widthField = tileClass.getDeclaredField("OPTION_WIDTH");
                widthField.setAccessible(true);
                TILE_WIDTH = (Integer) widthField.get(null);
                
                Field heightField = tileClass.getDeclaredField("OPTION_HEIGHT");
                heightField.setAccessible(true);
                TILE_HEIGHT = (Integer) heightField.get(null);
            } catch (Throwable e) {}
            
            int screenHeight = class_310.method_1551().method_22683().method_4502();
            // Assumes the fixed 2 x 2 general layout. An index above 3 gives row 2 or more and is
            // placed like row 0.
            int row = selectedButton / 2;
            int col = selectedButton % 2;
            
            int bottomRowBottom = screenHeight - 10;
            int y;
            // Row 1's bottom sits 10 px above the screen bottom, and row 0 is one tile height plus
            // spacing higher. With the defaults on a 240 px tall screen, row 1 gets y = 240 - 10 -
            // 39 = 191 and row 0 gets y = 191 - 3 - 39 = 149.
            if (row == 1) {
                y = bottomRowBottom - TILE_HEIGHT;
            } else {
                y = bottomRowBottom - TILE_HEIGHT - OPTION_VERTICAL_SPACING - TILE_HEIGHT;
            }
            
            int x = OPTION_ROOT_X + col * (TILE_WIDTH + OPTION_HORIZONTAL_SPACING);
            // With the defaults, column 1 starts at x = 6 + (139 + 3) = 148, so button 3 is
            // clicked at (148 + 69, 191 + 19) = (217, 210).
            int centerX = x + TILE_WIDTH / 2;
            int centerY = y + TILE_HEIGHT / 2;
            
            CobblemonBattleInfoClient.debug("[CustomController] Fallback ACTIVATE {} at ({}, {})", 
                getButtonName(selectedButton), centerX, centerY);
            
            invokeMouseClicked(gui, centerX, centerY, 0);
            
        } catch (Throwable t) {
            CobblemonBattleInfoClient.LOGGER.error("[CustomController] Fallback activation failed", t);
        }
    }
    
    private static void invokeMouseClicked(class_437 gui, double x, double y, int button) {
        try {
            gui.method_25402(x, y, button);
            CobblemonBattleInfoClient.debug("[CustomController] mouseClicked({}, {}, {}) called successfully", x, y, button);
        } catch (Throwable t) {
            CobblemonBattleInfoClient.LOGGER.error("[CustomController] Failed to invoke mouseClicked: {}", t.getMessage());
        }
    }
    
    private static void onBattleStart() {
        // Start and end both reset the selection to the first tile and re-arm the one-time log
        // expansion.
        selectedButton = 0;
        hasAutoExpandedLog = false; // Reset for new battle
        CobblemonBattleInfoClient.debug("[CustomController] Battle started, selected Fight");
        // Start logging battle observations
        BattleLogger.onBattleStart();
    }
    
    private static void onBattleEnd() {
        selectedButton = 0;
        hasAutoExpandedLog = false; // Reset for next battle
        CobblemonBattleInfoClient.debug("[CustomController] Battle ended");
        // Log battle end
        String result = determineBattleResult();
        BattleLogger.onBattleEnd(result);
    }
    
    /**
     * Determine the battle result.
     * Currently always returns "Battle Ended".
     */
    private static String determineBattleResult() {
        return "Battle Ended";
    }
    
    /**
     * Auto-expand the battle log by finding the BattleMessagePane in the GUI.
     */
    private static void autoExpandBattleLog(class_437 gui) {
        // Makes two passes up the class chain: first only fields named like message or log, then
        // every field. The first value whose class name contains "BattleMessagePane" is expanded.
        try {
            Class<?> currentClass = gui.getClass();
            
            // First, try to find the messagePane field among message/log fields
            Field messagePaneField = null;
            while (currentClass != null && currentClass != Object.class) {
                for (Field f : currentClass.getDeclaredFields()) {
                    String fieldName = f.getName().toLowerCase();
                    if (fieldName.contains("message") || fieldName.contains("log")) {
                        f.setAccessible(true);
                        Object value = f.get(gui);
                        if (value != null && value.getClass().getName().contains("BattleMessagePane")) {
                            // Found the message pane - expand it directly
                            messagePaneField = f;
                            setMessagePaneExpanded(value);
                            CobblemonBattleInfoClient.debug("[CustomController] Auto-expanded battle log via field '{}'", f.getName());
                            return;
                        }
                    }
                }
                currentClass = currentClass.getSuperclass();
            }
            
            // If messagePane not found, check every field
            currentClass = gui.getClass();
            while (currentClass != null && currentClass != Object.class) {
                for (Field f : currentClass.getDeclaredFields()) {
                    try {
                        f.setAccessible(true);
                        Object value = f.get(gui);
                        if (value != null && value.getClass().getName().contains("BattleMessagePane")) {
                            // Found it - set minimised to false
                            setMessagePaneExpanded(value);
                            CobblemonBattleInfoClient.debug("[CustomController] Auto-expanded battle log via field '{}'", f.getName());
                            return;
                        }
                    } catch (Throwable ignored) {}
                }
                currentClass = currentClass.getSuperclass();
            }
            
            CobblemonBattleInfoClient.debug("[CustomController] Could not find BattleMessagePane to auto-expand");
            
        } catch (Throwable t) {
            CobblemonBattleInfoClient.LOGGER.error("[CustomController] Error auto-expanding battle log: {}", t.getMessage());
        }
    }
    
    /**
     * Set the BattleMessagePane to expanded (minimised = false).
     */
    private static void setMessagePaneExpanded(Object messagePane) {
        try {
            Class<?> currentClass = messagePane.getClass();
            
            // First try to set the minimised/expanded field to false
            while (currentClass != null && currentClass != Object.class) {
                for (Field f : currentClass.getDeclaredFields()) {
                    String fieldName = f.getName().toLowerCase();
                    // Look for expanded-related fields
                    if (fieldName.contains("minimi") || fieldName.equals("expanded") || fieldName.contains("collapse")) {
                        // The first boolean field whose name matches ends the search, even if it
                        // already held the wanted value. A field named "expanded" is set to true;
                        // one containing "minimi" or "collapse" is set to false.
                        f.setAccessible(true);
                        if (f.getType() == boolean.class || f.getType() == Boolean.class) {
                            boolean currentValue = f.getBoolean(messagePane);
                            // We want to ensure it's NOT minimised/collapsed
                            // If field is 'expanded', we want true
                            // If field is 'minimised'/'collapsed', we want false
                            if (fieldName.contains("expand")) {
                                // This is the 'expanded' field - set to true if not already
                                if (!currentValue) {
                                    f.setBoolean(messagePane, true);
                                    CobblemonBattleInfoClient.debug("[CustomController] Set {} to true", f.getName());
                                }
                            } else {
                                // This is a minimised/collapsed field - set to false
                                if (currentValue) {
                                    f.setBoolean(messagePane, false);
                                    CobblemonBattleInfoClient.debug("[CustomController] Set {} to false", f.getName());
                                }
                            }
                            return; // Found and set the field, we're done
                        }
                    }
                }
                currentClass = currentClass.getSuperclass();
            }
            
            // Try calling toggleMinimised if it exists and the message pane is currently minimised
            try {
                // toggleMinimised() is called only when isMinimised() exists and reports true, so
                // an already expanded pane is never collapsed.
                Method toggleMethod = messagePane.getClass().getMethod("toggleMinimised");
                // Only toggle if currently minimised (if we can determine that)
                try {
                    Method isMinimisedMethod = messagePane.getClass().getMethod("isMinimised");
                    boolean isMinimised = (boolean) isMinimisedMethod.invoke(messagePane);
                    if (isMinimised) {
                        toggleMethod.invoke(messagePane);
                        CobblemonBattleInfoClient.debug("[CustomController] Toggled battle log to expanded via toggleMinimised()");
                    }
                } catch (NoSuchMethodException ignored) {
                    // Don't toggle blindly - could make it worse
                }
            } catch (NoSuchMethodException ignored) {}
            
            CobblemonBattleInfoClient.debug("[CustomController] Could not find minimised field to set");
            
        } catch (Throwable t) {
            CobblemonBattleInfoClient.LOGGER.error("[CustomController] Error setting message pane expanded: {}", t.getMessage());
        }
    }
    
    private static String getButtonName(int index) {
        switch (index) {
            case 0: return "Fight";
            case 1: return "Bag";
            case 2: return "Switch";
            case 3: return "Run";
            default: return "Unknown";
        }
    }
    
    private static int getFieldInt(Object obj, String fieldName, int defaultValue) {
        try {
            Field field = obj.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            Object value = field.get(obj);
            if (value instanceof Integer) {
                return (Integer) value;
            }
        } catch (Throwable e) {}
        return defaultValue;
    }
    
    /**
     * Draw a tooltip box with rounded corners and gradient border.
     */
    private static void drawFancyTooltipBox(class_332 graphics, int x, int y, int width, int height, 
                                            int backgroundColor, int borderStart, int borderEnd) {
        // The background stops 1 px short of each edge and 2 px short at the corners, leaving room
        // for the 1 px border and the clipped corners. The border blends borderStart to borderEnd
        // along the top and left and borderEnd to borderStart along the bottom and right. Corner
        // pixels use the start colour (top-left), the end colour (bottom-right) and the midpoint
        // for the other two.
        int r = 3; // Corner radius - pixels to clip from corners
        
        // Main background - center area (full fill)
        graphics.method_25294(x + r, y + r, x + width - r, y + height - r, backgroundColor);
        
        // Top and bottom edges (between corners)
        graphics.method_25294(x + r, y + 1, x + width - r, y + r, backgroundColor);
        graphics.method_25294(x + r, y + height - r, x + width - r, y + height - 1, backgroundColor);
        
        // Left and right edges (between corners)
        graphics.method_25294(x + 1, y + r, x + r, y + height - r, backgroundColor);
        graphics.method_25294(x + width - r, y + r, x + width - 1, y + height - r, backgroundColor);
        
        // Fill corners for rounded effect
        // Top-left corner
        graphics.method_25294(x + 2, y + 2, x + r, y + r, backgroundColor);
        // Top-right corner
        graphics.method_25294(x + width - r, y + 2, x + width - 2, y + r, backgroundColor);
        // Bottom-left corner
        graphics.method_25294(x + 2, y + height - r, x + r, y + height - 2, backgroundColor);
        // Bottom-right corner
        graphics.method_25294(x + width - r, y + height - r, x + width - 2, y + height - 2, backgroundColor);
        
        // Border drawing with gradient
        // Top edge
        graphics.method_25296(x + r, y, x + width - r, y + 1, borderStart, borderEnd);
        // Bottom edge
        graphics.method_25296(x + r, y + height - 1, x + width - r, y + height, borderEnd, borderStart);
        // Left edge
        graphics.method_25296(x, y + r, x + 1, y + height - r, borderStart, borderEnd);
        // Right edge
        graphics.method_25296(x + width - 1, y + r, x + width, y + height - r, borderEnd, borderStart);
        
        // Corner pixels
        // Top-left corner
        graphics.method_25294(x + 1, y + 2, x + 2, y + r, borderStart);
        graphics.method_25294(x + 2, y + 1, x + r, y + 2, borderStart);
        // Top-right corner
        int topRightColor = mixColors(borderStart, borderEnd, 0.5f);
        graphics.method_25294(x + width - 2, y + 2, x + width - 1, y + r, topRightColor);
        graphics.method_25294(x + width - r, y + 1, x + width - 2, y + 2, topRightColor);
        // Bottom-left corner
        int bottomLeftColor = mixColors(borderStart, borderEnd, 0.5f);
        graphics.method_25294(x + 1, y + height - r, x + 2, y + height - 2, bottomLeftColor);
        graphics.method_25294(x + 2, y + height - 2, x + r, y + height - 1, bottomLeftColor);
        // Bottom-right corner
        graphics.method_25294(x + width - 2, y + height - r, x + width - 1, y + height - 2, borderEnd);
        graphics.method_25294(x + width - r, y + height - 2, x + width - 2, y + height - 1, borderEnd);
    }
    
    /**
     * Darken a color by a factor.
     */
    private static int darkenColor(int color, float factor) {
        int a = (color >> 24) & 0xFF;
        // Alpha is kept and each RGB channel is scaled and truncated. For 0xFFCCCCCC at 0.6, 204 *
        // 0.6 = 122 = 0x7A per channel, giving 0xFF7A7A7A.
        int r = (int) (((color >> 16) & 0xFF) * factor);
        int g = (int) (((color >> 8) & 0xFF) * factor);
        int b = (int) ((color & 0xFF) * factor);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
    
    /**
     * Mix two colors at a given ratio (0.0 = color1, 1.0 = color2).
     */
    private static int mixColors(int color1, int color2, float ratio) {
        int a1 = (color1 >> 24) & 0xFF;
        int r1 = (color1 >> 16) & 0xFF;
        int g1 = (color1 >> 8) & 0xFF;
        int b1 = color1 & 0xFF;
        
        int a2 = (color2 >> 24) & 0xFF;
        int r2 = (color2 >> 16) & 0xFF;
        int g2 = (color2 >> 8) & 0xFF;
        int b2 = color2 & 0xFF;
        
        // Per-channel linear blend, alpha included, with each result truncated. Mixing 0xDD44DDCC
        // and 0xDD228877 at 0.5 gives 0xDD33B2A1. The & 0xFF after >> 24 above drops the sign
        // extension that a negative ARGB int would otherwise carry in.
        int a = (int) (a1 * (1 - ratio) + a2 * ratio);
        int r = (int) (r1 * (1 - ratio) + r2 * ratio);
        int g = (int) (g1 * (1 - ratio) + g2 * ratio);
        int b = (int) (b1 * (1 - ratio) + b2 * ratio);
        
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
    
    // GLFW key/button constants using raw codes
    private static final int GLFW_KEY_UP = 265;
    /**
     * These equal GLFW's own key codes and are compared directly with glfwGetKey results.
     */
    private static final int GLFW_KEY_DOWN = 264;
    private static final int GLFW_KEY_LEFT = 263;
    private static final int GLFW_KEY_RIGHT = 262;
    private static final int GLFW_KEY_W = 87;
    private static final int GLFW_KEY_A = 65;
    private static final int GLFW_KEY_S = 83;
    private static final int GLFW_KEY_D = 68;
    private static final int GLFW_KEY_ENTER = 257;
    private static final int GLFW_KEY_KP_ENTER = 335;
    private static final int GLFW_KEY_SPACE = 32;
    private static final int GLFW_KEY_BACKSPACE = 259;
    private static final int GLFW_KEY_ESCAPE = 256;
    private static final int GLFW_PRESS = 1;
    
    // Analog stick threshold
    private static final float STICK_DEADZONE = 0.5f;
    
    /**
     * Any one source counts: the arrow key, W, the bound key read from mc.field_1690, a GLFW
     * gamepad, then the optional controller mod. The arrow and W keys are read straight from the
     * window, so they move the selection whatever they are bound to.
     */
    private static boolean isUpPressed() {
        class_310 mc = class_310.method_1551();
        long window = mc.method_22683().method_4490();
        
        // Check keyboard arrow up
        if (GLFW.glfwGetKey(window, GLFW_KEY_UP) == GLFW_PRESS) return true;
        // Check keyboard W
        if (GLFW.glfwGetKey(window, GLFW_KEY_W) == GLFW_PRESS) return true;
        // Check Minecraft's bound key
        if (mc.field_1690.field_1894.method_1434()) return true;
        
        // Check GLFW gamepad controller
        if (isGlfwGamepadUp()) return true;
        
        // Check Midnight Controls if present (try multiple methods)
        try {
            if (isControllerButtonPressed("DPAD_UP")) return true;
            if (isControllerAxisUp()) return true;
        } catch (Throwable ignored) {}
        
        // Check Controlify if present
        try {
            if (isControlifyUp()) return true;
        } catch (Throwable ignored) {}
        
        return false;
    }
    
    private static boolean isDownPressed() {
        class_310 mc = class_310.method_1551();
        long window = mc.method_22683().method_4490();
        
        if (GLFW.glfwGetKey(window, GLFW_KEY_DOWN) == GLFW_PRESS) return true;
        if (GLFW.glfwGetKey(window, GLFW_KEY_S) == GLFW_PRESS) return true;
        if (mc.field_1690.field_1881.method_1434()) return true;
        
        // Check GLFW gamepad controller
        if (isGlfwGamepadDown()) return true;
        
        try {
            if (isControllerButtonPressed("DPAD_DOWN")) return true;
            if (isControllerAxisDown()) return true;
        } catch (Throwable ignored) {}
        
        return false;
    }
    
    private static boolean isLeftPressed() {
        class_310 mc = class_310.method_1551();
        long window = mc.method_22683().method_4490();
        
        if (GLFW.glfwGetKey(window, GLFW_KEY_LEFT) == GLFW_PRESS) return true;
        if (GLFW.glfwGetKey(window, GLFW_KEY_A) == GLFW_PRESS) return true;
        if (mc.field_1690.field_1913.method_1434()) return true;
        
        // Check GLFW gamepad controller
        if (isGlfwGamepadLeft()) return true;
        
        try {
            if (isControllerButtonPressed("DPAD_LEFT")) return true;
            if (isControllerAxisLeft()) return true;
        } catch (Throwable ignored) {}
        
        return false;
    }
    
    private static boolean isRightPressed() {
        class_310 mc = class_310.method_1551();
        long window = mc.method_22683().method_4490();
        
        if (GLFW.glfwGetKey(window, GLFW_KEY_RIGHT) == GLFW_PRESS) return true;
        if (GLFW.glfwGetKey(window, GLFW_KEY_D) == GLFW_PRESS) return true;
        if (mc.field_1690.field_1849.method_1434()) return true;
        
        // Check GLFW gamepad controller
        if (isGlfwGamepadRight()) return true;
        
        try {
            if (isControllerButtonPressed("DPAD_RIGHT")) return true;
            if (isControllerAxisRight()) return true;
        } catch (Throwable ignored) {}
        
        return false;
    }
    
    private static boolean isSelectPressed() {
        class_310 mc = class_310.method_1551();
        long window = mc.method_22683().method_4490();
        
        if (GLFW.glfwGetKey(window, GLFW_KEY_ENTER) == GLFW_PRESS) return true;
        if (GLFW.glfwGetKey(window, GLFW_KEY_KP_ENTER) == GLFW_PRESS) return true;
        if (GLFW.glfwGetKey(window, GLFW_KEY_SPACE) == GLFW_PRESS) return true;
        if (mc.field_1690.field_1904.method_1434()) return true;
        
        // Check GLFW gamepad A button
        if (isGlfwGamepadButtonA()) return true;
        
        try {
            if (isControllerButtonPressed("A") || isControllerButtonPressed("SOUTH")) return true;
        } catch (Throwable ignored) {}
        
        return false;
    }
    
    private static boolean isBackPressed() {
        class_310 mc = class_310.method_1551();
        long window = mc.method_22683().method_4490();
        
        // Check configured back key
        int backKey = BattleExtrasConfig.getBattleBackKey();
        // The back key is read from config as a raw key code on every call, so a config change
        // takes effect immediately.
        if (GLFW.glfwGetKey(window, backKey) == GLFW_PRESS) return true;
        
        // Check GLFW gamepad B button
        if (isGlfwGamepadButtonB()) return true;
        
        try {
            if (isControllerButtonPressed("B") || isControllerButtonPressed("EAST")) return true;
        } catch (Throwable ignored) {}
        
        return false;
    }
    
    /**
     * Find a connected gamepad (any gamepad, not just joystick 0).
     */
    private static int findConnectedGamepad() {
        // Returns the first joystick GLFW reports as both present and a gamepad, or -1 when there
        // is none. Only that pad is read, so with several connected the lowest id drives
        // navigation.
        for (int jid = 0; jid <= GLFW.GLFW_JOYSTICK_LAST; jid++) {
            if (GLFW.glfwJoystickPresent(jid) && GLFW.glfwJoystickIsGamepad(jid)) {
                return jid;
            }
        }
        return -1;
    }
    
    /**
     * Check if GLFW gamepad D-Pad up or left stick up is pressed.
     */
    private static boolean isGlfwGamepadUp() {
        int gamepad = findConnectedGamepad();
        if (gamepad == -1) return false;
        
        try {
            org.lwjgl.glfw.GLFWGamepadState state = org.lwjgl.glfw.GLFWGamepadState.create();
            // glfwGetGamepadState returns false when the pad has no gamepad mapping, and the state
            // is then not read.
            if (!GLFW.glfwGetGamepadState(gamepad, state)) return false;
            
            // Check D-Pad up (button index 11)
            if (state.buttons(GLFW.GLFW_GAMEPAD_BUTTON_DPAD_UP) == GLFW_PRESS) {
                return true;
            }
            
            // Check left stick Y axis (negative = up)
            float axisY = state.axes(GLFW.GLFW_GAMEPAD_AXIS_LEFT_Y);
            // A stick pushed past half travel counts as held, and edge detection then fires once
            // until it returns inside the dead zone.
            if (axisY < -STICK_DEADZONE) {
                return true;
            }
        } catch (Throwable ignored) {}
        
        return false;
    }
    
    /**
     * Check if GLFW gamepad D-Pad down or left stick down is pressed.
     */
    private static boolean isGlfwGamepadDown() {
        int gamepad = findConnectedGamepad();
        if (gamepad == -1) return false;
        
        try {
            org.lwjgl.glfw.GLFWGamepadState state = org.lwjgl.glfw.GLFWGamepadState.create();
            if (!GLFW.glfwGetGamepadState(gamepad, state)) return false;
            
            // Check D-Pad down (button index 13)
            if (state.buttons(GLFW.GLFW_GAMEPAD_BUTTON_DPAD_DOWN) == GLFW_PRESS) {
                return true;
            }
            
            // Check left stick Y axis (positive = down)
            float axisY = state.axes(GLFW.GLFW_GAMEPAD_AXIS_LEFT_Y);
            if (axisY > STICK_DEADZONE) {
                return true;
            }
        } catch (Throwable ignored) {}
        
        return false;
    }
    
    /**
     * Check if GLFW gamepad D-Pad left or left stick left is pressed.
     */
    private static boolean isGlfwGamepadLeft() {
        int gamepad = findConnectedGamepad();
        if (gamepad == -1) return false;
        
        try {
            org.lwjgl.glfw.GLFWGamepadState state = org.lwjgl.glfw.GLFWGamepadState.create();
            if (!GLFW.glfwGetGamepadState(gamepad, state)) return false;
            
            // Check D-Pad left (button index 14)
            int dpadLeft = state.buttons(GLFW.GLFW_GAMEPAD_BUTTON_DPAD_LEFT);
            if (dpadLeft == GLFW_PRESS) {
                return true;
            }
            
            // Check left stick X axis (negative = left)
            float axisX = state.axes(GLFW.GLFW_GAMEPAD_AXIS_LEFT_X);
            if (axisX < -STICK_DEADZONE) {
                return true;
            }
        } catch (Throwable ignored) {}
        
        return false;
    }
    
    /**
     * Check if GLFW gamepad D-Pad right or left stick right is pressed.
     */
    private static boolean isGlfwGamepadRight() {
        int gamepad = findConnectedGamepad();
        if (gamepad == -1) return false;
        
        try {
            org.lwjgl.glfw.GLFWGamepadState state = org.lwjgl.glfw.GLFWGamepadState.create();
            if (!GLFW.glfwGetGamepadState(gamepad, state)) return false;
            
            // Check D-Pad right (button index 12)
            if (state.buttons(GLFW.GLFW_GAMEPAD_BUTTON_DPAD_RIGHT) == GLFW_PRESS) {
                return true;
            }
            
            // Check left stick X axis (positive = right)
            float axisX = state.axes(GLFW.GLFW_GAMEPAD_AXIS_LEFT_X);
            if (axisX > STICK_DEADZONE) {
                return true;
            }
        } catch (Throwable ignored) {}
        
        return false;
    }
    
    /**
     * Check if GLFW gamepad A button is pressed.
     */
    private static boolean isGlfwGamepadButtonA() {
        int gamepad = findConnectedGamepad();
        if (gamepad == -1) return false;
        
        try {
            org.lwjgl.glfw.GLFWGamepadState state = org.lwjgl.glfw.GLFWGamepadState.create();
            if (!GLFW.glfwGetGamepadState(gamepad, state)) return false;
            
            return state.buttons(GLFW.GLFW_GAMEPAD_BUTTON_A) == GLFW_PRESS;
        } catch (Throwable ignored) {}
        
        return false;
    }
    
    /**
     * Check if GLFW gamepad B button is pressed.
     */
    private static boolean isGlfwGamepadButtonB() {
        int gamepad = findConnectedGamepad();
        if (gamepad == -1) return false;
        
        try {
            org.lwjgl.glfw.GLFWGamepadState state = org.lwjgl.glfw.GLFWGamepadState.create();
            if (!GLFW.glfwGetGamepadState(gamepad, state)) return false;
            
            return state.buttons(GLFW.GLFW_GAMEPAD_BUTTON_B) == GLFW_PRESS;
        } catch (Throwable ignored) {}
        
        return false;
    }
    
    // Controlify support - not implemented, always returns false
    private static boolean isControlifyUp() { return false; }
    private static boolean isControlifyDown() { return false; }
    private static boolean isControlifyLeft() { return false; }
    private static boolean isControlifyRight() { return false; }
    private static boolean isControlifyA() { return false; }
    private static boolean isControlifyB() { return false; }
    
    /**
     * Toggle the battle minimised state.
     * Reopens the BattleGUI when un-minimising (if the HUD is visible), otherwise closes the screen.
     */
    private static void toggleBattleMinimised() {
        // Reads CobblemonClient's "battle" field as a static field (get(null)) and flips the
        // battle's "minimised" flag. Going from minimised to shown opens a fresh BattleGUI only
        // when field_1842 is false. Every other outcome, including any error, calls
        // method_1507(null).
        try {
            // Get the CobblemonClient instance
            Class<?> cobblemonClientClass = Class.forName("com.cobblemon.mod.common.client.CobblemonClient");
            
            // Get the current battle
            Field battleField = cobblemonClientClass.getDeclaredField("battle");
            battleField.setAccessible(true);
            Object battle = battleField.get(null);
            
            if (battle != null) {
                // Flip the minimised flag
                Field minimisedField = battle.getClass().getDeclaredField("minimised");
                minimisedField.setAccessible(true);
                boolean currentMinimised = minimisedField.getBoolean(battle);
                minimisedField.setBoolean(battle, !currentMinimised);
                CobblemonBattleInfoClient.debug("[CustomController] Toggled battle minimised: {} -> {}", currentMinimised, !currentMinimised);
                
                if (currentMinimised && !class_310.method_1551().field_1690.field_1842) {
                    // Un-minimised with the HUD visible - open the BattleGUI
                    Class<?> battleGUIClass = Class.forName("com.cobblemon.mod.common.client.gui.battle.BattleGUI");
                    Object battleGUI = battleGUIClass.getDeclaredConstructor().newInstance();
                    class_310.method_1551().method_1507((class_437) battleGUI);
                    CobblemonBattleInfoClient.debug("[CustomController] Opened BattleGUI after un-minimising");
                } else {
                    class_310.method_1551().method_1507(null);
                }
            } else {
                // No battle - close any battle GUIs
                CobblemonBattleInfoClient.debug("[CustomController] No active battle to toggle minimised state");
                class_310.method_1551().method_1507(null);
            }
        } catch (Throwable t) {
            CobblemonBattleInfoClient.LOGGER.error("[CustomController] Failed to toggle battle minimised: {}", t.getMessage());
            // Ensure GUI closes on error
            class_310.method_1551().method_1507(null);
        }
    }
    
    /**
     * Open the BattleGUI from minimised state when back button is pressed.
     */
    private static void openBattleGUI() {
        try {
            // Get the CobblemonClient instance
            Class<?> cobblemonClientClass = Class.forName("com.cobblemon.mod.common.client.CobblemonClient");
            
            // Get the current battle
            Field battleField = cobblemonClientClass.getDeclaredField("battle");
            battleField.setAccessible(true);
            Object battle = battleField.get(null);
            
            if (battle != null) {
                // Set minimised to false first
                Field minimisedField = battle.getClass().getDeclaredField("minimised");
                minimisedField.setAccessible(true);
                // Cleared before the screen is opened, so the battle is un-minimised even when no
                // screen opens because field_1842 is set.
                minimisedField.setBoolean(battle, false);
                CobblemonBattleInfoClient.debug("[CustomController] Set battle minimised to false");
                
                // Now open the BattleGUI to show the menu (only while the HUD is visible)
                class_310 mc = class_310.method_1551();
                if (!mc.field_1690.field_1842) {
                    Class<?> battleGUIClass = Class.forName("com.cobblemon.mod.common.client.gui.battle.BattleGUI");
                    Object battleGUI = battleGUIClass.getDeclaredConstructor().newInstance();
                    mc.method_1507((class_437) battleGUI);
                    CobblemonBattleInfoClient.debug("[CustomController] Opened BattleGUI");
                }
            } else {
                CobblemonBattleInfoClient.debug("[CustomController] No active battle to open GUI for");
            }
        } catch (Throwable t) {
            CobblemonBattleInfoClient.LOGGER.error("[CustomController] Failed to open BattleGUI: {}", t.getMessage());
        }
    }
    
    /**
     * Off the general screen, goes back to the root selection through deriveRootActionSelection
     * and changeActionSelection, and failing that clicks 10 px inside the back button. On the
     * general screen, or while the type is still "none", back minimises or restores the battle
     * instead.
     */
    private static void goBack(class_437 gui) {
        try {
            // If we're not on general, go back to general using Cobblemon's native method
            if (!currentSelectionType.equals("general") && !currentSelectionType.equals("none")) {
                // Get the current selection to work with
                Object actionSelection = getActionSelection(gui);
                if (actionSelection == null) {
                    CobblemonBattleInfoClient.debug("[CustomController] No action selection, toggling battle minimised mode");
                    toggleBattleMinimised();
                    // The key that minimised the battle is still down, so it must not count as a
                    // new press that reopens the battle screen on the next tick.
                    minimisedBackPressed = true;
                    return;
                }
                
                // Try to use deriveRootActionSelection - Cobblemon's native way
                try {
                    Method getBattleGUIMethod = actionSelection.getClass().getMethod("getBattleGUI");
                    Object battleGUI = getBattleGUIMethod.invoke(actionSelection);
                    if (battleGUI != null) {
                        // Get actor via getActor() method
                        Method getActorMethod = battleGUI.getClass().getMethod("getActor");
                        Object actor = getActorMethod.invoke(battleGUI);
                        
                        // Get request via getRequest() method
                        Method getRequestMethod = actionSelection.getClass().getMethod("getRequest");
                        Object request = getRequestMethod.invoke(actionSelection);
                        
                        if (actor != null && request != null) {
                            // Call deriveRootActionSelection
                            Method deriveMethod = battleGUI.getClass().getMethod("deriveRootActionSelection", 
                                actor.getClass(), 
                                request.getClass());
                            // getMethod needs the exact declared parameter types. Looking the
                            // method up with the runtime classes of actor and request, and
                            // changeActionSelection with the root selection's superclass, succeeds
                            // only when those match the declarations. Otherwise it throws and the
                            // back-button click below is tried.
                            Object rootSelection = deriveMethod.invoke(battleGUI, actor, request);
                            
                            if (rootSelection != null) {
                                // Call changeActionSelection
                                Method changeMethod = battleGUI.getClass().getMethod("changeActionSelection", 
                                    rootSelection.getClass().getSuperclass());
                                changeMethod.invoke(battleGUI, rootSelection);
                                selectedButton = 0;
                                CobblemonBattleInfoClient.debug("[CustomController] Went back to main menu!");
                                return;
                            }
                        }
                    }
                } catch (Throwable t) {
                    CobblemonBattleInfoClient.debug("[CustomController] deriveRootActionSelection failed: {}", t.getMessage());
                }
                
                // Fallback: try clicking back button
                try {
                    Method getBackButtonMethod = actionSelection.getClass().getMethod("getBackButton");
                    Object backButton = getBackButtonMethod.invoke(actionSelection);
                    if (backButton != null) {
                        Method getXMethod = backButton.getClass().getMethod("getX");
                        Method getYMethod = backButton.getClass().getMethod("getY");
                        // The casts expect getX and getY to return Float; any other type throws
                        // and ends in the "Could not go back" log.
                        float x = (float) getXMethod.invoke(backButton);
                        float y = (float) getYMethod.invoke(backButton);
                        // Clicks 10 px right and 10 px down from the back button's corner, inside
                        // its 24 x 15 area.
                        gui.method_25402(x + 10, y + 10, 0);
                        selectedButton = 0;
                        CobblemonBattleInfoClient.debug("[CustomController] Clicked back button at ({}, {})", x, y);
                        return;
                    }
                } catch (Throwable t) {
                    CobblemonBattleInfoClient.debug("[CustomController] Back button click failed: {}", t.getMessage());
                }
                
                CobblemonBattleInfoClient.debug("[CustomController] Could not go back");
            } else {
                // Already on general selection - toggle battle minimised mode
                CobblemonBattleInfoClient.debug("[CustomController] On main menu, toggling battle minimised mode");
                toggleBattleMinimised();
                // Same reason as above: the held back key must not immediately reopen the battle
                // screen through the minimised-battle handler.
                minimisedBackPressed = true;
            }
        } catch (Throwable t) {
            CobblemonBattleInfoClient.LOGGER.error("[CustomController] Error going back: {}", t.getMessage());
        }
    }
    
    /**
     * Check if a controller button is pressed via MidnightControls.
     * Uses only ControllerButton enum (no ControllerAxis to avoid linkage errors).
     */
    private static boolean isControllerButtonPressed(String buttonName) {
        try {
            Class<?> inputManager = Class.forName("eu.midnightdust.midnightcontrols.client.controller.InputManager");
            Class<?> controllerButton = Class.forName("eu.midnightdust.midnightcontrols.client.enums.ControllerButton");
            // An unknown button name makes Enum.valueOf throw, which reads as not pressed; so does
            // a missing InputManager class.
            Object button = Enum.valueOf((Class<Enum>) controllerButton, buttonName);
            Method method = inputManager.getMethod("isButtonPressed", controllerButton);
            return (boolean) method.invoke(null, button);
        } catch (Throwable t) {
            return false;
        }
    }
    
    /**
     * Check if left stick Y axis is up (negative value) via InputManager.
     */
    private static boolean isControllerAxisUp() {
        try {
            Class<?> inputManager = Class.forName("eu.midnightdust.midnightcontrols.client.controller.InputManager");
            // Try getLeftStickY
            Method method = inputManager.getMethod("getLeftStickY");
            float y = (float) method.invoke(null);
            // Negative Y is up, matching the GLFW gamepad check.
            return y < -STICK_DEADZONE;
        } catch (Throwable t) {
            return false;
        }
    }
    
    /**
     * Check if left stick Y axis is down (positive value) via InputManager.
     */
    private static boolean isControllerAxisDown() {
        try {
            Class<?> inputManager = Class.forName("eu.midnightdust.midnightcontrols.client.controller.InputManager");
            // Try getLeftStickY
            Method method = inputManager.getMethod("getLeftStickY");
            float y = (float) method.invoke(null);
            return y > STICK_DEADZONE;
        } catch (Throwable t) {
            return false;
        }
    }
    
    /**
     * Check if left stick X axis is left (negative value) via InputManager.
     */
    private static boolean isControllerAxisLeft() {
        try {
            Class<?> inputManager = Class.forName("eu.midnightdust.midnightcontrols.client.controller.InputManager");
            // Try getLeftStickX
            Method method = inputManager.getMethod("getLeftStickX");
            float x = (float) method.invoke(null);
            return x < -STICK_DEADZONE;
        } catch (Throwable t) {
            return false;
        }
    }
    
    /**
     * Check if left stick X axis is right (positive value) via InputManager.
     */
    private static boolean isControllerAxisRight() {
        try {
            Class<?> inputManager = Class.forName("eu.midnightdust.midnightcontrols.client.controller.InputManager");
            // Try getLeftStickX
            Method method = inputManager.getMethod("getLeftStickX");
            float x = (float) method.invoke(null);
            return x > STICK_DEADZONE;
        } catch (Throwable t) {
            return false;
        }
    }
    
    
    /**
     * Check if a tile is currently selected by controller/keyboard navigation.
     */
    public static boolean isTileControllerSelected(Object tile) {
        // Compares by identity against the cached array and only on the moves screen, so the
        // answer tracks selectedButton only while cachedTiles comes from the latest lookup.
        if (!BattleExtrasConfig.isControllerNavigationEnabled()) return false;
        if (tile == null) return false;
        // Only report controller selection on the move selection screen
        if (!("moves".equals(currentSelectionType))) return false;
        if (cachedTiles == null || cachedTiles.length == 0) return false;
        if (selectedButton < 0 || selectedButton >= cachedTiles.length) return false;
        return tile == cachedTiles[selectedButton];
    }
    
    /**
     * Get the selected tile position for drawing highlight outside the widget screen.
     */
    public static int[] getSelectedTilePosition() {
        // Return position only when in move selection
        if (!("moves".equals(currentSelectionType))) return null;
        if (cachedTiles == null || cachedTiles.length == 0) return null;
        if (selectedButton < 0 || selectedButton >= cachedTiles.length) return null;
        
        Object tile = cachedTiles[selectedButton];
        if (tile == null) return null;
        
        try {
            // These are the raw tile bounds, without the 10 px widening or the 4 px shift that
            // drawButtonHighlight applies.
            int x = getTileX(tile);
            int y = getTileY(tile);
            int width = getTileWidth(tile);
            int height = getTileHeight(tile);
            
            // Returns null when any bound is non-positive, the same rule the renderers use for
            // unreadable tiles.
            if (x <= 0 || y <= 0 || width <= 0 || height <= 0) return null;
            
            return new int[] { x, y, width, height };
        } catch (Throwable e) {
            return null;
        }
    }
    
    /**
     * Check if move selection is currently active (for external highlight rendering).
     */
    public static boolean isMovesSelectionActive() {
        return "moves".equals(currentSelectionType) && cachedTiles != null && cachedTiles.length > 0;
    }
    
    /**
     * Get the currently selected tile index.
     */
    public static int getSelectedTileIndex() {
        // -1 means there is no valid selection on the moves screen.
        if (!"moves".equals(currentSelectionType)) return -1;
        if (cachedTiles == null || cachedTiles.length == 0) return -1;
        if (selectedButton < 0 || selectedButton >= cachedTiles.length) return -1;
        return selectedButton;
    }
    
    /**
     * Check if mouse is currently hovering over any move tile in the battle selection.
     * Used to determine if mouse-based tracking is active and controller should not override.
     */
    public static boolean isMouseHoveringAnyMoveTile() {
        try {
            if (!"moves".equals(currentSelectionType)) return false;
            if (cachedTiles == null || cachedTiles.length == 0) return false;
            
            net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
            if (mc == null || mc.method_22683() == null) return false;
            
            // Get mouse position in screen coordinates
            double mouseX = mc.field_1729.method_1603() * mc.method_22683().method_4486() / mc.method_22683().method_4480();
            // Each cursor coordinate is multiplied by one window dimension and divided by another,
            // e.g. 800 * 480 / 1920 = 200.
            double mouseY = mc.field_1729.method_1604() * mc.method_22683().method_4502() / mc.method_22683().method_4507();
            
            // Check if mouse is over any tile
            for (Object tile : cachedTiles) {
                if (tile == null) continue;
                
                int x = getTileX(tile);
                int y = getTileY(tile);
                int w = getTileWidth(tile);
                int h = getTileHeight(tile);
                
                // Unlike the other hit tests, move tiles are not widened by 10 px here, and
                // positions of 0 are not skipped.
                if (w <= 0 || h <= 0) continue;
                
                // Check if mouse is within tile bounds
                if (mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h) {
                    return true;
                }
            }
            
            return false;
        } catch (Throwable e) {
            return false;
        }
    }
    
    /**
     * Mark that the battle GUI was just closed (called when Run is pressed).
     * This suppresses jumping for a short duration to prevent the player from jumping when fleeing.
     */
    public static void setBattleGuiClosed() {
        battleGuiClosedTime = System.currentTimeMillis();
    }
    
    // Track previous battle state for detecting transitions
    private static boolean wasInBattleForJump = false;
    
    /**
     * Check if jumping should be suppressed (only when controller navigation is enabled).
     * This happens when:
     * 1. The battle GUI is open or a battle is active
     * 2. The battle GUI was just closed or the battle just ended
     */
    public static boolean shouldSuppressJump() {
        // Only suppress when controller navigation is enabled
        if (!BattleExtrasConfig.isControllerNavigationEnabled()) {
            return false;
        }
        
        class_310 mc = class_310.method_1551();
        
        // Check if a battle is active
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        boolean inBattle = battle != null;
        
        // Track when battle just ended - suppress jump for a period after
        if (wasInBattleForJump && !inBattle) {
            // This is the only place that notices the battle ending for jump purposes, and it uses
            // its own previous-state flag. The 200 ms window after a battle ends therefore starts
            // at the first call made after it ends.
            battleGuiClosedTime = System.currentTimeMillis();
        }
        // The transition check runs before any early return, so the previous-state flag is updated
        // on every call.
        wasInBattleForJump = inBattle;
        
        // Check if battle GUI is currently open
        if (mc.field_1755 != null && isBattleGUI(mc.field_1755)) {
            return true;
        }
        
        // Check if in battle (even while minimised) - this prevents jumping while using keyboard keys in battle menu
        if (inBattle) {
            // While a battle exists, jumping is suppressed even with no screen open.
            return true;
        }
        
        // Check if battle GUI was just closed (within last 200ms)
        long timeSinceClose = System.currentTimeMillis() - battleGuiClosedTime;
        // Example: Run pressed at time t suppresses jumping until t + 200 ms.
        if (timeSinceClose < JUMP_SUPPRESS_DURATION) {
            return true;
        }
        
        return false;
    }
}
