/*
 * Draws a small speed button on the HUD while the battle screen is open, and each click on it
 * steps the client animation speed stored in BattleExtrasConfig. Every frame, render recomputes
 * the button position from the screen height and sets the hover flag from the mouse. It then polls
 * the left button in handleInput and draws the box, the label and, when hovered, a tooltip with
 * the server speed from ServerConfigHolder. Position, hover and previous mouse state are static
 * fields shared across frames, so handleInput relies on isHovered having been set earlier in the
 * same frame.
 */
package name.modid.client;

import com.cobblemon.mod.common.client.CobblemonClient;

import name.modid.CobblemonBattleInfoClient;
import name.modid.platform.Services;

import net.minecraft.class_1109;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3417;

import org.lwjgl.glfw.GLFW;

/**
 * Client-side button to cycle battle animation speed (1x, 2x, 3x, 4x).
 * 
 * Button appears on the left side of the battle screen, above the battle option buttons.
 * Clicking cycles through: 1x -> 2x -> 3x -> 4x -> 1x
 */
public class BattleSpeedButton {
    
    private static final int BUTTON_WIDTH = 32;
    private static final int BUTTON_HEIGHT = 14;
    
    private static final int OPTION_ROOT_X = 32;
    private static final int OPTION_VERTICAL_OFFSET = 19;
    private static final int OPTION_BUTTON_WIDTH = 71;
    private static final int OPTION_BUTTON_HEIGHT = 23;
    private static final int OPTION_VERTICAL_SPACING = 4;
    
    private static int buttonX = 0;
    private static int buttonY = 0;
    private static boolean isHovered = false;
    /**
     * Left-button state from the previous frame, used to detect the press edge; it only updates on
     * frames where render gets past its guards.
     */
    private static boolean wasMouseDown = false;

    /**
     * Any Throwable thrown while drawing is swallowed inside the callback, so it does not
     * propagate out of the HUD render.
     */
    public static void init() {
        Services.EVENTS.registerHudRender((graphics, tickDelta) -> {
            try {
                render(graphics);
            } catch (Throwable ignored) {
            }
        });
        
        CobblemonBattleInfoClient.debug("Battle speed button renderer initialized");
    }

    private static void render(class_332 graphics) {
        // Drawing and input polling are both skipped when there is no active battle, no local
        // player, or the current screen's class name lacks BattleGUI.
        if (CobblemonClient.INSTANCE.getBattle() == null) return;
        
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1724 == null) return;

        if (mc.field_1755 == null || !mc.field_1755.getClass().getName().contains("BattleGUI")) return;
        
        int screenHeight = mc.method_22683().method_4502();
        int screenWidth = mc.method_22683().method_4486();

        // Convert raw window mouse coordinates to GUI-scaled coordinates
        double mouseXd = mc.field_1729.method_1603() * screenWidth / mc.method_22683().method_4480();
        // For example, if method_4507 returns 1080 and screenHeight is 270, a raw y of 540 becomes
        // 135; both results are truncated to ints below.
        double mouseYd = mc.field_1729.method_1604() * screenHeight / mc.method_22683().method_4507();
        int mouseX = (int) mouseXd;
        int mouseY = (int) mouseYd;

        // This sits 19 + 2 × (23 + 4) = 73 pixels above the bottom, so a screenHeight of 270 gives
        // 197.
        int fightButtonY = screenHeight - OPTION_VERTICAL_OFFSET - 2 * (OPTION_BUTTON_HEIGHT + OPTION_VERTICAL_SPACING);

        buttonX = -6;
        // Continuing the example, 197 - 14 - 20 = 163. An x of -6 puts the button's left 6 pixels
        // past the screen edge.
        buttonY = fightButtonY - BUTTON_HEIGHT - OPTION_VERTICAL_SPACING * 5;
        
        // The bounds are inclusive at both ends, so the hit area is one pixel wider and taller
        // than the drawn box.
        isHovered = mouseX >= buttonX && mouseX <= buttonX + BUTTON_WIDTH &&
                    mouseY >= buttonY && mouseY <= buttonY + BUTTON_HEIGHT;

        // Input is handled before the label reads the speed below, so a click in this frame is
        // already saved when the label is drawn.
        handleInput(mc, mouseX, mouseY);

        // This is 1.0 when the battle screen opacity can't be read. applyOpacity scales only the
        // alpha byte, so an alpha of 255 at 0.5 becomes 127.
        float opacity = BattleOpacityHelper.getBattleOpacity();

        int bgColor = isHovered ? 0xCC333333 : 0xAA222222;
        bgColor = BattleOpacityHelper.applyOpacity(bgColor, opacity);

        graphics.method_25294(buttonX, buttonY, buttonX + BUTTON_WIDTH, buttonY + BUTTON_HEIGHT, bgColor);

        int borderColor = isHovered ? 0xFFFFFFFF : 0xFF888888;
        borderColor = BattleOpacityHelper.applyOpacity(borderColor, opacity);

        graphics.method_25294(buttonX, buttonY, buttonX + BUTTON_WIDTH, buttonY + 1, borderColor);
        graphics.method_25294(buttonX, buttonY + BUTTON_HEIGHT - 1, buttonX + BUTTON_WIDTH, buttonY + BUTTON_HEIGHT, borderColor);
        graphics.method_25294(buttonX, buttonY, buttonX + 1, buttonY + BUTTON_HEIGHT, borderColor);
        graphics.method_25294(buttonX + BUTTON_WIDTH - 1, buttonY, buttonX + BUTTON_WIDTH, buttonY + BUTTON_HEIGHT, borderColor);

