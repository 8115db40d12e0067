// Stand-in for Minecraft's GuiGraphics (class_332): records what is drawn (text with position and colour, fills,
// textures) instead of drawing it. A texture with no file on the class path is recorded as missing.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;

public class class_332 {
    /** One thing drawn, in screen coordinates; colours are ARGB. */
    public record Drawn(String kind, int x, int y, int width, int height, int color, String text) {
        @Override
        public String toString() {
            return switch (kind) {
                case "text" -> String.format("text %d,%d #%08X \"%s\"", x, y, color, text);
                case "fill" -> String.format("fill %d,%d %dx%d #%08X", x, y, width, height, color);
                default -> String.format("%s %d,%d %dx%d %s", kind, x, y, width, height, text)
                    + (color == 0xFFFFFFFF || !kind.endsWith("texture") ? "" : String.format(" #%08X", color));
            };
        }
    }

    public final List<Drawn> drawn = new ArrayList<>();
    private final class_4587 pose = new class_4587();
    private final int width;
    private int[] scissor;

    public class_332(int width) {
        this.width = width;
        current = this;
    }

    public class_4587 method_51448() {
        return pose;
    }

    public int method_51421() {
        return width;
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        // Only one region is kept here: a nested call replaces it and method_44380 clears it.
        // Minecraft keeps a stack that intersects nested regions and pops back to the outer one.
        scissor = new int[] {pose.x(x1), pose.y(y1), pose.x(x2), pose.y(y2)};
    }

    public void method_44380() {
        scissor = null;
    }

    private void record(String kind, float x, float y, int w, int h, int color, String text) {
        int sx = pose.x(x);
        int sy = pose.y(y);
        if (scissor != null && (sy + Math.max(h, 1) <= scissor[1] || sy >= scissor[3] || sx >= scissor[2] || sx + Math.max(w, 1) <= scissor[0])) {
            return;
        }
        drawn.add(new Drawn(kind, sx, sy, pose.x(x + w) - sx, pose.y(y + h) - sy, color, text));
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        record("fill", Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), color, null);
    }

    public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        // as Minecraft's Font does, a colour with no alpha is drawn opaque
        color = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        // The shadow flag is ignored and no shadow is recorded. Minecraft also draws a shadow
        // copy, and its return value is one more when it does.
        record("text", x, y, font.method_1727(text), font.field_2000, color, text);
        return x + font.method_1727(text);
    }

    public int method_25303(class_327 font, String text, int x, int y, int color) {
        return method_51433(font, text, x, y, color, true);
    }

    /** A component is drawn part by part, each in its style's colour (or {@code color} where it has none). */
    public int method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        return drawParts(font, text, class_2583.field_24360, x, y, color);
    }

    public int method_27535(class_327 font, class_2561 text, int x, int y, int color) {
        return method_51439(font, text, x, y, color, true);
    }

    private int drawParts(class_327 font, class_2561 text, class_2583 parent, int x, int y, int color) {
        class_2583 style = text.method_10866().method_27702(parent);
        String own = text.method_10851().text();
        if (!own.isEmpty()) {
            int argb = style.color() == null ? color : (color & 0xFF000000) | style.color();
            x = method_51433(font, own, x, y, argb, true);
        }
        for (class_2561 sibling : text.method_10855()) {
            x = drawParts(font, sibling, style, x, y, color);
        }
        return x;
    }

    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
        record(exists(texture) ? "texture" : "missing-texture", x, y, width, height, RenderSystem.modulate(0xFFFFFFFF), texture.toString());
    }

    /** The frame being drawn: what the Tesselator draws (class_286) is recorded in it. */
    private static class_332 current;

    static boolean exists(class_2960 texture) {
        return class_332.class.getClassLoader().getResource("assets/" + texture.method_12836() + "/" + texture.method_12832()) != null;
    }

    /** Records a draw already in screen coordinates in the current frame. */
    static void recordInFrame(String kind, int x, int y, int width, int height, int color, String text) {
        if (current != null) {
            current.drawn.add(new Drawn(kind, x, y, width, height, color, text));
        }
    }

    /** A region (u, v, regionWidth x regionHeight of a texWidth x texHeight texture) drawn at width x height. */
    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v, int regionWidth, int regionHeight, int texWidth, int texHeight) {
        record(exists(texture) ? "texture" : "missing-texture", x, y, width, height, RenderSystem.modulate(0xFFFFFFFF),
            texture + " uv " + (int) u + "," + (int) v);
    }

    /** A vertical gradient, recorded as one "gradient" entry with the top and bottom colours. */
    public void method_25296(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        record("gradient", Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), colorFrom,
            String.format("#%08X-#%08X", colorFrom, colorTo));
    }

    /** setColor: the shader colour textures are drawn under. */
    public void method_51422(float r, float g, float b, float a) {
        RenderSystem.setShaderColor(r, g, b, a);
    }

    /** flush: nothing is batched here. */
    public void method_51452() {
    }
}
