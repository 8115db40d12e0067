package name.modid.client;

import com.cobblemon.mod.common.api.moves.categories.DamageCategory;
import com.cobblemon.mod.common.api.types.ElementalType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * A custom tooltip renderer that uses rounded corners and borders
 * colored by the move type.
 */
public class CustomTooltipRenderer {

    // Default background color (dark with slight transparency)
    private static final int DEFAULT_BACKGROUND = 0xE0101828;

    // Default border colors
    private static final int DEFAULT_BORDER_START = 0xFF5050FF;
    private static final int DEFAULT_BORDER_END = 0xFF8040C0;

    // Corner radius in pixels
    private static final int CORNER_RADIUS = 3;

    // Separator colors
    private static final int SEPARATOR_COLOR = 0x60FFFFFF; // Semi-transparent white
    private static final int SEPARATOR_ACCENT = 0x40FFFFFF; // More transparent white

    /**
     * Renders a custom tooltip with rounded corners at the specified position.
     *
     * @param graphics  The GuiGraphics to render with
     * @param lines     The text lines to display
     * @param mouseX    The x position of the mouse
     * @param mouseY    The y position of the mouse
     * @param borderColor The color to use for the border (used to determine edge colors)
     */
    public static void renderTooltip(class_332 graphics, List<class_2561> lines, int mouseX, int mouseY, int borderColor) {
        // An empty list returns before any blend or pose change, so the caller's render state is
        // untouched.
        if (lines.isEmpty()) {
            return;
        }

        class_310 mc = class_310.method_1551();
        class_327 font = mc.field_1772;

        // Calculate tooltip dimensions
        int maxWidth = 0;
        for (class_2561 line : lines) {
            int width = font.method_27525(line);
            if (width > maxWidth) {
                maxWidth = width;
            }
        }

        // Six pixels of padding on each side match the text drawn at x + 6.
        int tooltipWidth = maxWidth + 12; // Padding
        // Each line takes ten pixels, plus six above and six below. The extra 2 for multi-line
        // tooltips matches the gap added after the first line when drawing. Three lines give 30 +
        // 12 + 2 = 44.
        int tooltipHeight = lines.size() * 10 + 12; // Line height + vertical padding

        // Add extra padding after the first line if there are multiple lines
        if (lines.size() > 1) {
            tooltipHeight += 2; // Extra padding after the move name
        }

        // Adjust position if tooltip would go off-screen
        int screenWidth = mc.method_22683().method_4486();
        int screenHeight = mc.method_22683().method_4502();

        // The box starts 12 pixels right of and above the cursor. If it would cross the right
        // edge, it flips to the cursor's left with a 4-pixel gap. Next it is pulled up to fit the
        // bottom edge. The top clamp to 4 runs last, so it wins when the box is taller than the
        // screen. For example, with a screen height of 240, a box of 44 and mouseY 230, y starts
        // at 218 and becomes 196.
        int x = mouseX + 12; // Offset from mouse
        int y = mouseY - 12;

        if (x + tooltipWidth > screenWidth) {
            x = mouseX - tooltipWidth - 4;
        }

        if (y + tooltipHeight > screenHeight) {
            y = screenHeight - tooltipHeight;
        }

        if (y < 4) {
            y = 4;
        }

        // Enable blend mode for transparency
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        // Blend is turned on for the translucent background and turned off at the end, whatever
        // its state on entry.
        com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();

        // Create darker border color for gradient effect
        int borderStart = borderColor;
        // Darkening keeps alpha and scales each RGB channel with truncation. For example,
        // 0xFF3FA129 becomes 0xFF256018, since 63, 161 and 41 give 37, 96 and 24.
        int borderEnd = darkenColor(borderColor, 0.6f);

        // Draw the rounded tooltip box
        drawRoundedTooltipBox(graphics, x, y, tooltipWidth, tooltipHeight,
                DEFAULT_BACKGROUND, borderStart, borderEnd);

        // Save the current matrix and push to a new one with higher Z
        graphics.method_51448().method_22903();
        // Text is lifted to the same depth of 400 that drawRoundedTooltipBox used inside its own,
        // already popped, pose.
        graphics.method_51448().method_46416(0.0f, 0.0f, 400.0f); // Ensure text renders above background

        // Draw the text
        int textY = y + 6;
        for (int i = 0; i < lines.size(); i++) {
            class_2561 line = lines.get(i);
            graphics.method_51439(font, line, x + 6, textY, 0xFFFFFFFF, true);
            textY += 10; // Line height

            // Add extra padding after the first line if there are multiple lines
            if (i == 0 && lines.size() > 1) {
                textY += 2; // Extra padding after the move name
            }
        }

        // Restore the matrix stack
        graphics.method_51448().method_22909();

        // Disable blend mode
        com.mojang.blaze3d.systems.RenderSystem.disableBlend();
    }

