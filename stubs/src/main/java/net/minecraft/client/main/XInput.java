// Stand-in host's input: keys, the pointer, buttons and the wheel sent through the X server (java.awt.Robot), then
// GLFW is polled on the client's thread until the window has received the event, so the game sees real input.
package net.minecraft.client.main;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import net.minecraft.class_1041;
import net.minecraft.class_310;
import org.lwjgl.glfw.GLFW;

public final class XInput {
    private static Robot robot;

    private XInput() {
    }

    private static Robot robot() throws Exception {
        if (robot == null) {
            class_310.method_1551().method_22683();
            robot = new Robot();
            move(class_1041.WIDTH / class_1041.SCALE / 2, class_1041.HEIGHT / class_1041.SCALE / 2);
        }
        return robot;
    }

    /** A key by its AWT name (B, ESCAPE, ENTER, UP ...): pressed, released, or both when {@code down} is null. */
    public static void key(String name, Boolean down) throws Exception {
        int code = KeyEvent.class.getField("VK_" + name.toUpperCase()).getInt(null);
        Robot r = robot();
        if (down == null || down) {
            send(() -> r.keyPress(code));
        }
        if (down == null || !down) {
            send(() -> r.keyRelease(code));
        }
    }

    /** Moves the pointer to a point in GUI coordinates. */
    public static void move(int x, int y) throws Exception {
        int[] at = class_310.method_1551().method_22683().position();
        Robot r = robot == null ? robot() : robot;
        int px = at[0] + x * class_1041.SCALE;
        int py = at[1] + y * class_1041.SCALE;
        double[] cx = new double[1];
        double[] cy = new double[1];
        GLFW.glfwGetCursorPos(class_310.method_1551().method_22683().method_4490(), cx, cy);
        if ((int) cx[0] != px - at[0] || (int) cy[0] != py - at[1]) {
            send(() -> r.mouseMove(px, py));
        }
    }

    public static void click(int button) throws Exception {
        int mask = InputEvent.getMaskForButton(button + 1);
        Robot r = robot();
        send(() -> r.mousePress(mask));
        send(() -> r.mouseRelease(mask));
    }

    /** Turns the wheel by notches; positive is up (away from the user), as GLFW reports it. */
    public static void scroll(int notches) throws Exception {
        Robot r = robot();
        for (int i = 0; i < Math.abs(notches); i++) {
            send(() -> r.mouseWheel(notches > 0 ? -1 : 1));
        }
    }

    private static void send(Runnable input) throws InterruptedException {
        class_310 client = class_310.method_1551();
        int before = client.events;
        input.run();
        robot.waitForIdle();
        long deadline = System.currentTimeMillis() + 2000;
        while (client.events == before) {
            if (System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("The window did not receive the input");
            }
            GLFW.glfwPollEvents();
            Thread.sleep(2);
        }
    }
}
