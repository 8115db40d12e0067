// Stand-in for Minecraft's VertexFormat (class_293): which elements a vertex carries; its Mode (class_5596).
package net.minecraft;

public class class_293 {
    private final boolean uv;
    private final boolean color;

    public class_293(boolean uv, boolean color) {
        this.uv = uv;
        this.color = color;
    }

    public boolean hasUv() {
        return uv;
    }

    public boolean hasColor() {
        return color;
    }

    public enum class_5596 {
        /** QUADS: four vertices a primitive. */
        field_27382
    }
}
