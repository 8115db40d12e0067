// Stand-in for MidnightControls' client class: its static client tick (controller input to the game and screens).
// What ran is listed in RAN (for the host to print).
package eu.midnightdust.midnightcontrols.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_310;

public class MidnightControlsClient {
    public static final List<String> RAN = new CopyOnWriteArrayList<>();

    public static void onTick(class_310 client) {
        RAN.add("MidnightControlsClient.onTick");
    }
}
