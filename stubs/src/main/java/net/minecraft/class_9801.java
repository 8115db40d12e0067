// Stand-in for Minecraft's MeshData (class_9801): the vertices a BufferBuilder built.
package net.minecraft;

import java.util.List;

public record class_9801(class_293.class_5596 mode, class_293 format, List<Vertex> vertices) {
    public static final class Vertex {
        public final float x;
        public final float y;
        public final float z;
        public float u;
        public float v;
        public int color = 0xFFFFFFFF;

        public Vertex(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
