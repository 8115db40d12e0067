// Stand-in for Minecraft's client (class_310): the one game client. It owns the GLFW window (made on first use, on
// the thread that polls it), feeds GLFW input to key mappings, the mouse handler and the current screen, ticks
// (END_CLIENT_TICK), draws frames (HUD callbacks, then the screen and its after-render callbacks) and runs tasks
// from other threads at the next tick.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import org.lwjgl.glfw.GLFW;

public class class_310 implements Executor {
    private static final class_310 INSTANCE = new class_310();

    public final class_327 field_1772 = new class_327();
    public final class_312 field_1729 = new class_312();
    public class_437 field_1755;
    public class_746 field_1724;
    private class_1041 window;
    private Thread thread;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    /** Count of GLFW events received, so input can wait for its own. */
    public volatile int events;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_1041 method_22683() {
        if (window == null) {
            thread = Thread.currentThread();
            window = new class_1041(this);
        }
        return window;
    }

    @Override
    public void execute(Runnable task) {
        if (thread == null || Thread.currentThread() == thread) {
            task.run();
        } else {
            tasks.add(task);
        }
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen == null) {
            class_304.method_1424();
        }
        if (screen != null) {
            class_1041 w = method_22683();
            screen.method_25423(this, w.method_4486(), w.method_4502());
            ScreenEvents.AFTER_INIT.invoker().afterInit(this, screen, w.method_4486(), w.method_4502());
        }
    }

    /** The client's player joins the world: its connection is ready (JOIN fires). */
    public void join(class_3222 serverPlayer) {
        field_1724 = new class_746(serverPlayer.method_5477().getString(), serverPlayer.method_5667());
        field_1687 = new class_638();
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_634(serverPlayer), ClientPlayNetworking::send, this);
    }

    public void tick() {
        method_22683();
        GLFW.glfwPollEvents();
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        if (field_1724 != null) {
            field_1724.method_5773();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Draws one frame and returns what it drew. */
    public class_332 frame() {
        class_1041 w = method_22683();
        GLFW.glfwPollEvents();
        class_332 graphics = new class_332(w.method_4486());
        if (field_1687 != null && field_1724 != null) {
            field_1769.renderLevel(this, w.method_4486(), w.method_4502());
        }
        com.cobblemon.mod.common.client.gui.battle.BattleOverlay.INSTANCE.render(graphics, 0.0f);
        HudRenderCallback.EVENT.invoker().onHudRender(graphics, partial -> 0.0f);
        class_437 screen = field_1755;
        if (screen != null) {
            int mouseX = (int) (field_1729.xpos / class_1041.SCALE);
            int mouseY = (int) (field_1729.ypos / class_1041.SCALE);
            screen.method_25394(graphics, mouseX, mouseY, 0.0f);
            ScreenEvents.afterRender(screen).invoker().afterRender(screen, graphics, mouseX, mouseY, 0.0f);
        }
        return graphics;
    }

    void onKey(int key, int scancode, int action, int mods) {
        events++;
        if (action == GLFW.GLFW_RELEASE) {
            class_304.set(key, false);
        } else if (field_1755 != null) {
            field_1755.method_25404(key, scancode, mods);
        } else {
            class_304.set(key, true);
            class_304.click(key);
        }
    }

    void onMove(double x, double y) {
        events++;
        field_1729.xpos = x;
        field_1729.ypos = y;
    }

    void onButton(int button, int action) {
        events++;
        if (action == GLFW.GLFW_PRESS && field_1755 != null) {
            field_1755.method_25402(field_1729.xpos / class_1041.SCALE, field_1729.ypos / class_1041.SCALE, button);
        }
    }

    void onScroll(double dx, double dy) {
        events++;
        if (field_1755 != null) {
            field_1755.method_25401(field_1729.xpos / class_1041.SCALE, field_1729.ypos / class_1041.SCALE, dx, dy);
        }
    }

    // The stand-in world: the client's level (while the player is in one), its renderer, the entity dispatcher and the
    // buffers entities and in-world text are drawn into.
    public class_638 field_1687;
    public final class_761 field_1769 = new class_761();
    private final class_898 entityRenderDispatcher = new class_898();
    private final class_4599 renderBuffers = new class_4599();

    public class_898 method_1561() {
        return entityRenderDispatcher;
    }

    public class_4599 method_22940() {
        return renderBuffers;
    }

    private final class_1144 soundManager = new class_1144();

    public class_1144 method_1483() {
        return soundManager;
    }

    // The game options: movement and jump key mappings, the hidden-HUD switch.
    public final class_315 field_1690 = new class_315();
}
