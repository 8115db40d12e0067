// Stand-in for Minecraft's Window (class_1041): a real GLFW window (no GL context, GLFW_NO_API) of 854x480 pixels
// at GUI scale 2, whose key, button, cursor and scroll callbacks go to the client.
package net.minecraft;

import static org.lwjgl.glfw.GLFW.*;

import org.lwjgl.glfw.GLFWErrorCallback;

public class class_1041 {
    public static final int WIDTH = 854;
    public static final int HEIGHT = 480;
    public static final int SCALE = 2;
    private final long handle;

    class_1041(class_310 client) {
        GLFWErrorCallback.createPrint(System.err).set();
        if (!glfwInit()) {
            throw new IllegalStateException("GLFW cannot start: no X server (run under xvfb-run -a)");
        }
        glfwDefaultWindowHints();
        glfwWindowHint(GLFW_CLIENT_API, GLFW_NO_API);
        glfwWindowHint(GLFW_VISIBLE, GLFW_TRUE);
        handle = glfwCreateWindow(WIDTH, HEIGHT, "Minecraft 1.21.1 (stand-in)", 0L, 0L);
        if (handle == 0L) {
            throw new IllegalStateException("GLFW cannot create the window");
        }
        glfwSetKeyCallback(handle, (w, key, scancode, action, mods) -> client.onKey(key, scancode, action, mods));
        glfwSetCursorPosCallback(handle, (w, x, y) -> client.onMove(x, y));
        glfwSetMouseButtonCallback(handle, (w, button, action, mods) -> client.onButton(button, action));
        glfwSetScrollCallback(handle, (w, dx, dy) -> client.onScroll(dx, dy));
        glfwFocusWindow(handle);
        glfwPollEvents();
    }

    public long method_4490() {
        return handle;
    }

    public int method_4489() {
        return WIDTH;
    }

    public int method_4506() {
        return HEIGHT;
    }

    public int method_4480() {
        return WIDTH;
    }

    public int method_4507() {
        return HEIGHT;
    }

    public int method_4486() {
        return WIDTH / SCALE;
    }

    public int method_4502() {
        return HEIGHT / SCALE;
    }

    /** Where the window's top-left pixel is on the X screen. */
    public int[] position() {
        int[] x = new int[1];
        int[] y = new int[1];
        glfwGetWindowPos(handle, x, y);
        return new int[] {x[0], y[0]};
    }
}
