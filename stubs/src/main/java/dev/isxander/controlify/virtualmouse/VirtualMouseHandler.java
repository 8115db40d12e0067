// Stand-in for Controlify's VirtualMouseHandler: the pointer the controller's stick moves over a screen.
package dev.isxander.controlify.virtualmouse;

import dev.isxander.controlify.Controlify;
import dev.isxander.controlify.controller.ControllerEntity;

public class VirtualMouseHandler {
    public void handleControllerInput(ControllerEntity controller) {
        Controlify.RAN.add("VirtualMouseHandler.handleControllerInput");
        updateMouse();
    }

    public void updateMouse() {
        Controlify.RAN.add("VirtualMouseHandler.updateMouse");
    }

    public void onScreenChanged() {
        Controlify.RAN.add("VirtualMouseHandler.onScreenChanged");
    }
}
