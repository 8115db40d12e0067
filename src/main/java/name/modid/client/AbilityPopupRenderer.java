package name.modid.client;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattleActor;
import com.cobblemon.mod.common.client.battle.ClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattleSide;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import name.modid.CobblemonBattleInfoClient;
import name.modid.platform.Services;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Renders ability activation popups with animations.
 */
public class AbilityPopupRenderer {

    /**
     * Order sets stacking. In split mode earlier popups sit higher in their column. In centered
     * mode earlier popups sit lowest and later ones stack above.
     */
    private static final List<AbilityPopup> activePopups = new ArrayList<>();
    /**
     * Holds keys of popups still queued. A key is freed only when its popup expires, so a repeat
     * of the same name and ability is dropped for that popup's whole duration.
     */
    private static final Set<String> recentlyShown = new HashSet<>();
    private static final long DUPLICATE_COOLDOWN_MS = 5000;

    public static void init() {
        // Register through the platform event service for HUD rendering
        Services.EVENTS.registerHudRender((guiGraphics, tickDelta) -> {
            // Errors are swallowed so a drawing failure never propagates out of the HUD callback.
            try {
                renderPopups(guiGraphics);
            } catch (Throwable e) {
                // Fail silently
            }
        });
        CobblemonBattleInfoClient.debug("Ability popup renderer initialized");
    }

    private static final long SLIDE_IN_DURATION_MS = 300;
    private static final long SLIDE_OUT_DURATION_MS = 400;

    /**
     * Adds an ability activation popup.
     * @param pokemonName The Pokémon's name
     * @param abilityName The ability display name
     */
    public static void showAbilityPopup(String pokemonName, String abilityName) {
        // Insert spaces into a camelCase ability name
        abilityName = formatAbilityName(abilityName);
        // Capitalize first letter of Pokemon name
        pokemonName = capitalizeName(pokemonName);
        
        // Built after formatting and capitalizing, so "pikachu:SteamEngine" and "Pikachu:Steam
        // Engine" count as the same popup.
        String key = pokemonName + ":" + abilityName;

        if (recentlyShown.contains(key)) {
            return;
        }

        recentlyShown.add(key);

        float durationSeconds = BattleExtrasConfig.getAbilityPopupDurationSeconds();
        // Example: 2.5 s gives 2500 ms. A zero or negative setting makes the popup expire on its
        // first rendered frame.
        long durationMs = (long)(durationSeconds * 1000);
        
        // Determine if this is player or opponent Pokemon
        boolean isPlayer = isPlayerPokemon(pokemonName);

        activePopups.add(new AbilityPopup(pokemonName, abilityName, durationMs, key, isPlayer));
    }

    /**
     * Capitalizes the first letter of a name.
     */
    private static String capitalizeName(String name) {
        if (name == null || name.isEmpty()) return name;
        // Only the first character changes, so "mr. mime" becomes "Mr. mime".
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
    
    /**
     * Determines if the given Pokemon name belongs to the player's side.
     */
    private static boolean isPlayerPokemon(String pokemonName) {
        try {
            ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
            // With no battle, no name match or any error, the popup goes to the player's column.
            if (battle == null) return true; // Default to player side
            
            // Check side1
            ClientBattleSide side1 = battle.getSide1();
            if (side1 != null) {
                for (ClientBattleActor actor : side1.getActors()) {
                    for (ActiveClientBattlePokemon activePokemon : actor.getActivePokemon()) {
                        if (activePokemon == null) continue;
                        ClientBattlePokemon battlePokemon = activePokemon.getBattlePokemon();
                        if (battlePokemon == null) continue;
                        
                        String displayName = battlePokemon.getDisplayName().getString();
                        if (displayName.equalsIgnoreCase(pokemonName)) {
                            return true;
                        }
                    }
                }
            }
            
            // Check side2
            ClientBattleSide side2 = battle.getSide2();
            if (side2 != null) {
                for (ClientBattleActor actor : side2.getActors()) {
                    for (ActiveClientBattlePokemon activePokemon : actor.getActivePokemon()) {
                        if (activePokemon == null) continue;
                        ClientBattlePokemon battlePokemon = activePokemon.getBattlePokemon();
                        if (battlePokemon == null) continue;
                        
                        String displayName = battlePokemon.getDisplayName().getString();
                        if (displayName.equalsIgnoreCase(pokemonName)) {
                            return false; // Opponent Pokemon
                        }
                    }
                }
            }
            
            return true; // Default to player side
        } catch (Throwable e) {
            return true; // Default to player side
        }
    }

    /**
     * Inserts spaces into a camelCase or PascalCase ability name.
     * E.g., "SteamEngine" -> "Steam Engine"
     */
    private static String formatAbilityName(String abilityName) {
        if (abilityName == null || abilityName.isEmpty()) return abilityName;
        
        // Check if already has spaces
        if (abilityName.contains(" ")) return abilityName;
        
        // Insert space before an uppercase letter that follows a lowercase one
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < abilityName.length(); i++) {
            char c = abilityName.charAt(i);
            // Only a lowercase-to-uppercase boundary splits, so "SteamEngine" becomes "Steam
            // Engine", while "ABC" and "Run2Away" stay unchanged.
            if (i > 0 && Character.isUpperCase(c) && Character.isLowerCase(abilityName.charAt(i - 1))) {
                result.append(' ');
            }
            result.append(c);
        }
        
        return result.toString();
    }

