// Stand-in for Minecraft's Options (class_315): the movement and jump key mappings (W, S, A, D, Space) and whether
// the HUD is hidden.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_315 {
    public final class_304 field_1894 = vanilla("key.forward", GLFW.GLFW_KEY_W);
    public final class_304 field_1881 = vanilla("key.back", GLFW.GLFW_KEY_S);
    public final class_304 field_1913 = vanilla("key.left", GLFW.GLFW_KEY_A);
    public final class_304 field_1849 = vanilla("key.right", GLFW.GLFW_KEY_D);
    public final class_304 field_1904 = vanilla("key.jump", GLFW.GLFW_KEY_SPACE);
    public boolean field_1842;

    private static class_304 vanilla(String name, int key) {
        class_304 mapping = new class_304(name, key, "key.categories.movement");
        class_304.ALL.put(name, mapping);
        return mapping;
    }
}