        float speed = BattleExtrasConfig.getBattleAnimationSpeed();
        String speedText = getSpeedText(speed);

        class_327 font = mc.field_1772;
        int textWidth = font.method_1727(speedText);
        // Centres the label horizontally; vertically it starts (14 - 8) / 2 = 3 pixels below the
        // top.
        int textX = buttonX + (BUTTON_WIDTH - textWidth) / 2;
        int textY = buttonY + (BUTTON_HEIGHT - 8) / 2;

        int textColor = getSpeedColor(speed);
        textColor = BattleOpacityHelper.applyOpacity(textColor, opacity);
        
        graphics.method_51433(font, speedText, textX, textY, textColor, false);

        if (isHovered) {
            renderTooltip(graphics, font, mouseX, mouseY);
        }
    }

    private static void renderTooltip(class_332 graphics, class_327 font, int mouseX, int mouseY) {
        float serverSpeed = ServerConfigHolder.getBattleSpeedMultiplier();
        String serverSpeedText = getSpeedText(serverSpeed);
        
        String line1 = "Animation Speed (client-side)";
        String line2 = "Server Battle Speed: " + serverSpeedText;
        
        int tooltipWidth = Math.max(font.method_1727(line1), font.method_1727(line2)) + 8;
        int tooltipHeight = 24;
        int tooltipX = buttonX + BUTTON_WIDTH + 4;
        // Places the tooltip 4 pixels right of the button and centred on it: buttonY - 12 + 7,
        // which is 5 pixels above the button's top.
        int tooltipY = buttonY - tooltipHeight / 2 + BUTTON_HEIGHT / 2;

        // If the tooltip would pass the right edge, it moves above the button and aligns left with
        // it; the two clamps below then keep it inside the left and top edges.
        if (tooltipX + tooltipWidth > graphics.method_51421()) {
            tooltipX = buttonX;
            tooltipY = buttonY - tooltipHeight - 4;
        }

        if (tooltipX < 0) {
            tooltipX = 4;
        }
        if (tooltipY < 0) {
            tooltipY = buttonY + BUTTON_HEIGHT + 4;
        }
        
        graphics.method_25294(tooltipX, tooltipY, tooltipX + tooltipWidth, tooltipY + tooltipHeight, 0xF0100010);
        
        graphics.method_25294(tooltipX, tooltipY, tooltipX + tooltipWidth, tooltipY + 1, 0xFF505050);
        graphics.method_25294(tooltipX, tooltipY + tooltipHeight - 1, tooltipX + tooltipWidth, tooltipY + tooltipHeight, 0xFF505050);
        graphics.method_25294(tooltipX, tooltipY, tooltipX + 1, tooltipY + tooltipHeight, 0xFF505050);
        graphics.method_25294(tooltipX + tooltipWidth - 1, tooltipY, tooltipX + tooltipWidth, tooltipY + tooltipHeight, 0xFF505050);
        
        graphics.method_51433(font, line1, tooltipX + 4, tooltipY + 4, 0xFFAAAAAA, false);
        graphics.method_51433(font, line2, tooltipX + 4, tooltipY + 14, 0xFFFFFF55, false);
    }
    

    private static void handleInput(class_310 mc, int mouseX, int mouseY) {
        long windowHandle = mc.method_22683().method_4490();
        boolean isMouseDown = GLFW.glfwGetMouseButton(windowHandle, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;

        // Trigger only on the press edge
        if (isMouseDown && !wasMouseDown && isHovered) {
            onClick();
        }
        
        // This updates whether or not the button is hovered, so pressing elsewhere and dragging
        // onto the button does not count as a click.
        wasMouseDown = isMouseDown;
    }

    private static void onClick() {
        cycleSpeed();

        class_310 mc = class_310.method_1551();
        mc.method_1483().method_4873(class_1109.method_47978(
            class_3417.field_15015, 1.0f));
        
        CobblemonBattleInfoClient.debug("Battle speed changed to {}x", BattleExtrasConfig.getBattleAnimationSpeed());
    }
    
    private static void cycleSpeed() {
        float currentSpeed = BattleExtrasConfig.getBattleAnimationSpeed();
        float newSpeed;

        // The thresholds sit halfway between steps, so any saved value maps to a step: 1.25 goes
        // to 2.0, 2.7 goes to 4.0, and anything from 3.5 up wraps to 1.0.
        if (currentSpeed < 1.5f) {
            newSpeed = 2.0f;
        } else if (currentSpeed < 2.5f) {
            newSpeed = 3.0f;
        } else if (currentSpeed < 3.5f) {
            newSpeed = 4.0f;
        } else {
            newSpeed = 1.0f;
        }

        BattleExtrasConfig.get().battleAnimationSpeed = newSpeed;
        // The speed is saved on every click. getSpeedText and getSpeedColor use the same
        // thresholds, so the label and colour follow this cycle.
        BattleExtrasConfig.save();
    }

    private static String getSpeedText(float speed) {
        if (speed < 1.5f) return "1x";
        if (speed < 2.5f) return "2x";
        if (speed < 3.5f) return "3x";
        return "4x";
    }

    private static int getSpeedColor(float speed) {
        if (speed < 1.5f) return 0xFFFFFFFF;  // White for 1x (normal)
        if (speed < 2.5f) return 0xFF55FF55;  // Light green for 2x
        if (speed < 3.5f) return 0xFFFFFF55;  // Light yellow for 3x
        return 0xFFFF5555;                     // Light red for 4x
    }
}
