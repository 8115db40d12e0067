// Stand-in for Minecraft's DefaultVertexFormat (class_290): POSITION_TEX (field_1585), POSITION_COLOR (field_1576).
package net.minecraft;

public class class_290 {
    public static final class_293 field_1585 = new class_293(true);
    public static final class_293 field_1576 = new class_293(false);
}
