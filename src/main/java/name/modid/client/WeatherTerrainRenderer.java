/*
 * Draws a stack of centered text rows at the top of the HUD during a Cobblemon battle, one row for
 * each active weather, terrain, room or sport effect. init hooks render into the HUD render event.
 * On every frame, render reads the current effect names and turn counts from
 * BattleMessageSubscriber and returns early when the config switch is off or nothing is active.
 * Otherwise it draws each active row in a fixed order, moving a shared y offset down by 14 per
 * row. Each color comes from the constants or the lookup switches and is combined with the battle
 * opacity through BattleOpacityHelper, and the two sport rows also draw a type icon from the
 * Cobblemon types sheet followed by a red down arrow.
 */
package name.modid.client;

import com.cobblemon.mod.common.client.CobblemonClient;

import name.modid.CobblemonBattleInfoClient;
import name.modid.platform.Services;

import net.minecraft.class_310;
import net.minecraft.class_327;

/**
 * Renders weather and terrain effects in cobblemon format.
 * - Weather: text-based (Sandstorm, Rain, Sun, Snow)
 * - Terrain: text-based (Electric Terrain, Grassy Terrain, Psychic Terrain, Misty Terrain)
 * - Trick Room, Gravity, Wonder Room, Magic Room: "Trick Room (2)"
 * - Sports: "Water Sport (2) [type icon]", "Mud Sport (2) [type icon]"
 */
public class WeatherTerrainRenderer {

    /**
     * Colors are packed as 0xAARRGGBB with full alpha, and render passes each one through
     * BattleOpacityHelper.applyOpacity with the battle opacity before drawing. Weather names that
     * have no constant here, such as Heavy Rain, get inline literals in getWeatherColor.
     */
    private static final int WEATHER_COLOR_SANDSTORM = 0xFFD4A574;
    private static final int WEATHER_COLOR_RAIN = 0xFF6B8FD4;
    private static final int WEATHER_COLOR_SUN = 0xFFFFD700;
    private static final int WEATHER_COLOR_SNOW = 0xFFADD8E6;

    /**
     * getTerrainColor picks these by exact terrain string. TERRAIN_COLOR_PSYCHIC has the same
     * value as TRICK_ROOM_COLOR, so those two rows show in the same pink.
     */
    private static final int TERRAIN_COLOR_ELECTRIC = 0xFFFFFF00;
    private static final int TERRAIN_COLOR_GRASSY = 0xFF00FF00;
    private static final int TERRAIN_COLOR_PSYCHIC = 0xFFFF69B4;
    private static final int TERRAIN_COLOR_MISTY = 0xFFE6E6FA;

    // Room colors
    private static final int TRICK_ROOM_COLOR = 0xFFFF69B4;     // Pink (Psychic-like)
    private static final int WATER_SPORT_COLOR = 0xFF6B8FD4;    // Blue (but show Fire icon since it weakens Fire)
    private static final int MUD_SPORT_COLOR = 0xFF8B6914;      // Brown (but show Electric icon since it weakens Electric)
    private static final int GRAVITY_COLOR = 0xFF9966CC;        // Purple
    private static final int WONDER_ROOM_COLOR = 0xFFFF00FF;    // Magenta
    /**
     * This is the same value as WEATHER_COLOR_SUN, so a Magic Room row and a Sun weather row share
     * a color.
     */
    private static final int MAGIC_ROOM_COLOR = 0xFFFFD700;     // Gold

    /**
     * Nothing is drawn until this runs. It registers one HUD callback through Services.EVENTS, and
     * each invocation calls render with the gui object while ignoring tickDelta.
     */
    public static void init() {
        // Register HUD render callback
        Services.EVENTS.registerHudRender((gui, tickDelta) -> {
            // Any Throwable from render is swallowed, whether it comes from the config, the battle
            // lookup or drawing. A failure therefore only hides the overlay for that frame, and
            // the callback tries again on the next one.
            try {
                render(gui);
            } catch (Throwable e) {
                // Silently fail - weather/terrain UI will not show
            }
        });

        CobblemonBattleInfoClient.debug("WeatherTerrainRenderer initialized");
    }

