package name.modid.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import name.modid.CobblemonBattleInfoClient;

import net.minecraft.class_310;
import net.minecraft.class_437;

/**
 * Helper to retrieve the current battle UI opacity.
 * 
 * This helper uses reflection to access the opacity getter or field in BattleGUI
 * to ensure our custom UI elements fade in sync with the vanilla battle UI.
 * 
 * The opacity value ranges from 0.0 (invisible) to 1.0 (fully visible).
 */
public class BattleOpacityHelper {
    
    private static Field opacityField = null;
    private static Method getOpacityMethod = null;
    private static boolean initialized = false;
    private static boolean reflectionFailed = false;
    private static Class<?> battleGUIClass = null;
    /**
     * Once set, this is only replaced by a newer battle screen. It lets the opacity still be read
     * after another screen has taken the battle screen's place.
     */
    private static Object lastBattleGUI = null;
    
    private static final String BATTLE_GUI_CLASS = "com.cobblemon.mod.common.client.gui.battle.BattleGUI";
    
    // Last opacity value reported from outside and when it was reported
    private static float capturedOpacity = 1.0f;
    private static long lastOpacityUpdate = 0;
    
    /**
     * Records the current opacity value and the time it was reported.
     */
    public static void setCurrentOpacity(float opacity) {
        capturedOpacity = opacity;
        lastOpacityUpdate = System.currentTimeMillis();
    }
    
    /**
     * Get the opacity value from the BattleGUI via reflection.
     * @return float value between 0.0 and 1.0, or 1.0 if it cannot be read
     */
    public static float getBattleOpacity() {
        try {
            // Lookup runs at most once per session. After a failure, every call returns 1.0
            // without touching reflection again.
            if (!initialized && !reflectionFailed) {
                initializeReflection();
            }
            
            if (reflectionFailed) {
                return 1.0f;
            }
            
            class_310 mc = class_310.method_1551();
            class_437 currentScreen = mc.field_1755;
            
            if (currentScreen != null && battleGUIClass != null && battleGUIClass.isInstance(currentScreen)) {
                lastBattleGUI = currentScreen;
                return getOpacityFromObject(currentScreen);
            }
            
            // When the open screen is not a battle screen, opacity comes from the last battle
            // screen seen. Custom elements then keep following its value.
            if (lastBattleGUI != null && battleGUIClass.isInstance(lastBattleGUI)) {
                return getOpacityFromObject(lastBattleGUI);
            }
            
            return 1.0f;
            
        } catch (Throwable e) {
            // Callers run inside render callbacks, so any error is reported as fully visible
            // instead of being thrown.
            return 1.0f;
        }
    }
    
    private static float getOpacityFromObject(Object obj) {
        try {
            // The method is preferred. A null or non-Number result falls through to the field.
            if (getOpacityMethod != null) {
                Object result = getOpacityMethod.invoke(obj);
                if (result instanceof Number) {
                    return ((Number) result).floatValue();
                }
            }
            
            if (opacityField == null) {
                return 1.0f;
            }

            Object value = opacityField.get(obj);
            if (value instanceof Number) {
                return ((Number) value).floatValue();
            }

            return 1.0f;
        } catch (Throwable e) {
            return 1.0f;
        }
    }

    private static void initializeReflection() {
        if (initialized) return;
        // This is set before any lookup so that a partial or thrown failure is never retried.
        initialized = true;
        
        try {
            battleGUIClass = Class.forName(BATTLE_GUI_CLASS);
            CobblemonBattleInfoClient.debug("[BattleOpacity] Found BattleGUI class");

            try {
                // getMethod finds only public methods, including inherited ones. getDeclaredMethod
                // then covers a non-public method declared on the class itself.
                getOpacityMethod = battleGUIClass.getMethod("getOpacity");
                getOpacityMethod.setAccessible(true);
                CobblemonBattleInfoClient.debug("[BattleOpacity] Found getOpacity() method");
            } catch (NoSuchMethodException e) {
                try {
                    getOpacityMethod = battleGUIClass.getDeclaredMethod("getOpacity");
                    getOpacityMethod.setAccessible(true);
                    CobblemonBattleInfoClient.debug("[BattleOpacity] Found declared getOpacity() method");
                } catch (NoSuchMethodException e2) {
                    CobblemonBattleInfoClient.debug("[BattleOpacity] getOpacity() method not found");
                }
            }
            
            // Try to get the opacity field
            try {
                opacityField = battleGUIClass.getDeclaredField("opacity");
                opacityField.setAccessible(true);
                CobblemonBattleInfoClient.debug("[BattleOpacity] Found opacity field");
            } catch (NoSuchFieldException e) {
                // Fallback takes the first declared field whose name contains "opacity" in any
                // case. Declared-field order is not fixed, so with several matches the pick can
                // vary.
                for (Field field : battleGUIClass.getDeclaredFields()) {
                    if (field.getName().toLowerCase().contains("opacity")) {
                        field.setAccessible(true);
                        opacityField = field;
                        CobblemonBattleInfoClient.debug("[BattleOpacity] Found opacity field by search: {}", field.getName());
                        break;
                    }
                }
            }
            
            // Finding neither getter nor field leaves reflectionFailed false. getOpacityFromObject
            // then returns 1.0 on every call.
            if (getOpacityMethod == null && opacityField == null) {
                CobblemonBattleInfoClient.LOGGER.warn("[BattleOpacity] Could not find opacity getter or field");
            }
            
        } catch (ClassNotFoundException e) {
            CobblemonBattleInfoClient.LOGGER.warn("[BattleOpacity] BattleGUI class not found");
            reflectionFailed = true;
        } catch (Throwable t) {
            CobblemonBattleInfoClient.LOGGER.warn("[BattleOpacity] Reflection failed", t);
            reflectionFailed = true;
        }
    }
    
    /**
     * Apply opacity to a color's alpha channel.
     * @param color The original ARGB color
     * @param opacity The opacity multiplier (0.0 to 1.0)
     * @return Modified color with adjusted alpha
     */
    public static int applyOpacity(int color, float opacity) {
        // Example: 0xAA222222 at 0.5 gives alpha 170 * 0.5 = 85 (0x55), so the result is
        // 0x55222222. Opacity must stay within 0..1, because alpha above 255 loses its high bits
        // in the shift.
        int alpha = (color >> 24) & 0xFF;
        int newAlpha = (int) (alpha * opacity);
        return (newAlpha << 24) | (color & 0x00FFFFFF);
    }
    
    /**
     * Create a color with full alpha multiplied by opacity.
     * @param color The RGB color (no alpha)
     * @param opacity The opacity multiplier (0.0 to 1.0)
     * @return ARGB color with opacity applied to full alpha
     */
    public static int withOpacity(int color, float opacity) {
        int rgb = color & 0x00FFFFFF;
        // Example: opacity 0.5 gives alpha 127 after truncation.
        int alpha = (int) (255 * opacity);
        return (alpha << 24) | rgb;
    }
}
