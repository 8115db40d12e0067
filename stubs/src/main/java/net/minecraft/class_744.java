// Stand-in for Minecraft's Input (class_744): the player's movement input this tick.
package net.minecraft;

public class class_744 {
    public boolean field_3904;

    public void method_3129(boolean slowDown, float slowDownFactor) {
    }
}
