// Stand-in for Minecraft's ClientPacketListener (class_634): the client's end of its play connection.
package net.minecraft;

public class class_634 {
    public final class_3222 serverPlayer;

    public class_634(class_3222 serverPlayer) {
        this.serverPlayer = serverPlayer;
    }
}
