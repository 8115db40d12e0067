// Stand-in for Minecraft's ServerGamePacketListenerImpl (class_3244): one player's connection. Payloads sent to it
// are kept in order; the player that the stand-in client plays also hands them to the client's receivers.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class class_3244 {
    private final class_3222 player;
    public final List<class_8710> sent = new CopyOnWriteArrayList<>();
    public Consumer<class_8710> client;

    public class_3244(class_3222 player) {
        this.player = player;
    }

    public class_3222 method_32311() {
        return player;
    }
}