    /**
     * Alias for showAbilityPopup.
     */
    public static void showAbility(String pokemonName, String abilityName) {
        showAbilityPopup(pokemonName, abilityName);
    }

    private static void renderPopups(class_332 gui) {
        if (activePopups.isEmpty()) return;
        // This check runs before the expiry loop, so while popups are disabled nothing is removed.
        // Queued popups keep their keys and block repeats, and they expire on the first frame
        // after popups are re-enabled.
        if (!BattleExtrasConfig.isAbilityPopupsEnabled()) return;

        class_310 mc = class_310.method_1551();
        int screenWidth = mc.method_22683().method_4486();
        int screenHeight = mc.method_22683().method_4502();

        // Blending is enabled so the alpha bytes computed per popup take effect.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        boolean centered = BattleExtrasConfig.isAbilityPopupCentered();
        
        // For split mode, track separate Y positions for player (left) and opponent (right)
        int playerY = screenHeight / 2 - 40;
        int opponentY = screenHeight / 2 - 40;
        int centeredY = screenHeight - 100;
        
        long currentTime = System.currentTimeMillis();

        Iterator<AbilityPopup> iterator = activePopups.iterator();
        while (iterator.hasNext()) {
            AbilityPopup popup = iterator.next();
            
            // Slide-in uses elapsed/300 ms clamped to 1, then eases it as 1-(1-p)^3. At 150 ms the
            // linear 0.5 becomes 0.875.
            long elapsed = currentTime - popup.startTime;
            long remaining = popup.durationMs - elapsed;

            // Expiry frees the key, so the same name and ability can show again.
            if (remaining <= 0) {
                recentlyShown.remove(popup.key);
                iterator.remove();
                continue;
            }

            // Calculate slide-in progress (0 to 1)
            float slideProgress = Math.min(1.0f, elapsed / (float) SLIDE_IN_DURATION_MS);
            // Easing function for smooth animation (ease-out cubic)
            slideProgress = 1.0f - (1.0f - slideProgress) * (1.0f - slideProgress) * (1.0f - slideProgress);
            
            // Calculate fade-out and slide-out near end
            float alpha = 1.0f;
            float slideOutProgress = 0.0f;
            // The last third fades out. For 3000 ms, fading starts at 2000 ms and alpha falls
            // linearly to 0 at 3000 ms. Slide-out takes min(1000, 400) = 400 ms and is squared, so
            // the box leaves the screen well before alpha reaches 0.
            long fadeStartTime = popup.durationMs * 2 / 3;
            if (elapsed > fadeStartTime) {
                long fadeElapsed = elapsed - fadeStartTime;
                long fadeDuration = popup.durationMs - fadeStartTime;
                alpha = 1.0f - (float)fadeElapsed / fadeDuration;
                
                // Slide out when fading
                slideOutProgress = fadeElapsed / (float) Math.min(fadeDuration, SLIDE_OUT_DURATION_MS);
                slideOutProgress = Math.min(1.0f, slideOutProgress);
                slideOutProgress = slideOutProgress * slideOutProgress; // Ease in
            }

            class_2561 header = class_2561.method_43470("\u26a1 ABILITY \u26a1");
            // The translation takes the Pokemon name and the ability name as its two arguments, in
            // that order.
            class_2561 ability = class_2561.method_43469("ability.popup.activated", popup.pokemonName, popup.abilityName);

            int headerWidth = mc.field_1772.method_27525(header);
            int abilityWidth = mc.field_1772.method_27525(ability);
            int maxWidth = Math.max(headerWidth, abilityWidth);

            int padding = 12;
            int boxWidth = maxWidth + padding * 2;
            int boxHeight = 28;
            
            int x, y;
            
            // Calculate position - split mode uses left/right based on Pokemon owner
            if (centered) {
                int targetX = (screenWidth - boxWidth) / 2;
                // Starts 10 px below the screen bottom and rises to its stacked slot.
                int startY = screenHeight + 10; // Start from bottom
                int targetY = centeredY;
                y = (int) (startY + (targetY - startY) * slideProgress);
                
                if (slideOutProgress > 0) {
                    // At progress 1, y = screenHeight + 20, fully below the screen.
                    y = (int) (y + (screenHeight - y + 20) * slideOutProgress); // Slide back down off-screen
                }
                x = targetX;
                // Every queued popup reserves a 34 px slot (28 + 6), including ones sliding out,
                // so the others keep their places until it expires.
                centeredY -= (boxHeight + 6);
            } else {
                // Split mode: player's Pokemon on left, opponent's on right
                int targetX;
                int startX;
                
                if (popup.isPlayer) {
                    // Left side
                    targetX = 10;
                    // Starts 20 px beyond the box's own width to the left, so the box begins fully
                    // hidden.
                    startX = -boxWidth - 20; // Start from off-screen left
                    y = playerY;
                    playerY += (boxHeight + 6);
                } else {
                    // Right side
                    targetX = screenWidth - boxWidth - 10;
                    startX = screenWidth + 20; // Start from off-screen right
                    y = opponentY;
                    opponentY += (boxHeight + 6);
                }
                
                x = (int) (startX + (targetX - startX) * slideProgress);
                
                if (slideOutProgress > 0) {
                    if (popup.isPlayer) {
                        // At progress 1, x = -boxWidth - 20, fully off the left edge.
                        x = (int) (x - (x + boxWidth + 20) * slideOutProgress); // Slide left off-screen
                    } else {
                        // At progress 1, x = screenWidth + 20, fully off the right edge.
                        x = (int) (x + (screenWidth - x + 20) * slideOutProgress); // Slide right off-screen
                    }
                }
            }

            renderFancyPopup(gui, mc, x, y, boxWidth, boxHeight, header, ability, alpha, popup.isPlayer);
        }
    }

