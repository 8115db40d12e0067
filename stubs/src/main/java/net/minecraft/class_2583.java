// Stand-in for Minecraft's Style (class_2583): an immutable colour (RGB, or null for the drawer's colour) and
// bold/italic flags (null when unset, so a parent's style shows through).
package net.minecraft;

public record class_2583(Integer color, Boolean bold, Boolean italic) {
    public static final class_2583 field_24360 = new class_2583(null, null, null);

    public class_2583 method_36139(int rgb) {
        return new class_2583(rgb & 0xFFFFFF, bold, italic);
    }

    public class_2583 method_10977(class_124 format) {
        // A format without a colour leaves this style as it is here; Minecraft's withColor clears
        // the colour instead.
        return format.color == null ? this : method_36139(format.color);
    }

    public class_2583 method_10982(Boolean bold) {
        return new class_2583(color, bold, italic);
    }

    public class_2583 method_10978(Boolean italic) {
        return new class_2583(color, bold, italic);
    }

    /** This style with a formatting code applied: a colour, bold or italic. */
    public class_2583 method_27706(class_124 format) {
        return switch (format) {
            case field_1067 -> method_10982(true);
            case field_1056 -> method_10978(true);
            default -> method_10977(format);
        };
    }

    /** This style over {@code parent}: what this one leaves unset comes from the parent. */
    public class_2583 method_27702(class_2583 parent) {
        return new class_2583(color != null ? color : parent.color, bold != null ? bold : parent.bold,
            italic != null ? italic : parent.italic);
    }
}
