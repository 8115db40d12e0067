// Stand-in for Minecraft's KeyboardInput (class_743): each tick, the movement input read from the key mappings.
package net.minecraft;

public class class_743 extends class_744 {
    private final class_315 options;

    public class_743(class_315 options) {
        this.options = options;
    }

    @Override
    public void method_3129(boolean slowDown, float slowDownFactor) {
        this.field_3904 = options.field_1904.method_1434();
    }
}
