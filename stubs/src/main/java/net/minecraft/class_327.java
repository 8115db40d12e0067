// Stand-in for Minecraft's Font (class_327): a fixed-width font, 6 pixels a character and 9 a line.
package net.minecraft;

public class class_327 {
    public static final int CHAR_WIDTH = 6;
    public final int field_2000 = 9;

    public int method_1727(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int method_27525(class_2561 text) {
        return method_1727(text.getString());
    }

    /** drawInBatch: text through a pose matrix into a buffer source (recorded in screen coordinates at endBatch). */
    public int method_27521(String text, float x, float y, int color, boolean shadow, org.joml.Matrix4f pose, class_4597 buffers,
                            class_6415 mode, int background, int light) {
        org.joml.Vector3f a = pose.transformPosition(x, y, 0, new org.joml.Vector3f());
        org.joml.Vector3f b = pose.transformPosition(x + method_1727(text), y + field_2000, 0, new org.joml.Vector3f());
        buffers.add(new class_332.Drawn("text", Math.round(a.x), Math.round(a.y), Math.round(b.x - a.x), Math.round(b.y - a.y), color, text));
        return Math.round(x) + method_1727(text);
    }

    /** Font.DisplayMode */
    public enum class_6415 {
        field_33993, field_33994, field_33995
    }
}
