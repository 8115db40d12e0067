// Stand-in for Controlify's ScreenProcessor: moves focus between a screen's widgets and presses them from the
// controller; on a new screen it focuses the first widget.
package dev.isxander.controlify.screenop;

import dev.isxander.controlify.Controlify;
import dev.isxander.controlify.controller.ControllerEntity;

import net.minecraft.class_437;

public class ScreenProcessor {
    private final class_437 screen;
    private boolean focused;

    public ScreenProcessor(class_437 screen) {
        this.screen = screen;
    }

    public void onControllerUpdate(ControllerEntity controller) {
        Controlify.RAN.add("ScreenProcessor.onControllerUpdate");
        if (!focused) {
            focused = true;
            setInitialFocus();
        }
        handleComponentNavigation(controller);
        handleButtons(controller);
    }

    protected void handleComponentNavigation(ControllerEntity controller) {
        Controlify.RAN.add("ScreenProcessor.handleComponentNavigation");
    }

    protected void handleButtons(ControllerEntity controller) {
        Controlify.RAN.add("ScreenProcessor.handleButtons");
    }

    protected void setInitialFocus() {
        Controlify.RAN.add("ScreenProcessor.setInitialFocus " + screen.getClass().getSimpleName());
    }
}
