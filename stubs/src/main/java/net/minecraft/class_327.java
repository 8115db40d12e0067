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
}
