// Stand-in for Minecraft's KeyMapping (class_304): a named key; presses while no screen is open count clicks,
// and the key's down state follows the keyboard. Registered mappings are in ALL (see KeyBindingHelper).
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_304 {
    public static final Map<String, class_304> ALL = new ConcurrentHashMap<>();
    private final String name;
    private final int key;
    private final String category;
    private int clickCount;
    private boolean down;

    public class_304(String name, int key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    public String method_1431() {
        return name;
    }

    public String method_1423() {
        return category;
    }

    public boolean method_1436() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public boolean method_1434() {
        return down;
    }

    /** A press of a GLFW key (no screen open). */
    public static void click(int key) {
        // Every mapping bound to the key counts the click; Minecraft's KeyMapping keeps one
        // mapping per key and clicks only that one.
        ALL.values().stream().filter(m -> m.key == key).forEach(m -> m.clickCount++);
    }

    public static void set(int key, boolean down) {
        ALL.values().stream().filter(m -> m.key == key).forEach(m -> m.down = down);
    }

    /** setAll: every mapping's down state read again from the keyboard (when the game takes input back from a screen). */
    public static void method_1424() {
        long window = class_310.method_1551().method_22683().method_4490();
        ALL.values().forEach(m -> m.down = org.lwjgl.glfw.GLFW.glfwGetKey(window, m.key) == org.lwjgl.glfw.GLFW.GLFW_PRESS);
    }
}
