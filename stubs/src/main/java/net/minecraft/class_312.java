// Stand-in for Minecraft's MouseHandler (class_312): the cursor position in window pixels, fed by GLFW.
package net.minecraft;

public class class_312 {
    double xpos;
    double ypos;

    public double method_1603() {
        return xpos;
    }

    public double method_1604() {
        return ypos;
    }

    /** Whether the game grabs the cursor (false while a screen or the HUD-only client is shown). */
    boolean locked;

    public boolean method_1613() {
        return locked;
    }
}