    /**
     * Renders a move tooltip with custom border color based on move type.
     *
     * @param graphics  The GuiGraphics to render with
     * @param lines     The text lines to display
     * @param mouseX    The x position of the mouse
     * @param mouseY    The y position of the mouse
     * @param typeHue   The RGB color of the move type, used for the border
     */
    public static void renderMoveTooltip(class_332 graphics, List<class_2561> lines, int mouseX, int mouseY, int typeHue) {
        // Force full alpha on the type color for the border
        int borderColor = 0xFF000000 | (typeHue & 0xFFFFFF);

        // Replacing the top byte makes the border opaque whatever alpha the hue carried. Both
        // 0x3FA129 and 0x803FA129 give 0xFF3FA129.
        renderTooltip(graphics, lines, mouseX, mouseY, borderColor);
    }

    /**
     * Renders a move tooltip with custom border color based on move type and adds icons for move type and category.
     *
     * @param graphics      The GuiGraphics to render with
     * @param lines         The text lines to display (second line should be type | category)
     * @param mouseX        The x position of the mouse
     * @param mouseY        The y position of the mouse
     * @param typeHue       The RGB color of the move type, used for the border
     * @param type          The elemental type of the move
     * @param category      The damage category of the move
     */
    public static void renderMoveTooltipWithIcons(class_332 graphics, List<class_2561> lines, int mouseX, int mouseY,
                                                 int typeHue, ElementalType type, DamageCategory category) {
        if (lines.isEmpty()) {
            return;
        }

        class_310 mc = class_310.method_1551();
        class_327 font = mc.field_1772;

        // Calculate tooltip dimensions with space for icons
        int iconSpace = 11; // Space reserved per icon on the type/category line

        int maxWidth = 0;
        int separatorCount = 0;
        for (int i = 0; i < lines.size(); i++) {
            class_2561 line = lines.get(i);
            int width = font.method_27525(line);

            // Add extra width for the second line (type/category)
            if (i == 1) {
                width += iconSpace * 2; // One slot for each of the two icons
            }

            if (width > maxWidth) {
                maxWidth = width;
            }

            // Count separator lines (empty lines) for extra padding
            if (line.getString().isEmpty()) {
                separatorCount++;
            }
        }

        int tooltipWidth = maxWidth + 16; // Horizontal padding
        // Each empty line is drawn 12 pixels tall instead of 10. The 2-pixel difference per
        // separator is added just below.
        int tooltipHeight = lines.size() * 10 + 14; // Line height + vertical padding

        // Add extra padding after the first line if there are multiple lines
        if (lines.size() > 1) {
            tooltipHeight += 2; // Extra padding after the move name
        }

        // Add extra padding for separator lines
        tooltipHeight += separatorCount * 2; // Extra space for visual separation

        // Adjust position if tooltip would go off-screen
        int screenWidth = mc.method_22683().method_4486();
        int screenHeight = mc.method_22683().method_4502();

        // Same placement rules as in renderTooltip.
        int x = mouseX + 12; // Offset from mouse
        int y = mouseY - 12;

        if (x + tooltipWidth > screenWidth) {
            x = mouseX - tooltipWidth - 4;
        }

        if (y + tooltipHeight > screenHeight) {
            y = screenHeight - tooltipHeight;
        }

        if (y < 4) {
            y = 4;
        }

        // Force full alpha on the type color for the border
        int borderColor = 0xFF000000 | (typeHue & 0xFFFFFF);

        // Create darker border color for gradient effect
        int borderStart = borderColor;
        int borderEnd = darkenColor(borderColor, 0.6f);

        // Enable blend mode for transparency
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();

        // Draw the rounded tooltip box
        drawRoundedTooltipBox(graphics, x, y, tooltipWidth, tooltipHeight,
                DEFAULT_BACKGROUND, borderStart, borderEnd);

        // Save the current matrix and push to a new one with higher Z-index
        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(0.0f, 0.0f, 400.0f); // Ensure text renders above background

        // Draw the text
        int textY = y + 6;
        int textX = x + 6;
        // This equals maxWidth + 4, the span given to both separator styles.
        int contentWidth = tooltipWidth - 12; // Width for content (with padding)

        for (int i = 0; i < lines.size(); i++) {
            class_2561 line = lines.get(i);
            boolean isEmpty = line.getString().isEmpty();

            // Empty lines never draw text. They become a separator placed 3 pixels into a 12-pixel
            // row.
            if (isEmpty) {
                // Draw a separator line
                drawFancySeparator(graphics, textX, textY + 3, contentWidth, borderStart);
                textY += 12; // More space for the separator line
            } else {
                // If this is the second line (i == 1) and we have type and category, render with icons
                if (i == 1 && type != null && category != null) {
                    // Render the type icon (small version)
                    renderTypeIcon(graphics, textX, textY, type);

                    // Get the text for the type
                    String typeName = type.getDisplayName().getString();

                    // Render the type text next to its icon with light gray color
                    int typeIconWidth = 9; // Width of the rendered type icon
                    graphics.method_51433(font, typeName, textX + typeIconWidth + 2, textY, 0xFFAAAAAA, true);

                    // Calculate the position for the separator
                    int typeTextWidth = font.method_1727(typeName);
                    String separator = " | ";
                    graphics.method_51433(font, separator, textX + typeIconWidth + 2 + typeTextWidth, textY, 0xFF666666, true);

                    // Calculate the position for the category icon
                    int separatorWidth = font.method_1727(separator);
                    // With a 30-pixel type name and a 10-pixel separator, the category icon sits
                    // at textX + 51 and its name at textX + 65.
                    int categoryIconX = textX + typeIconWidth + 2 + typeTextWidth + separatorWidth;

                    // Render the category icon (small version)
                    renderCategoryIcon(graphics, categoryIconX, textY, category);

                    // Get the text for the category
                    String categoryName = category.getDisplayName().getString();

                    // Render the category text next to its icon with light gray color
                    int categoryIconWidth = 12; // Width of the rendered category icon
                    graphics.method_51433(font, categoryName, categoryIconX + categoryIconWidth + 2, textY, 0xFFAAAAAA, true);
                } else {
                    // For other lines, just render the text normally
                    graphics.method_51439(font, line, textX, textY, 0xFFFFFFFF, true);
                }

                textY += 10; // Line height for regular text

                // Add a subtle separator after the first line (move name) if there are multiple lines
                if (i == 0 && lines.size() > 1) {
                    // Draw a subtle separator line using the type color
                    drawSubtleSeparator(graphics, textX, textY, contentWidth, borderStart);
                    textY += 4; // Extra padding after the separator
                }
            }
        }

        // Restore the matrix stack
        graphics.method_51448().method_22909();

        // Disable blend mode
        com.mojang.blaze3d.systems.RenderSystem.disableBlend();
    }