    /**
     * The early returns run cheapest first: the config switch, then the absence of a battle, then
     * a missing client instance or field_1724. This way no subscriber state is read outside a
     * battle.
     */
    private static void render(net.minecraft.class_332 gui) {
        // Check kill switch
        if (!BattleExtrasConfig.isWeatherTerrainEnabled()) return;

        // Only render during battle (additional check for safety)
        if (CobblemonClient.INSTANCE.getBattle() == null) return;

        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1724 == null) return;

        // Get weather/terrain state from BattleMessageSubscriber
        String weather = BattleMessageSubscriber.getCurrentWeather();
        String terrain = BattleMessageSubscriber.getCurrentTerrain();
        int weatherTurns = BattleMessageSubscriber.getWeatherTurns();
        int terrainTurns = BattleMessageSubscriber.getTerrainTurns();
        int trickRoomTurns = BattleMessageSubscriber.getTrickRoomTurns();
        int waterSportTurns = BattleMessageSubscriber.getWaterSportTurns();
        int mudSportTurns = BattleMessageSubscriber.getMudSportTurns();
        int gravityTurns = BattleMessageSubscriber.getGravityTurns();
        int wonderRoomTurns = BattleMessageSubscriber.getWonderRoomTurns();
        int magicRoomTurns = BattleMessageSubscriber.getMagicRoomTurns();

        // Weather and terrain count as present whenever their names are non-null and non-empty,
        // whatever their turn count. Every other effect is present only with a positive turn
        // count, so a zero or negative count hides a room or sport row.
        boolean hasWeather = weather != null && !weather.isEmpty();
        boolean hasTerrain = terrain != null && !terrain.isEmpty();
        boolean hasTrickRoom = trickRoomTurns > 0;
        boolean hasWaterSport = waterSportTurns > 0;
        boolean hasMudSport = mudSportTurns > 0;
        boolean hasGravity = gravityTurns > 0;
        boolean hasWonderRoom = wonderRoomTurns > 0;
        boolean hasMagicRoom = magicRoomTurns > 0;

        // Returning before the blend calls leaves render state untouched on frames with nothing to
        // show.
        if (!hasWeather && !hasTerrain && !hasTrickRoom && !hasWaterSport && !hasMudSport && !hasGravity && !hasWonderRoom && !hasMagicRoom) {
            return; // Nothing to render
        }

        // Enable blending for transparency
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();

        // The same opacity goes into every text color, every background and the icon shader alpha,
        // so all rows fade together.
        float opacity = BattleOpacityHelper.getBattleOpacity();
        class_327 font = mc.field_1772;
        int screenWidth = mc.method_22683().method_4486();
        // Rows start at y = 20 and each drawn row adds 14, while its background spans y - 2 to y +
        // 10, leaving a 2 pixel gap between bands. For example, with weather and Trick Room active
        // but no terrain, weather draws at 20 and Trick Room at 34.
        int y = 20; // Top of screen with padding

        // Render weather
        if (hasWeather) {
            String displayName = getWeatherDisplayName(weather);
            String text;

            // Format weather display: infinity for permanent, (N) for duration
            if (weatherTurns < 0) {
                text = displayName + " (∞)";
            } else if (weatherTurns > 0) {
                text = displayName + " (" + weatherTurns + ")";
            } else {
                text = displayName;
            }

            int color = BattleOpacityHelper.applyOpacity(getWeatherColor(weather), opacity);
            // 0x80000000 is black at half alpha before the battle opacity is applied. The row's x
            // is half of screenWidth minus font.method_1727(text), so 320 and 60 give x = 130, and
            // the background reaches 4 pixels past that on each side.
            int bgColor = BattleOpacityHelper.applyOpacity(0x80000000, opacity);

            // Center the text
            int x = (screenWidth - font.method_1727(text)) / 2;

            // Draw background
            gui.method_25294(x - 4, y - 2, x + font.method_1727(text) + 4, y + 10, bgColor);
            // Draw text
            gui.method_51433(font, text, x, y, color, true);
            y += 14; // Move down for next item
        }