    private static final int BG_COLOR = 0xE0101828; // Darker blue tint
    private static final int BORDER_TOP = 0xDDFFD700; // Golden
    private static final int BORDER_BOTTOM = 0xDDCC9900; // Darker gold
    private static final int HEADER_COLOR = 0xFFFFD700; // Gold
    private static final int ACCENT_COLOR = 0xFFFFAA00; // Orange-gold accent
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private static final int GLOW_COLOR = 0x40FFD700; // Subtle gold glow

    private static void renderFancyPopup(class_332 gui, class_310 mc, 
            int x, int y, int width, int height, class_2561 header, class_2561 ability, float alpha, boolean isPlayer) {
        
        // Nothing is drawn once alpha has reached 0.
        if (alpha <= 0) return;

        int cornerRadius = 3;
        
        // Apply alpha to all colors
        int bgAlpha = (int)(alpha * 224);
        int borderAlpha = (int)(alpha * 221);
        int textAlpha = Math.max(4, (int)(alpha * 255)); // below 4 the text renderer draws opaque
        
        // The constants' own alpha bytes are replaced. 224 = 0xE0 and 221 = 0xDD match the
        // background and border constants, so alpha 1 reproduces them exactly.
        int bg = (bgAlpha << 24) | (BG_COLOR & 0x00FFFFFF);
        int borderTop = (borderAlpha << 24) | (BORDER_TOP & 0x00FFFFFF);
        int borderBottom = (borderAlpha << 24) | (BORDER_BOTTOM & 0x00FFFFFF);
        int headerColor = (textAlpha << 24) | (HEADER_COLOR & 0x00FFFFFF);
        int textColor = (textAlpha << 24) | (TEXT_COLOR & 0x00FFFFFF);
        int accentColor = (borderAlpha << 24) | (ACCENT_COLOR & 0x00FFFFFF);
        // 64 = 0x40, the glow constant's own alpha at full opacity.
        int glowColor = ((int)(alpha * 64) << 24) | (GLOW_COLOR & 0x00FFFFFF);

        // Main background with rounded corners effect
        drawRoundedRect(gui, x, y, width, height, bg, cornerRadius);

        // Gradient border
        drawGradientBorder(gui, x, y, width, height, borderTop, borderBottom, cornerRadius);

        // Left or right accent bar depending on side
        if (isPlayer) {
            // Left accent for player's Pokemon
            gui.method_25294(x + 3, y + 4, x + 5, y + height - 4, accentColor);
        } else {
            // Right accent for opponent's Pokemon
            gui.method_25294(x + width - 5, y + 4, x + width - 3, y + height - 4, accentColor);
        }

        // Subtle glow behind header
        int glowX = x + (width - mc.field_1772.method_27525(header)) / 2;
        // The glow spans the header width plus 4 px on each side, from y+2 to y+12.
        gui.method_25294(glowX - 4, y + 2, glowX + mc.field_1772.method_27525(header) + 4, y + 12, glowColor);

        // Header line
        int headerX = x + (width - mc.field_1772.method_27525(header)) / 2;
        gui.method_51439(mc.field_1772, header, headerX, y + 4, headerColor, true);

        // Ability text line
        int abilityX = x + (width - mc.field_1772.method_27525(ability)) / 2;
        int abilityTextEnd = abilityX + mc.field_1772.method_27525(ability);
        gui.method_51439(mc.field_1772, ability, abilityX, y + 16, textColor, true);
        
        // Small diamond accents after ability text
        int diamondColor = (borderAlpha << 24) | 0xFFD700;
        int diamondSpacing = 6;
        // Diamonds sit 6 px right of the ability text, near the box's top and bottom. The 12 px
        // padding keeps them inside the box even when the ability line is the widest.
        int rightDiamondX = abilityTextEnd + diamondSpacing;
        drawSmallDiamond(gui, rightDiamondX, y + 4, diamondColor);
        drawSmallDiamond(gui, rightDiamondX, y + height - 6, diamondColor);
    }