    /**
     * Draws a fancy separator with gradient fade at the edges and a center dot.
     */
    private static void drawFancySeparator(class_332 graphics, int x, int y, int width, int accentColor) {
        int centerX = x + width / 2;

        int diamondSize = 2;

        // Mix the accent color with white
        int lineColor = mixColors(accentColor, 0xFFFFFFFF, 0.4f);

        // Draw horizontal line with gradient fade at edges
        int leftLineEnd = centerX - diamondSize - 3;
        int leftLineLen = leftLineEnd - x - 4;

        // At width 18 both lengths are 0, and only the dot is drawn.
        if (leftLineLen > 0) {
            // Left side - fade from transparent to solid
            for (int i = 0; i < leftLineLen; i++) {
                float progress = (float)i / leftLineLen;
                // Alpha rises from 0 toward the line's alpha but never quite reaches it, because
                // progress stops at (len - 1) / len.
                int alpha = (int)(progress * ((lineColor >> 24) & 0xFF));
                int fadedColor = (alpha << 24) | (lineColor & 0xFFFFFF);
                graphics.method_25294(x + 4 + i, y + 1, x + 4 + i + 1, y + 2, fadedColor);
            }
        }

        // Right side line
        int rightLineStart = centerX + diamondSize + 3;
        int rightLineLen = (x + width - 4) - rightLineStart;

        if (rightLineLen > 0) {
            // Right side - fade from solid to transparent
            for (int i = 0; i < rightLineLen; i++) {
                // This mirrors the left side. The pixel next to the dot has full alpha, and it
                // fades out toward the edge.
                float progress = 1.0f - ((float)i / rightLineLen);
                int alpha = (int)(progress * ((lineColor >> 24) & 0xFF));
                int fadedColor = (alpha << 24) | (lineColor & 0xFFFFFF);
                graphics.method_25294(rightLineStart + i, y + 1, rightLineStart + i + 1, y + 2, fadedColor);
            }
        }

        // Draw the center dot
        int dotColor = mixColors(accentColor, 0xFFFFFFFF, 0.5f);
        // The 4 by 4 dot covers rows y to y + 3, so the 1-pixel lines at y + 1 run through its
        // upper half.
        graphics.method_25294(centerX - diamondSize, y, centerX + diamondSize, y + 4, dotColor);
    }

    /**
     * Draws a subtle one-pixel separator line.
     */
    private static void drawSubtleSeparator(class_332 graphics, int x, int y, int width, int accentColor) {
        // Draw a subtle separator line using a mix of the accent color and white
        int lineColor = mixColors(accentColor, 0xFFFFFF, 0.2f);

        // Draw the line in a single color
        graphics.method_25296(
            x,
            y,
            x + width,
            y + 1,
            lineColor,
            lineColor
        );
    }

    /**
     * Renders a small version of the type icon for the move tooltip.
     */
    private static void renderTypeIcon(class_332 graphics, int x, int y, ElementalType type) {
        class_2960 texture =
                class_2960.method_60655("cobblemon", "textures/gui/types_small.png");
        int ICON_SIZE = 18;
        int TOTAL_TYPES = 18;
        int RENDER_SIZE = 9;

        // Blend is turned on again here so the icon's transparent pixels blend. It is not turned
        // off afterwards.
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();

        // types_small.png is read as one row of 18 icons, each 18 pixels, for a width of 324. The
        // multiplier selects the column, so 3 gives u = 54. Each icon is drawn at half size, 9
        // pixels.
        int u = type.getTextureXMultiplier() * ICON_SIZE;
        graphics.method_25293(texture, x, y, RENDER_SIZE, RENDER_SIZE, u, 0f, ICON_SIZE, ICON_SIZE, ICON_SIZE * TOTAL_TYPES, ICON_SIZE);
    }

