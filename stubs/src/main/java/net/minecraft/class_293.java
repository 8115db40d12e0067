// Stand-in for Minecraft's VertexFormat (class_293): which elements a vertex carries; its Mode (class_5596).
package net.minecraft;

public class class_293 {
    private final boolean uv;

    public class_293(boolean uv) {
        this.uv = uv;
    }

    public boolean hasUv() {
        return uv;
    }

    public enum class_5596 {
        /** QUADS: four vertices a primitive. */
        field_27382
    }
}
