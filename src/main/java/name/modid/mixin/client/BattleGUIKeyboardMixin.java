/*
 * Hooks keyboard and scroll input on every screen but acts only when the screen's class name
 * contains "BattleGUI": arrow keys and Tab are consumed there, and scrolling goes to the battle
 * log widget first. It also holds a static selection over a 2x2 grid of battle buttons (0 Fight
 * and 1 Bag on top, 2 Switch and 3 Run below) with helpers that move the selection, turn it into
 * screen coordinates from the GUI's own layout fields, and press the button there. A controller
 * button state can be queried by reflection, returning false when the controller classes are
 * absent.
 */
package name.modid.mixin.client;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import name.modid.CobblemonBattleInfoClient;
import name.modid.client.battlelog.EnhancedBattleLogWidget;

import net.minecraft.class_310;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_437.class)
public abstract class BattleGUIKeyboardMixin {

    static {
        // Logs once when the mixin class is loaded; any error is swallowed so class initialisation
        // cannot fail.
        try { CobblemonBattleInfoClient.debug("[ControllerMixin] BattleGUIKeyboardMixin loaded"); } catch (Throwable ignored) {}
    }

    /**
     * Static, so one selection is shared by all screens and kept between battles.
     */
    @Unique private static int selectedButton = 0;
    @Unique private static boolean wasInBattle = false;

    @Unique private static final int BUTTON_WIDTH = 71;
    @Unique private static final int BUTTON_HEIGHT = 23;

    @Inject(method = {"keyPressed", "method_25404"}, at = @At("HEAD"), cancellable = true)
    private void onKeyPressed(int keyCode, int scanCode, int modifiers, CallbackInfoReturnable<Boolean> cir) {
        // Get the Screen instance (this) and check if it's a BattleGUI
        class_437 self = (class_437) (Object) this;

        // Name match rather than type check, so any screen whose class name contains "BattleGUI"
        // is treated as the battle screen.
        if (!self.getClass().getName().contains("BattleGUI")) {
            return;
        }

        // Swallow arrow keys and Tab while in the battle screen
        if (keyCode == GLFW.GLFW_KEY_UP || keyCode == GLFW.GLFW_KEY_DOWN || keyCode == GLFW.GLFW_KEY_LEFT || keyCode == GLFW.GLFW_KEY_RIGHT || keyCode == GLFW.GLFW_KEY_TAB) {
            // Setting a return value on this cancellable HEAD injection cancels the screen's own
            // handling and reports the key as handled.
            cir.setReturnValue(true);
        }
    }

