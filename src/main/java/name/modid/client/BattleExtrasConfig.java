/*
 * Keeps every client display and control setting as a public field of one static instance, which
 * Gson maps to and from a pretty-printed JSON file in the loader's config directory. load rebuilds
 * the instance from defaults, overlays the file when it parses, and always writes the result back.
 * Keys missing from the file are therefore filled in on disk with their defaults. The static
 * getters each read one field of whichever instance is current, so callers see a reload without
 * holding a reference. Changes made to the fields through get() reach the disk only when save
 * runs.
 */
package name.modid.client;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import name.modid.CobblemonBattleInfoClient;

import net.fabricmc.loader.api.FabricLoader;
import org.lwjgl.glfw.GLFW;

/**
 * Client settings, kept as JSON in the loader's config directory. The static getters read the loaded instance.
 */
public class BattleExtrasConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "cobblemon-battle-extras.json";
    /**
     * Starts as defaults, so getters called before load return the values declared below.
     */
    private static BattleExtrasConfig instance = new BattleExtrasConfig();

    // Battle HUD
    public boolean typeIcons = true;
    public boolean hideBattleTiles = false;
    public boolean statStages = true;
    public boolean speedRange = true;
    public boolean screensDisplay = true;
    public boolean volatileStatusIcons = true;
    public boolean entryHazards = true;
    public boolean weatherTerrain = true;
    public boolean weaknessTooltip = true;
    public boolean battleInfoPanel = false;
    public boolean abilityPopups = true;
    public boolean abilityPopupCentered = false;
    public float abilityPopupDurationSeconds = 3.0f;

    // Nameplates
    public boolean battleNameplates = true;
    public int nameplateStyle = 0;
    public float battleNameplateOpacity = 1.0f;
    public float battleNameplateBrightness = 1.0f;

    // Move and switch tooltips
    public boolean moveTooltips = true;
    public boolean vanillaStyleMoveTooltips = false;
    public boolean switchTooltips = true;

    // Battle menu controls
    public boolean controllerNavigation = true;
    public boolean selectionHighlight = true;
    /**
     * Stored as a GLFW key code integer, so the JSON holds a number rather than a key name.
     */
    public int battleBackKey = GLFW.GLFW_KEY_BACKSPACE;
    public boolean bButtonReenterBattle = true;
    public boolean instantWildRun = true;
    public boolean instantNPCForfeit = true;

    // Battle log and XP
    public boolean battleLogColoring = true;
    public boolean autoExpandLog = true;
    public boolean xpGainedDisplay = true;

    // Client-side animation speed, 1 to 4
    public float battleAnimationSpeed = 1.0f;

    // Address answering with the latest version as plain text; empty turns the update check off
    public String updateCheckUrl = "";

    public static BattleExtrasConfig get() {
        return instance;
    }

    /**
     * Resolved on each call from the loader's config directory rather than cached.
     */
    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
    }

    /**
     * Reads the file, or keeps the defaults when it is missing or unreadable; then writes it back so new
     * settings appear in it.
     */
    public static void load() {
        Path file = file();
        // Reset first, so a bad or empty file yields defaults rather than the previous instance.
        instance = new BattleExtrasConfig();
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                // Gson builds the object through the no-argument constructor, so fields absent
                // from the JSON keep the initial values declared above.
                BattleExtrasConfig loaded = GSON.fromJson(reader, BattleExtrasConfig.class);
                if (loaded != null) {
                    // A null result, which is what an empty file gives, leaves the fresh defaults
                    // in place.
                    instance = loaded;
                }
            } catch (IOException | JsonParseException e) {
                // JsonParseException covers both malformed JSON and values of the wrong type. In
                // either case the save below then overwrites the file with the defaults.
                CobblemonBattleInfoClient.LOGGER.warn("Cannot read {}, using the defaults", file, e);
            }
        }
        // Runs on every load, whether the file was missing, read or unreadable, so the file always
        // ends up matching the current instance.
        save();
    }

    public static void save() {
        Path file = file();
        try {
            // Creates the config directory if it is missing, so the writer below can open the
            // file.
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file)) {
                // Serialises the current instance, so edits made through get() are what gets
                // written.
                GSON.toJson(instance, writer);
            }
        } catch (IOException e) {
            CobblemonBattleInfoClient.LOGGER.error("Cannot write {}", file, e);
        }
    }

    /**
     * Each getter dereferences instance at call time, so values change as soon as load replaces
     * it.
     */
    public static boolean isTypeIconsEnabled() { return instance.typeIcons; }
    public static boolean isHideBattleTilesEnabled() { return instance.hideBattleTiles; }
    public static boolean isStatStagesEnabled() { return instance.statStages; }
    public static boolean isSpeedRangeEnabled() { return instance.speedRange; }
    public static boolean isScreensDisplayEnabled() { return instance.screensDisplay; }
    public static boolean isVolatileStatusIconsEnabled() { return instance.volatileStatusIcons; }
    public static boolean isEntryHazardsEnabled() { return instance.entryHazards; }
    public static boolean isWeatherTerrainEnabled() { return instance.weatherTerrain; }
    public static boolean isWeaknessTooltipEnabled() { return instance.weaknessTooltip; }
    public static boolean isBattleInfoPanelEnabled() { return instance.battleInfoPanel; }
    public static boolean isAbilityPopupsEnabled() { return instance.abilityPopups; }
    public static boolean isAbilityPopupCentered() { return instance.abilityPopupCentered; }
    public static float getAbilityPopupDurationSeconds() { return instance.abilityPopupDurationSeconds; }
    public static boolean isBattleNameplatesEnabled() { return instance.battleNameplates; }
    public static int getNameplateStyle() { return instance.nameplateStyle; }
    public static float getBattleNameplateOpacity() { return instance.battleNameplateOpacity; }
    public static float getBattleNameplateBrightness() { return instance.battleNameplateBrightness; }
    public static boolean isMoveTooltipsEnabled() { return instance.moveTooltips; }
    public static boolean isVanillaStyleMoveTooltipsEnabled() { return instance.vanillaStyleMoveTooltips; }
    public static boolean isSwitchTooltipsEnabled() { return instance.switchTooltips; }
    public static boolean isControllerNavigationEnabled() { return instance.controllerNavigation; }
    public static boolean isSelectionHighlightEnabled() { return instance.selectionHighlight; }
    public static int getBattleBackKey() { return instance.battleBackKey; }
    public static boolean isBButtonReenterBattleEnabled() { return instance.bButtonReenterBattle; }
    public static boolean isInstantWildRunEnabled() { return instance.instantWildRun; }
    public static boolean isInstantNPCForfeitEnabled() { return instance.instantNPCForfeit; }
    public static boolean isBattleLogColoringEnabled() { return instance.battleLogColoring; }
    public static boolean isAutoExpandLogEnabled() { return instance.autoExpandLog; }
    public static boolean isXPGainedDisplayEnabled() { return instance.xpGainedDisplay; }
    public static float getBattleAnimationSpeed() { return instance.battleAnimationSpeed; }
    /**
     * Gson assigns a JSON null to this field, so callers may see null here as well as the empty
     * default.
     */
    public static String getUpdateCheckUrl() { return instance.updateCheckUrl; }
}
