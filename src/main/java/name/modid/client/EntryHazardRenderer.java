/*
 * Draws entry hazard indicators on the HUD for both sides of the active battle whenever the entry
 * hazards option is on; the screen type is not checked. Each frame, render fetches per-side hazard
 * counts from BattleMessageSubscriber under the keys player and opponent. renderHazards then
 * stacks one row per present hazard downward from y 45. The player column grows rightward from x
 * 70, and the opponent column is right-aligned 70 pixels in from the right edge. Textured hazards
 * are faded through the shader colour in renderIcon, and Sticky Web is drawn as tinted text.
 */
package name.modid.client;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Map;

import name.modid.CobblemonBattleInfoClient;
import name.modid.platform.Services;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Renders entry hazards on the battlefield.
 * Shows hazard icons near the top of the screen for the player's and the opponent's side.
 */
public class EntryHazardRenderer {
    
    private static final class_2960 TEXTURE_STEALTH_ROCK = class_2960.method_60654("cobblemon-battle-extras:textures/gui/stealth_rock.png");
    private static final class_2960 TEXTURE_SPIKES = class_2960.method_60654("cobblemon-battle-extras:textures/gui/spikes.png");
    private static final class_2960 TEXTURE_TOXIC_SPIKES = class_2960.method_60654("cobblemon-battle-extras:textures/gui/toxic_spikes.png");

    /**
     * Sticky Web has no texture; it is drawn as this symbol plus a word in this colour, faded with
     * applyOpacity.
     */
    private static final int COLOR_STICKY_WEB = 0xFFFFFF80;
    private static final String SYMBOL_STICKY_WEB = "\u25ce";

    /**
     * Each hazard row moves down 16 + 2 = 18 pixels, and icons within a row are spaced the same
     * way.
     */
    private static final int ICON_SIZE = 16;
    private static final int ICON_SPACING = 2;

    public static void init() {
        Services.EVENTS.registerHudRender((gui, tickDelta) -> {
            try {
                render(gui);
            } catch (Throwable ignored) {
            }
        });
        
        CobblemonBattleInfoClient.debug("EntryHazardRenderer initialized");
    }
    
    private static void render(class_332 gui) {
        if (!BattleExtrasConfig.isEntryHazardsEnabled()) return;

        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        if (battle == null) return;
        
        class_310 mc = class_310.method_1551();
        int screenWidth = mc.method_22683().method_4486();
        int screenHeight = mc.method_22683().method_4502();

        float opacity = BattleOpacityHelper.getBattleOpacity();

        // Either map may be null or empty, and renderHazards then draws nothing for that side.
        Map<String, Integer> playerHazards = BattleMessageSubscriber.getHazardsForSide("player");
        Map<String, Integer> opponentHazards = BattleMessageSubscriber.getHazardsForSide("opponent");
        
        int playerX = 70;
        int playerY = 45;
        
        renderHazards(gui, mc, playerHazards, playerX, playerY, false, opacity);

        // This x is the right edge of the opponent column; renderHazards subtracts each row's
        // width from it when alignRight is set.
        int opponentX = screenWidth - 70;
        int opponentY = 45;
        
        renderHazards(gui, mc, opponentHazards, opponentX, opponentY, true, opacity);
    }
    
    private static void renderHazards(class_332 gui, class_310 mc, Map<String, Integer> hazards, 
            int x, int y, boolean alignRight, float opacity) {
        if (hazards == null || hazards.isEmpty()) return;
        
        int offsetY = 0;

        // Counts are looked up by exact display names. A missing key or a count of zero or less
        // skips the row without taking vertical space, so later hazards move up.
        Integer stealthRock = hazards.get("Stealth Rock");
        if (stealthRock != null && stealthRock > 0) {
            int drawX = alignRight ? x - ICON_SIZE : x;
            renderIcon(gui, TEXTURE_STEALTH_ROCK, drawX, y + offsetY, opacity);
            offsetY += ICON_SIZE + ICON_SPACING;
        }

        Integer spikes = hazards.get("Spikes");
        if (spikes != null && spikes > 0) {
            // At most three icons are drawn. A count of 3 gives 3 × 16 + 2 × 2 = 52 pixels, so on
            // the right-aligned side the row starts 52 pixels left of x.
            int iconCount = Math.min(spikes, 3);
            int totalWidth = iconCount * ICON_SIZE + (iconCount - 1) * ICON_SPACING;
            int startX = alignRight ? x - totalWidth : x;
            
            for (int i = 0; i < iconCount; i++) {
                int iconX = startX + i * (ICON_SIZE + ICON_SPACING);
                renderIcon(gui, TEXTURE_SPIKES, iconX, y + offsetY, opacity);
            }
            offsetY += ICON_SIZE + ICON_SPACING;
        }

        Integer toxicSpikes = hazards.get("Toxic Spikes");
        if (toxicSpikes != null && toxicSpikes > 0) {
            // Toxic Spikes is capped at two icons and otherwise laid out like Spikes.
            int iconCount = Math.min(toxicSpikes, 2);
            int totalWidth = iconCount * ICON_SIZE + (iconCount - 1) * ICON_SPACING;
            int startX = alignRight ? x - totalWidth : x;
            
            for (int i = 0; i < iconCount; i++) {
                int iconX = startX + i * (ICON_SIZE + ICON_SPACING);
                renderIcon(gui, TEXTURE_TOXIC_SPIKES, iconX, y + offsetY, opacity);
            }
            offsetY += ICON_SIZE + ICON_SPACING;
        }

        Integer stickyWeb = hazards.get("Sticky Web");
        if (stickyWeb != null && stickyWeb > 0) {
            String text = SYMBOL_STICKY_WEB + " Web";
            int color = BattleOpacityHelper.applyOpacity(COLOR_STICKY_WEB, opacity);
            int drawX = alignRight ? x - mc.field_1772.method_1727(text) : x;
            // The 4-pixel shift places the text inside the 16-pixel height that icon rows use.
            gui.method_51433(mc.field_1772, text, drawX, y + offsetY + 4, color, true);
            offsetY += ICON_SIZE + ICON_SPACING;
        }
    }

    private static void renderIcon(class_332 gui, class_2960 texture, int x, int y, float opacity) {
        RenderSystem.setShaderTexture(0, texture);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Blending is enabled above so this alpha fades the texture. The shader colour is reset to
        // opaque white right after, so later draws are not faded.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, opacity);
        gui.method_25290(texture, x, y, 0.0f, 0.0f, ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE);
        
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
    }
}