    @Inject(method = {"mouseScrolled", "method_25401"}, at = @At("HEAD"), cancellable = true)
    private void onMouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY, CallbackInfoReturnable<Boolean> cir) {
        // Get the Screen instance (this) and check if it's a BattleGUI
        class_437 self = (class_437) (Object) this;

        if (!self.getClass().getName().contains("BattleGUI")) {
            return;
        }

        // Let the battle log widget consume the scroll if it handles it
        boolean handled = EnhancedBattleLogWidget.onScrollScreen(mouseX, mouseY, scrollY);

        // Unhandled scrolls fall through to the screen's normal scrolling.
        if (handled) {
            cir.setReturnValue(true);
        }
    }

    @Unique
    private static void navigateUp() {
        // Up moves from the bottom row to the top in the same column; the top row stays put.
        if (selectedButton == 2) {
            selectedButton = 0;
        } else if (selectedButton == 3) {
            selectedButton = 1;
        }
        CobblemonBattleInfoClient.debug("[Controller] UP -> {}", getButtonName(selectedButton));
    }

    @Unique
    private static void navigateDown() {
        // Down moves from the top row to the bottom in the same column; the bottom row stays put.
        if (selectedButton == 0) {
            selectedButton = 2;
        } else if (selectedButton == 1) {
            selectedButton = 3;
        }
        CobblemonBattleInfoClient.debug("[Controller] DOWN -> {}", getButtonName(selectedButton));
    }

    @Unique
    private static void navigateLeft() {
        // Left moves from the right column to the left in the same row; the left column stays put.
        if (selectedButton == 1) {
            selectedButton = 0;
        } else if (selectedButton == 3) {
            selectedButton = 2;
        }
        CobblemonBattleInfoClient.debug("[Controller] LEFT -> {}", getButtonName(selectedButton));
    }

    @Unique
    private static void navigateRight() {
        // Right moves from the left column to the right in the same row; the right column stays
        // put.
        if (selectedButton == 0) {
            selectedButton = 1;
        } else if (selectedButton == 2) {
            selectedButton = 3;
        }
        CobblemonBattleInfoClient.debug("[Controller] RIGHT -> {}", getButtonName(selectedButton));
    }

    @Unique
    private static void moveMouseToButton(class_437 gui) {
        try {
            // Layout values come from the GUI's fields when readable, otherwise from these
            // defaults.
            int rootX = getFieldInt(gui, "OPTION_ROOT_X", 32);
            int verticalOffset = getFieldInt(gui, "OPTION_VERTICAL_OFFSET", 19);
            int horizontalSpacing = getFieldInt(gui, "OPTION_HORIZONTAL_SPACING", 4);
            int verticalSpacing = getFieldInt(gui, "OPTION_VERTICAL_SPACING", 4);

            int screenHeight = class_310.method_1551().method_22683().method_4502();

            int row = selectedButton / 2;
            int col = selectedButton % 2;

            // Targets the button's middle; with defaults and button 3, x = 32 + 1 * (71 + 4) + 35
            // = 142 and y = height - 19 - 0 - 11 = height - 30, while button 0 gives x = 67, y =
            // height - 57.
            int x = rootX + col * (BUTTON_WIDTH + horizontalSpacing) + 35;
            int y = screenHeight - verticalOffset - (1 - row) * (BUTTON_HEIGHT + verticalSpacing) - 11;

            gui.method_16014(x, y);
        } catch (Throwable ignored) {
        }
    }

    @Unique
    private static void activateButton(class_437 gui) {
        try {
            int rootX = getFieldInt(gui, "OPTION_ROOT_X", 32);
            int verticalOffset = getFieldInt(gui, "OPTION_VERTICAL_OFFSET", 19);
            int horizontalSpacing = getFieldInt(gui, "OPTION_HORIZONTAL_SPACING", 4);
            int verticalSpacing = getFieldInt(gui, "OPTION_VERTICAL_SPACING", 4);

            int screenHeight = class_310.method_1551().method_22683().method_4502();

            int row = selectedButton / 2;
            int col = selectedButton % 2;

            int x = rootX + col * (BUTTON_WIDTH + horizontalSpacing) + 35;
            int y = screenHeight - verticalOffset - (1 - row) * (BUTTON_HEIGHT + verticalSpacing) - 11;

            CobblemonBattleInfoClient.debug("[Controller] ACTIVATE {} at ({}, {})", getButtonName(selectedButton), x, y);

            // Simulates a left click (button 0) at the computed point; failures are logged instead
            // of thrown.
            gui.method_25402(x, y, 0);

        } catch (Throwable t) {
            CobblemonBattleInfoClient.LOGGER.error("[Controller] Failed to activate button", t);
        }
    }

    @Unique
    private static String getButtonName(int index) {
        switch (index) {
            case 0: return "Fight";
            case 1: return "Bag";
            case 2: return "Switch";
            case 3: return "Run";
            default: return "Unknown";
        }
    }

    @Unique
    private static int getFieldInt(Object obj, String fieldName, int defaultValue) {
        try {
            // getDeclaredField only searches the GUI's exact runtime class, not its superclasses,
            // so fields declared higher up fall back to the default.
            Field field = obj.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            Object value = field.get(obj);
            // A non-Integer value or any reflection error returns the default.
            return value instanceof Integer ? (Integer) value : defaultValue;
        } catch (Throwable t) {
            return defaultValue;
        }
    }

    @Unique
    private static boolean isControllerButtonPressed(String buttonName) {
        try {
            // Both controller classes are loaded by name, so this only works if that controller
            // library is present; otherwise the catch returns false.
            Class<?> inputManager = Class.forName("eu.midnightdust.midnightcontrols.client.controller.InputManager");
            Class<?> controllerButton = Class.forName("eu.midnightdust.midnightcontrols.client.enums.ControllerButton");

            Method valueOf = controllerButton.getMethod("valueOf", String.class);
            // buttonName must match an enum constant name exactly; valueOf throws otherwise, which
            // also yields false.
            Object button = valueOf.invoke(null, buttonName);

            Method isButtonPressed = inputManager.getMethod("isButtonPressed", controllerButton);
            return (Boolean) isButtonPressed.invoke(null, button);
        } catch (Throwable t) {
            return false;
        }
    }
}
