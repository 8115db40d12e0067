// Stand-in for Minecraft's RenderBuffers (class_4599): the client's buffer source.
package net.minecraft;

public class class_4599 {
    private final class_4597.class_4598 bufferSource = new class_4597.class_4598();

    public class_4597.class_4598 method_23000() {
        return bufferSource;
    }
}