        // Render terrain
        if (hasTerrain) {
            // Use localized text for terrain
            String terrainKey = getTerrainKey(terrain);
            // getTerrainKey turns the terrain name into a key, and the text shown comes from
            // class_2561.method_43471 on that key. A terrain outside the four listed names is
            // passed through unchanged as the key.
            net.minecraft.class_2561 text = net.minecraft.class_2561.method_43471(terrainKey);
            String displayName = text.getString();
            // Unlike weather, terrain has no infinite case. Only a positive terrainTurns adds
            // "(N)", so a negative count shows the bare name.
            String displayText = terrainTurns > 0 ? displayName + " (" + terrainTurns + ")" : displayName;

            int color = BattleOpacityHelper.applyOpacity(getTerrainColor(terrain), opacity);
            int bgColor = BattleOpacityHelper.applyOpacity(0x80000000, opacity);

            int x = (screenWidth - font.method_1727(displayText)) / 2;

            gui.method_25294(x - 4, y - 2, x + font.method_1727(displayText) + 4, y + 10, bgColor);
            gui.method_51433(font, displayText, x, y, color, true);
            y += 14;
        }

        // Render Trick Room
        if (hasTrickRoom) {
            // Use localized text for Trick Room
            String trickText = net.minecraft.class_2561.method_43471("field.trick_room").getString();
            // The four room rows (Trick Room, Gravity, Wonder Room and Magic Room) share one
            // pattern: a "field.*" label plus the turn count. The count here is always positive,
            // because the row is only drawn when it exceeds zero.
            String text = trickText + " (" + trickRoomTurns + ")";
            int color = BattleOpacityHelper.applyOpacity(TRICK_ROOM_COLOR, opacity);
            int bgColor = BattleOpacityHelper.applyOpacity(0x80000000, opacity);

            int x = (screenWidth - font.method_1727(text)) / 2;

            gui.method_25294(x - 4, y - 2, x + font.method_1727(text) + 4, y + 10, bgColor);
            gui.method_51433(font, text, x, y, color, true);
            y += 14;
        }

        // Render Gravity
        if (hasGravity) {
            // The order of these blocks, not the order of the has flags, fixes the vertical order
            // of rows, so Gravity always sits below Trick Room and above Wonder Room.
            String gravityText = net.minecraft.class_2561.method_43471("field.gravity").getString();
            String text = gravityText + " (" + gravityTurns + ")";
            int color = BattleOpacityHelper.applyOpacity(GRAVITY_COLOR, opacity);
            int bgColor = BattleOpacityHelper.applyOpacity(0x80000000, opacity);

            int x = (screenWidth - font.method_1727(text)) / 2;

            gui.method_25294(x - 4, y - 2, x + font.method_1727(text) + 4, y + 10, bgColor);
            gui.method_51433(font, text, x, y, color, true);
            y += 14;
        }

        // Render Wonder Room
        if (hasWonderRoom) {
            String wonderText = net.minecraft.class_2561.method_43471("field.wonder_room").getString();
            String text = wonderText + " (" + wonderRoomTurns + ")";
            int color = BattleOpacityHelper.applyOpacity(WONDER_ROOM_COLOR, opacity);
            int bgColor = BattleOpacityHelper.applyOpacity(0x80000000, opacity);

            int x = (screenWidth - font.method_1727(text)) / 2;

            gui.method_25294(x - 4, y - 2, x + font.method_1727(text) + 4, y + 10, bgColor);
            gui.method_51433(font, text, x, y, color, true);
            y += 14;
        }