    /**
     * Renders a small version of the category icon for the move tooltip.
     */
    private static void renderCategoryIcon(class_332 graphics, int x, int y, DamageCategory category) {
        class_2960 texture =
                class_2960.method_60655("cobblemon", "textures/gui/categories.png");
        int WIDTH = 24;
        int HEIGHT = 16;
        int TOTAL_CATEGORIES = 3;
        int RENDER_WIDTH = 12;
        int RENDER_HEIGHT = 8;

        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();

        // categories.png is read as a column of three 24 by 16 icons, 48 tall, so the multiplier
        // picks the row here. For example, 2 gives v = 32. Each icon is drawn at half size, 12 by
        // 8.
        int v = category.getTextureXMultiplier() * HEIGHT;
        graphics.method_25293(texture, x, y, RENDER_WIDTH, RENDER_HEIGHT, 0f, v, WIDTH, HEIGHT, WIDTH, HEIGHT * TOTAL_CATEGORIES);
    }

    /**
     * Draws a rounded tooltip box.
     */
    private static void drawRoundedTooltipBox(class_332 graphics, int x, int y, int width, int height,
                                             int backgroundColor, int borderStart, int borderEnd) {
        // The whole box is lifted by 400 inside its own push/pop, so the caller's pose is
        // unchanged when this returns.
        final int z = 400; // High Z-level to ensure proper rendering

        // Push a new pose to set the Z-level
        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(0.0f, 0.0f, z);

        // Every rectangle below needs a width and height of at least 2 * r = 6, or its coordinate
        // pairs cross. The callers here never go below 12 wide and 22 tall.
        int r = CORNER_RADIUS;

        // Draw the main background
        graphics.method_25294(x + r, y + r, x + width - r, y + height - r, backgroundColor);
        // The four edge strips stop one pixel short of the outer edge. That outermost row and
        // column are left for the border lines drawn later.
        graphics.method_25294(x + r, y + 1, x + width - r, y + r, backgroundColor);
        graphics.method_25294(x + r, y + height - r, x + width - r, y + height - 1, backgroundColor);
        graphics.method_25294(x + 1, y + r, x + r, y + height - r, backgroundColor);
        graphics.method_25294(x + width - r, y + r, x + width - 1, y + height - r, backgroundColor);

        // Draw rounded corners background
        graphics.method_25294(x + 2, y + 2, x + r, y + r, backgroundColor);
        // Like the top-left fill above, each of these covers the single inner-corner pixel that
        // neither the centre rectangle nor the edge strips reach.
        graphics.method_25294(x + width - r, y + 2, x + width - 2, y + r, backgroundColor);
        graphics.method_25294(x + 2, y + height - r, x + r, y + height - 2, backgroundColor);
        graphics.method_25294(x + width - r, y + height - r, x + width - 2, y + height - 2, backgroundColor);

        // Draw the borders with gradient
        // Top border
        graphics.method_25296(x + r, y, x + width - r, y + 1, borderStart, borderEnd);
        // Bottom border
        graphics.method_25296(x + r, y + height - 1, x + width - r, y + height, borderEnd, borderStart);
        // Left border
        graphics.method_25296(x, y + r, x + 1, y + height - r, borderStart, borderEnd);
        // Right border
        graphics.method_25296(x + width - 1, y + r, x + width, y + height - r, borderEnd, borderStart);

        // Draw rounded corner borders
        // Top-left corner
        graphics.method_25294(x + 1, y + 2, x + 2, y + r, borderStart);
        // The corner pixels use fixed offsets of 1 and 2. With CORNER_RADIUS 3 they form the
        // diagonal (x+3,y), (x+2,y+1), (x+1,y+2), (x,y+3), which joins the straight edges. Any
        // other radius leaves gaps or overlaps at the corners.
        graphics.method_25294(x + 2, y + 1, x + r, y + 2, borderStart);
        // Top-right corner
        int topRightColor = mixColors(borderStart, borderEnd, 0.5f);
        // Top-right and bottom-left use the midpoint of the two border colours. This places them
        // between the start colour at top-left and the end colour at bottom-right.
        graphics.method_25294(x + width - 2, y + 2, x + width - 1, y + r, topRightColor);
        graphics.method_25294(x + width - r, y + 1, x + width - 2, y + 2, topRightColor);
        // Bottom-left corner
        int bottomLeftColor = mixColors(borderStart, borderEnd, 0.5f);
        graphics.method_25294(x + 1, y + height - r, x + 2, y + height - 2, bottomLeftColor);
        graphics.method_25294(x + 2, y + height - 2, x + r, y + height - 1, bottomLeftColor);
        // Bottom-right corner
        graphics.method_25294(x + width - 2, y + height - r, x + width - 1, y + height - 2, borderEnd);
        graphics.method_25294(x + width - r, y + height - 2, x + width - 2, y + height - 1, borderEnd);

        // Pop the pose to restore the original Z-level
        graphics.method_51448().method_22909();
    }

