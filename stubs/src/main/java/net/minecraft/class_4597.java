// Stand-in for Minecraft's MultiBufferSource (class_4597) and its BufferSource (class_4598): text drawn into a buffer
// source is kept until endBatch, which records it in the frame being drawn.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public interface class_4597 {
    /** Keeps a draw, in screen coordinates, until the batch ends. */
    void add(class_332.Drawn drawn);

    class class_4598 implements class_4597 {
        private final List<class_332.Drawn> pending = new ArrayList<>();

        @Override
        public void add(class_332.Drawn drawn) {
            pending.add(drawn);
        }

        /** endBatch: what was drawn into the buffers reaches the frame. */
        public void method_22993() {
            pending.forEach(d -> class_332.recordInFrame(d.kind(), d.x(), d.y(), d.width(), d.height(), d.color(), d.text()));
            pending.clear();
        }
    }
}
