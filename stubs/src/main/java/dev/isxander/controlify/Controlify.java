// Stand-in for Controlify's main class: its client tick drives the open screen's processor and the virtual mouse
// with the current controller. What ran is listed in RAN (for the host to print).
package dev.isxander.controlify;

import dev.isxander.controlify.controller.ControllerEntity;
import dev.isxander.controlify.screenop.ScreenProcessor;
import dev.isxander.controlify.virtualmouse.VirtualMouseHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_310;
import net.minecraft.class_437;

public class Controlify {
    public static final List<String> RAN = new CopyOnWriteArrayList<>();
    private static final Controlify INSTANCE = new Controlify();

    private final ControllerEntity controller = new ControllerEntity();
    private final VirtualMouseHandler virtualMouseHandler = new VirtualMouseHandler();
    private class_437 screen;
    private ScreenProcessor screenProcessor;

    public static Controlify instance() {
        return INSTANCE;
    }

    public void tick(class_310 client) {
        RAN.add("Controlify.tick");
        if (client.field_1755 != screen) {
            screen = client.field_1755;
            screenProcessor = screen == null ? null : new ScreenProcessor(screen);
            virtualMouseHandler.onScreenChanged();
        }
        if (screenProcessor != null) {
            screenProcessor.onControllerUpdate(controller);
            virtualMouseHandler.handleControllerInput(controller);
        }
    }
}