    /**
     * Darkens a color by the given factor.
     * @param color The color to darken (ARGB format)
     * @param factor Factor between 0 and 1, where 0 is black and 1 is the original color
     * @return The darkened color
     */
    private static int darkenColor(int color, float factor) {
        // The factor must stay between 0 and 1. Above 1, a channel can exceed 255 and spill into
        // its neighbour. Results truncate toward zero.
        int a = (color >> 24) & 0xFF;
        int r = (int)(((color >> 16) & 0xFF) * factor);
        int g = (int)(((color >> 8) & 0xFF) * factor);
        int b = (int)((color & 0xFF) * factor);

        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Mixes two colors with the given ratio.
     * @param color1 First color (ARGB format)
     * @param color2 Second color (ARGB format)
     * @param ratio Ratio between 0 and 1, where 0 is color1 and 1 is color2
     * @return The mixed color
     */
    private static int mixColors(int color1, int color2, float ratio) {
        // Each channel, alpha included, is interpolated and truncated. For example, 0xFF000000 and
        // 0xFFFFFFFF at 0.5 give 0xFF7F7F7F. The ratio must stay between 0 and 1 for the channels
        // to stay in range.
        int a1 = (color1 >> 24) & 0xFF;
        int r1 = (color1 >> 16) & 0xFF;
        int g1 = (color1 >> 8) & 0xFF;
        int b1 = color1 & 0xFF;

        int a2 = (color2 >> 24) & 0xFF;
        int r2 = (color2 >> 16) & 0xFF;
        int g2 = (color2 >> 8) & 0xFF;
        int b2 = color2 & 0xFF;

        int a = (int)(a1 * (1 - ratio) + a2 * ratio);
        int r = (int)(r1 * (1 - ratio) + r2 * ratio);
        int g = (int)(g1 * (1 - ratio) + g2 * ratio);
        int b = (int)(b1 * (1 - ratio) + b2 * ratio);

        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    // ============================================
    // VANILLA-STYLE TOOLTIP RENDERING
    // ============================================

    // Tooltip dimensions for vanilla-style (native asset size)
    private static final class_2960 VANILLA_TOOLTIP_TEXTURE = class_2960.method_60655("cobblemon-battle-extras", "textures/gui/move_tooltip.png");
    /**
     * The texture is drawn 1:1, with these values as both region and full texture size. They must
     * match the asset's pixel size, and the box does not grow with its text.
     */
    private static final int VANILLA_TOOLTIP_WIDTH = 193;
    private static final int VANILLA_TOOLTIP_HEIGHT = 112;
    private static final int VANILLA_PADDING_X = 4;
    private static final int VANILLA_PADDING_Y = 4;

    // Text scale for vanilla-style tooltip
    private static final float VANILLA_TEXT_SCALE = 1.0f;
    // Line height
    private static final int VANILLA_LINE_HEIGHT = 11;

    /**
     * Renders the move tooltip using the image-based tooltip texture (vanilla Minecraft style).
     *
     * @param graphics      The GuiGraphics to render with
     * @param lines         The text lines to display
     * @param mouseX        The x position of the mouse
     * @param mouseY        The y position of the mouse
     * @param typeHue       The RGB color of the move type, used for the move name
     * @param type          The elemental type of the move
     * @param category      The damage category of the move
     */
    public static void renderVanillaStyleMoveTooltip(class_332 graphics, List<class_2561> lines, int mouseX, int mouseY,
                                                      int typeHue, ElementalType type, DamageCategory category) {
        if (lines.isEmpty()) {
            return;
        }

        class_310 mc = class_310.method_1551();
        class_327 font = mc.field_1772;

        // Get screen dimensions
        int screenWidth = mc.method_22683().method_4486();
        int screenHeight = mc.method_22683().method_4502();

        // Calculate tooltip position (offset from mouse, but keep on screen)
        int x = mouseX + 12;
        // Same placement rules with the fixed 193 by 112 size. On a 240-pixel-high screen, y never
        // exceeds 128.
        int y = mouseY - 12;

        // Adjust if off-screen
        if (x + VANILLA_TOOLTIP_WIDTH > screenWidth) {
            x = mouseX - VANILLA_TOOLTIP_WIDTH - 4;
        }
        if (y + VANILLA_TOOLTIP_HEIGHT > screenHeight) {
            y = screenHeight - VANILLA_TOOLTIP_HEIGHT;
        }
        if (y < 4) {
            y = 4;
        }

        // Enable blend for the tooltip texture
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();

        // Push matrix for rendering
        graphics.method_51448().method_22903();
        // This pose is popped only at the end of the method. The inner push/pop pairs for the name
        // and icons must stay balanced inside it.
        graphics.method_51448().method_46416(0.0f, 0.0f, 400.0f); // Ensure tooltip renders above other elements

        // Draw the tooltip background texture
        graphics.method_25290(VANILLA_TOOLTIP_TEXTURE, x, y, 0.0f, 0.0f, VANILLA_TOOLTIP_WIDTH, VANILLA_TOOLTIP_HEIGHT,
                      VANILLA_TOOLTIP_WIDTH, VANILLA_TOOLTIP_HEIGHT);

        // Parse lines to extract info
        String moveName = "";
        String description = "";
        String power = "";
        String accuracy = "";
        String crit = "";
        String pp = "";
        String effect = "";
        String effectiveness = "";

        for (class_2561 line : lines) {
            String text = line.getString();
            String lowerText = text.toLowerCase();

            // Skip empty lines
            if (text.isEmpty()) {
                continue;
            }

            // Check if this is the move name (first non-empty line without specific keywords)
            boolean isMoveName = moveName.isEmpty() &&
                !lowerText.contains("power:") && !lowerText.contains("accuracy:") &&
                !lowerText.contains("crit") && !lowerText.contains("pp:") &&
                !lowerText.startsWith("effect:") && !lowerText.contains("effective") &&
                !lowerText.contains("immune") && !lowerText.contains("|");

            // Each line goes to the first branch it matches. The first non-empty line free of
            // every stat keyword and of "|" becomes the name, so a name containing "crit" or
            // "immune" is passed over. Lines with "|" are dropped. Power is tested before
            // accuracy, crit, pp and effect. The first unmatched line after the name becomes the
            // description. Later unmatched lines are appended with a space unless they start with
            // a stat word.
            if (isMoveName) {
                moveName = text;
            } else if (text.contains("|")) {
                // Skip the type | category line - we'll draw icons instead
                continue;
            } else if (lowerText.startsWith("power:") || lowerText.contains("⚔ power") || lowerText.contains("power:")) {
                // Only the leading run of bullets, the glyph and whitespace is stripped here.
                // cleanStatText below also removes the glyphs from anywhere in the text.
                power = text.replaceAll("^[•⚔\\s]+", "").trim();
            } else if (lowerText.startsWith("accuracy:") || lowerText.contains("◎ accuracy") || lowerText.contains("accuracy:")) {
                accuracy = text.replaceAll("^[•◎\\s]+", "").trim();
            } else if (lowerText.startsWith("crit") || lowerText.contains("★ crit") || lowerText.contains("crit chance:")) {
                crit = text.replaceAll("^[•★\\s]+", "").trim();
            } else if (lowerText.startsWith("pp:") || lowerText.contains("♦ pp") || lowerText.contains("pp:")) {
                pp = text.replaceAll("^[•♦\\s]+", "").trim();
            } else if (lowerText.startsWith("effect:") || lowerText.contains("✦ effect:") || (lowerText.contains("effect:") && !lowerText.contains("effective"))) {
                effect = text.replaceAll("^[•✦\\s]+", "").trim();
            } else if (lowerText.contains("effective") || lowerText.contains("immune") || lowerText.contains("ineffective")) {
                // Effectiveness never goes through cleanStatText, so only its leading bullets and
                // spaces are removed.
                effectiveness = text.replaceAll("^[•\\s]+", "").trim();
            } else if (!text.contains("|") && !moveName.isEmpty() && description.isEmpty()) {
                // This is likely the description
                description = text;
            } else if (!description.isEmpty() && !lowerText.startsWith("power") && !lowerText.startsWith("accuracy") &&
                       !lowerText.startsWith("crit") && !lowerText.startsWith("pp") && !lowerText.startsWith("effect:")) {
                // Continuation of description
                description += " " + text;
            }
        }

        // Layout constants
        int leftColX = x + VANILLA_PADDING_X + 2;
        // The right column starts 100 pixels into the 193-pixel texture. With its 88-pixel width
        // it ends at x + 188.
        int rightColX = x + 100;
        int rightColWidth = 88; // Approximate width for right column
        // Content starts 18 pixels below the texture top (padding 4 plus 14). The name row then
        // takes 11 + 2 = 13, so the first stat row sits at y + 31.
        int currentY = y + VANILLA_PADDING_Y + 14; // Padding above the content

        // Stats are drawn at 0.75 scale on a 16-pixel pitch, and the description at 0.8 on a
        // 12-pixel pitch.
        float statScale = 0.75f; // Stat text scale
        int statLineHeight = 16; // Spacing between stat lines
        int descLineHeight = 12; // Spacing between description lines

        // Draw move name (colored by type)
        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(leftColX, currentY, 0.0f);
        graphics.method_51448().method_22905(1.0f, 1.0f, 1.0f);
        // OR forces the alpha byte to opaque and keeps the hue's RGB bits.
        graphics.method_51433(font, moveName, 0, 0, typeHue | 0xFF000000, true);
        graphics.method_51448().method_22909();

        // Draw type and category icons on the same line as name
        if (type != null && category != null) {
            graphics.method_51448().method_22903();
            graphics.method_51448().method_46416(rightColX, currentY, 0.0f);
            graphics.method_51448().method_22905(1.0f, 1.0f, 1.0f);
            // Render type icon
            renderTypeIconSmall(graphics, 0, 0, type);
            // Get type name text
            String typeName = type.getDisplayName().getString();
            graphics.method_51433(font, typeName, 7, 0, 0xFFAAAAAA, true);
            // typeWidth includes the 7-pixel icon slot, so the offsets that follow are measured
            // from the icon's left edge. For a 25-pixel name the bar sits at 34, the category icon
            // at 40, and the category name at 49, one pixel past the 8-pixel icon.
            int typeWidth = font.method_1727(typeName) + 7;
            // Draw separator
            graphics.method_51433(font, "|", typeWidth + 2, 0, 0xFF666666, true);
            // Render category icon
            renderCategoryIconSmall(graphics, typeWidth + 8, 0, category);
            // Get category name text
            String catName = category.getDisplayName().getString();
            graphics.method_51433(font, catName, typeWidth + 17, 0, 0xFFAAAAAA, true);
            graphics.method_51448().method_22909();
        }

        currentY += VANILLA_LINE_HEIGHT + 2;

        // Wrap the description text to fit the right column (accounting for the 0.8 scale)
        List<String> descLines = wrapTextForVanilla(description, font, (int)(rightColWidth / 0.8f));
        // The description was wrapped to 88 / 0.8 = 110 font units. That comes back to 88 screen
        // pixels once each line is drawn at 0.8 scale. descLineIndex counts the lines already
        // drawn, and descY tracks their y separately from the stat rows.
        int descLineIndex = 0;
        int descY = currentY;

        // Clean up stat values (remove icons for text-only rendering)
        power = cleanStatText(power);
        accuracy = cleanStatText(accuracy);
        crit = cleanStatText(crit);
        pp = cleanStatText(pp);
        effect = cleanStatText(effect);

        // Row 1: Power LEFT, Description line 1
        if (!power.isEmpty()) {
            drawScaledText(graphics, font, power, leftColX, currentY, getPowerColor(power), statScale);
        }
        // Description lines advance by 12 while stat rows advance by 16. The two columns therefore
        // share only the first row's y and drift apart below it.
        if (descLineIndex < descLines.size()) {
            drawScaledText(graphics, font, descLines.get(descLineIndex++), rightColX, descY, 0xFFFFFFFF, 0.8f);
            descY += descLineHeight;
        }
        currentY += statLineHeight;

        // Row 2: Accuracy LEFT, Description line 2
        if (!accuracy.isEmpty()) {
            drawScaledText(graphics, font, accuracy, leftColX, currentY, 0xFF5555FF, statScale);
        }
        if (descLineIndex < descLines.size()) {
            drawScaledText(graphics, font, descLines.get(descLineIndex++), rightColX, descY, 0xFFFFFFFF, 0.8f);
            descY += descLineHeight;
        }
        currentY += statLineHeight;

        // Row 3: Crit LEFT, Description line 3
        if (!crit.isEmpty()) {
            drawScaledText(graphics, font, crit, leftColX, currentY, getCritColor(crit), statScale);
        }
        if (descLineIndex < descLines.size()) {
            drawScaledText(graphics, font, descLines.get(descLineIndex++), rightColX, descY, 0xFFFFFFFF, 0.8f);
            descY += descLineHeight;
        }
        currentY += statLineHeight;

        // Row 4: PP LEFT, Description line 4
        if (!pp.isEmpty()) {
            drawScaledText(graphics, font, pp, leftColX, currentY, 0xFF55FF55, statScale);
        }
        if (descLineIndex < descLines.size()) {
            drawScaledText(graphics, font, descLines.get(descLineIndex++), rightColX, descY, 0xFFFFFFFF, 0.8f);
            descY += descLineHeight;
        }
        currentY += statLineHeight;

        // Row 5: Effect LEFT, Description line 5
        if (!effect.isEmpty()) {
            drawScaledText(graphics, font, effect, leftColX, currentY, 0xFFFF55FF, statScale);
        }
        if (descLineIndex < descLines.size()) {
            drawScaledText(graphics, font, descLines.get(descLineIndex++), rightColX, descY, 0xFFFFFFFF, 0.8f);
            descY += descLineHeight;
        }
        currentY += statLineHeight;

        // Additional description lines if needed
        while (descLineIndex < descLines.size()) {
            drawScaledText(graphics, font, descLines.get(descLineIndex++), rightColX, descY, 0xFFFFFFFF, 0.8f);
            descY += descLineHeight;
        }

        // Effectiveness on its own line below description
        if (!effectiveness.isEmpty()) {
            // Drawn under the last description line. With no description it lands at the top of
            // the right column, level with the power row.
            drawScaledText(graphics, font, effectiveness, rightColX, descY, getEffectivenessColor(effectiveness), 0.8f);
        }

        // This pops the pose pushed before the texture was drawn. Blend is left off for the
        // caller.
        graphics.method_51448().method_22909();
        com.mojang.blaze3d.systems.RenderSystem.disableBlend();
    }

    /**
     * Draws text at vanilla (unscaled) size.
     */
    private static void drawScaledVanillaText(class_332 graphics, class_327 font,
                                               String text, int x, int y, int color) {
        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(x, y, 0.0f);
        graphics.method_51448().method_22905(1.0f, 1.0f, 1.0f);
        graphics.method_51433(font, text, 0, 0, color, true);
        graphics.method_51448().method_22909();
    }

    /**
     * Draws text with a custom scale.
     */
    private static void drawScaledText(class_332 graphics, class_327 font,
                                        String text, int x, int y, int color, float scale) {
        // The translate comes before the scale, so x and y stay in unscaled pixels and only the
        // glyphs shrink. The pop restores the caller's pose.
        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(x, y, 0.0f);
        graphics.method_51448().method_22905(scale, scale, 1.0f);
        graphics.method_51433(font, text, 0, 0, color, true);
        graphics.method_51448().method_22909();
    }

    /**
     * Removes icon characters from stat text for clean rendering.
     */
    private static String cleanStatText(String text) {
        // Null and empty text pass through unchanged. Otherwise the listed glyphs are removed
        // wherever they appear, not only at the start.
        if (text == null || text.isEmpty()) return text;
        return text.replaceAll("[⚔◎★♦•✦⚡]", "").trim();
    }

    /**
     * Wraps text into lines that fit within the given pixel width.
     */
    private static List<String> wrapTextForVanilla(String text, class_327 font, int maxWidth) {
        List<String> lines = new ArrayList<>();
        // Null or empty text gives an empty list, so no description rows are drawn.
        if (text == null || text.isEmpty()) return lines;

        // This is a greedy fill on single spaces. Each word joins the current line if the joined
        // text fits, otherwise it starts a new line. A word wider than maxWidth still gets a line
        // of its own and is never split.
        String[] words = text.split(" ");
        StringBuilder currentLine = new StringBuilder();

        for (String word : words) {
            if (currentLine.length() == 0) {
                currentLine.append(word);
            } else if (font.method_1727(currentLine + " " + word) <= maxWidth) {
                currentLine.append(" ").append(word);
            } else {
                lines.add(currentLine.toString());
                currentLine = new StringBuilder(word);
            }
        }

        if (currentLine.length() > 0) {
            lines.add(currentLine.toString());
        }

        return lines;
    }

    /**
     * Gets the color for the power stat.
     */
    private static int getPowerColor(String power) {
        if (power.contains("STAB") || power.contains("→") || power.contains("->")) {
            return 0xFFFF5555; // Red for STAB
        }
        return 0xFFFF5555; // Red for regular power
    }

    /**
     * Gets the color for crit stat based on crit rate.
     */
    private static int getCritColor(String crit) {
        // Rates are matched by substring in this order, and the first hit decides. Any other rate
        // is grey.
        if (crit.contains("100")) return 0xFFFF5555;   // Red for 100% crit
        if (crit.contains("50")) return 0xFFFFAA00;    // Orange for 50% crit
        if (crit.contains("12.5")) return 0xFFFFFF55;  // Yellow for 12.5% crit
        return 0xFFAAAAAA;                              // Grey otherwise
    }

    /**
     * Gets the color for effectiveness text.
     */
    private static int getEffectivenessColor(String eff) {
        String lower = eff.toLowerCase();
        // Fractional multipliers are checked first since "×0.25" and "×0.5" also contain "×0"
        if (lower.contains("×0.25") || lower.contains("x0.25") || lower.contains("mostly")) return 0xFF777777; // Grey for 1/4
        if (lower.contains("×0.5") || lower.contains("x0.5") || lower.contains("not very")) return 0xFFAAAAAA; // Light grey for 1/2
        if (lower.contains("immune") || lower.contains("×0") || lower.contains("x0")) return 0xFF555555; // Dark grey for immune
        if (lower.contains("×4") || lower.contains("x4") || lower.contains("extremely")) return 0xFFFFAA00;  // Orange for 4x
        if (lower.contains("×2") || lower.contains("x2") || lower.contains("super")) return 0xFF55FF55;      // Green for 2x
        return 0xFFAAAAAA; // Default grey
    }

    /**
     * Renders a small version of the type icon for vanilla-style tooltip.
     */
    private static void renderTypeIconSmall(class_332 graphics, int x, int y, ElementalType type) {
        class_2960 texture =
                class_2960.method_60655("cobblemon", "textures/gui/types_small.png");
        int ICON_SIZE = 18;
        int TOTAL_TYPES = 18;
        int RENDER_SIZE = 6; // 6 = 18 / 3

        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();

        // Same atlas as renderTypeIcon, drawn at a third of its size.
        int u = type.getTextureXMultiplier() * ICON_SIZE;
        graphics.method_25293(texture, x, y, RENDER_SIZE, RENDER_SIZE, u, 0f, ICON_SIZE, ICON_SIZE, ICON_SIZE * TOTAL_TYPES, ICON_SIZE);
    }

    /**
     * Renders a small version of the category icon for vanilla-style tooltip.
     */
    private static void renderCategoryIconSmall(class_332 graphics, int x, int y, DamageCategory category) {
        class_2960 texture =
                class_2960.method_60655("cobblemon", "textures/gui/categories.png");
        int WIDTH = 24;
        int HEIGHT = 16;
        int TOTAL_CATEGORIES = 3;
        int RENDER_WIDTH = 8;  // 8 = 24 / 3
        int RENDER_HEIGHT = 5; // 5 = 16 / 3.2

        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();

        int v = category.getTextureXMultiplier() * HEIGHT;
        graphics.method_25293(texture, x, y, RENDER_WIDTH, RENDER_HEIGHT, 0f, v, WIDTH, HEIGHT, WIDTH, HEIGHT * TOTAL_CATEGORIES);
    }
}