    /**
     * Two overlapping rectangles form a cross, and the corner squares are inset by 1 px. This
     * leaves the outer row and column of each r-by-r corner empty, giving cut corners.
     */
    private static void drawRoundedRect(class_332 g, int x, int y, int w, int h, int color, int r) {
        g.method_25294(x + r, y, x + w - r, y + h, color);
        g.method_25294(x, y + r, x + w, y + h - r, color);
        g.method_25294(x + 1, y + 1, x + r, y + r, color);
        g.method_25294(x + w - r, y + 1, x + w - 1, y + r, color);
        g.method_25294(x + 1, y + h - r, x + r, y + h - 1, color);
        g.method_25294(x + w - r, y + h - r, x + w - 1, y + h - 1, color);
    }

    private static void drawGradientBorder(class_332 g, int x, int y, int w, int h, int topColor, int bottomColor, int r) {
        // Top and bottom edges
        g.method_25294(x + r, y, x + w - r, y + 1, topColor);
        g.method_25294(x + r, y + h - 1, x + w - r, y + h, bottomColor);
        
        // Left edge with gradient
        for (int i = r; i < h - r; i++) {
            // Progress is taken over the full height, so the sides never reach either end colour.
            // With h 28 and r 3 it runs from 3/28 to 24/28.
            float progress = (float)i / h;
            int color = mixColors(topColor, bottomColor, progress);
            g.method_25294(x, y + i, x + 1, y + i + 1, color);
        }
        
        // Right edge with gradient
        for (int i = r; i < h - r; i++) {
            float progress = (float)i / h;
            int color = mixColors(topColor, bottomColor, progress);
            g.method_25294(x + w - 1, y + i, x + w, y + i + 1, color);
        }
        
        // Corner pixels
        g.method_25294(x + 1, y + 1, x + 2, y + 2, topColor);
        g.method_25294(x + w - 2, y + 1, x + w - 1, y + 2, topColor);
        g.method_25294(x + 1, y + h - 2, x + 2, y + h - 1, bottomColor);
        g.method_25294(x + w - 2, y + h - 2, x + w - 1, y + h - 1, bottomColor);
    }

    private static void drawSmallDiamond(class_332 g, int cx, int cy, int color) {
        // Tiny diamond shape
        g.method_25294(cx, cy - 1, cx + 1, cy + 2, color);
        g.method_25294(cx - 1, cy, cx + 2, cy + 1, color);
    }

    private static int mixColors(int color1, int color2, float ratio) {
        // Alpha and each colour channel are interpolated separately. Ratio 0 gives color1 and
        // ratio 1 gives color2. Channels stay within 0-255 only for ratios from 0 to 1.
        int a1 = (color1 >> 24) & 0xFF;
        int r1 = (color1 >> 16) & 0xFF;
        int g1 = (color1 >> 8) & 0xFF;
        int b1 = color1 & 0xFF;
        
        int a2 = (color2 >> 24) & 0xFF;
        int r2 = (color2 >> 16) & 0xFF;
        int g2 = (color2 >> 8) & 0xFF;
        int b2 = color2 & 0xFF;
        
        int a = (int)(a1 + (a2 - a1) * ratio);
        int r = (int)(r1 + (r2 - r1) * ratio);
        int g = (int)(g1 + (g2 - g1) * ratio);
        int b = (int)(b1 + (b2 - b1) * ratio);
        
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static class AbilityPopup {
        String pokemonName;
        String abilityName;
        long startTime;
        long durationMs;
        String key;
        boolean isPlayer; // true = left side, false = right side

        AbilityPopup(String pokemonName, String abilityName, long durationMs, String key, boolean isPlayer) {
            this.pokemonName = pokemonName;
            this.abilityName = abilityName;
            // Animation time counts from when the popup is shown, not from its first rendered
            // frame.
            this.startTime = System.currentTimeMillis();
            this.durationMs = durationMs;
            this.key = key;
            this.isPlayer = isPlayer;
        }
    }
}