        // Render Magic Room
        if (hasMagicRoom) {
            String magicText = net.minecraft.class_2561.method_43471("field.magic_room").getString();
            String text = magicText + " (" + magicRoomTurns + ")";
            int color = BattleOpacityHelper.applyOpacity(MAGIC_ROOM_COLOR, opacity);
            int bgColor = BattleOpacityHelper.applyOpacity(0x80000000, opacity);

            int x = (screenWidth - font.method_1727(text)) / 2;

            gui.method_25294(x - 4, y - 2, x + font.method_1727(text) + 4, y + 10, bgColor);
            gui.method_51433(font, text, x, y, color, true);
            y += 14;
        }

        // Render Water Sport
        if (hasWaterSport) {
            String waterText = net.minecraft.class_2561.method_43471("field.water_sport").getString();
            String text = waterText + " (" + waterSportTurns + ")";
            int color = BattleOpacityHelper.applyOpacity(WATER_SPORT_COLOR, opacity);
            int bgColor = BattleOpacityHelper.applyOpacity(0x80000000, opacity);

            // Include space for Fire type icon
            int iconSize = 10;
            int arrowWidth = font.method_1727(" v"); // Arrow with spacing
            // totalWidth adds the text width, a 4 pixel gap, the 10 pixel icon and the width of "
            // v", so centering and the background cover the icon and arrow drawn after the text.
            // Example: text width 70, " v" width 8 and screenWidth 320 give totalWidth 92, x =
            // 114, iconX = 188 and arrowX = 200.
            int totalWidth = font.method_1727(text) + 4 + iconSize + arrowWidth;
            int x = (screenWidth - totalWidth) / 2;

            gui.method_25294(x - 4, y - 2, x + totalWidth + 4, y + 10, bgColor);
            gui.method_51433(font, text, x, y, color, true);

            // Draw Fire type icon (index 1 in types.png)
            int iconX = x + font.method_1727(text) + 4;
            int iconY = y;
            net.minecraft.class_2960 typeSheet = net.minecraft.class_2960.method_60654("cobblemon:textures/gui/types.png");
            int fireTypeIndex = 1;
            // The source region starts fireTypeIndex * iconSrcSize = 36 pixels across the sheet
            // and is 36 by 36. It is drawn into a 10 by 10 box at iconX, iconY.
            int iconSrcSize = 36;
            int sheetWidth = 648;  // 18 types * 36 = 648
            int sheetHeight = 36;

            com.mojang.blaze3d.systems.RenderSystem.enableBlend();
            // setShaderColor is global render state, so the icon alpha follows the battle opacity
            // only for this draw. It is reset to opaque right after, because leaving it set would
            // tint everything drawn later in the frame.
            com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, opacity);
            gui.method_25293(typeSheet, iconX, iconY, iconSize, iconSize,
                    fireTypeIndex * iconSrcSize, 0, iconSrcSize, iconSrcSize,
                    sheetWidth, sheetHeight);
            com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);

            // Draw down arrow
            int arrowX = iconX + iconSize + 2;
            int arrowColor = BattleOpacityHelper.applyOpacity(0xFFFF6B6B, opacity); // Soft red
            gui.method_51433(font, "\u2193", arrowX, y, arrowColor, true); // ↓
            y += 14;
        }

        // Render Mud Sport
        if (hasMudSport) {
            String mudText = net.minecraft.class_2561.method_43471("field.mud_sport").getString();
            String text = mudText + " (" + mudSportTurns + ")";
            int color = BattleOpacityHelper.applyOpacity(MUD_SPORT_COLOR, opacity);
            int bgColor = BattleOpacityHelper.applyOpacity(0x80000000, opacity);

            // Include space for Electric type icon
            int iconSize = 10;
            int arrowWidth = font.method_1727(" v"); // Arrow with spacing
            int totalWidth = font.method_1727(text) + 4 + iconSize + arrowWidth;
            int x = (screenWidth - totalWidth) / 2;

            gui.method_25294(x - 4, y - 2, x + totalWidth + 4, y + 10, bgColor);
            gui.method_51433(font, text, x, y, color, true);

            // Draw Electric type icon (index 4 in types.png)
            int iconX = x + font.method_1727(text) + 4;
            int iconY = y;
            net.minecraft.class_2960 typeSheet = net.minecraft.class_2960.method_60654("cobblemon:textures/gui/types.png");
            // This uses the same layout as Water Sport, with the Electric column starting 4 * 36 =
            // 144 pixels across the sheet.
            int electricTypeIndex = 4;
            int iconSrcSize = 36;
            int sheetWidth = 648;
            int sheetHeight = 36;

            com.mojang.blaze3d.systems.RenderSystem.enableBlend();
            com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, opacity);
            gui.method_25293(typeSheet, iconX, iconY, iconSize, iconSize,
                    electricTypeIndex * iconSrcSize, 0, iconSrcSize, iconSrcSize,
                    sheetWidth, sheetHeight);
            // This reset is needed for the same reason as in the Water Sport block: the shader
            // color is global and otherwise stays at the battle opacity.
            com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);

            // Draw down arrow
            int arrowX = iconX + iconSize + 2;
            int arrowColor = BattleOpacityHelper.applyOpacity(0xFFFF6B6B, opacity); // Soft red
            gui.method_51433(font, "\u2193", arrowX, y, arrowColor, true); // ↓
        }
    }

    /**
     * Returns the weather name as displayed; weather names are shown as received.
     */
    private static String getWeatherDisplayName(String weather) {
        return weather;
    }

    /**
     * Returns the display color for the weather effect.
     */
    private static int getWeatherColor(String weather) {
        // Switching on a null String throws NullPointerException, and render only calls this when
        // hasWeather holds. Matching is exact and case-sensitive, so any other name falls back to
        // opaque white, and "Hail" shares the Snow color.
        return switch (weather) {
            case "Sandstorm" -> WEATHER_COLOR_SANDSTORM;
            case "Rain" -> WEATHER_COLOR_RAIN;
            case "Sun" -> WEATHER_COLOR_SUN;
            case "Snow", "Hail" -> WEATHER_COLOR_SNOW;
            case "Heavy Rain" -> 0xFF4169E1;
            case "Harsh Sunlight" -> 0xFFFF8C00;
            case "Strong Winds" -> 0xFF00CED1;
            default -> 0xFFFFFFFF;
        };
    }

    /**
     * Returns the localization key for the terrain effect.
     * Used with class_2561.method_43471() to get localized text.
     */
    private static String getTerrainKey(String terrain) {
        // This has the same null precondition as getWeatherColor; render only calls it when
        // hasTerrain holds. Matches are exact, so a name like "electric terrain" falls through and
        // is returned as its own key.
        return switch (terrain) {
            case "Electric Terrain" -> "terrain.electric_terrain";
            case "Grassy Terrain" -> "terrain.grassy_terrain";
            case "Psychic Terrain" -> "terrain.psychic_terrain";
            case "Misty Terrain" -> "terrain.misty_terrain";
            default -> terrain;
        };
    }

    /**
     * This uses the same four exact names as getTerrainKey, so an unlisted terrain gets both its
     * raw name as the key and white text.
     */
    private static int getTerrainColor(String terrain) {
        return switch (terrain) {
            case "Electric Terrain" -> TERRAIN_COLOR_ELECTRIC;
            case "Grassy Terrain" -> TERRAIN_COLOR_GRASSY;
            case "Psychic Terrain" -> TERRAIN_COLOR_PSYCHIC;
            case "Misty Terrain" -> TERRAIN_COLOR_MISTY;
            default -> 0xFFFFFFFF;
        };
    }
}
