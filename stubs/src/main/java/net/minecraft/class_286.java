// Stand-in for Minecraft's BufferUploader (class_286): "draws" a MeshData with the current shader by recording each
// quad in the frame being drawn: its bounds, and the shader texture (with its uv range) or the vertex colour, both
// under the shader colour.
package net.minecraft;

import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;

public class class_286 {
    public static void method_43433(class_9801 mesh) {
        List<class_9801.Vertex> vertices = mesh.vertices();
        for (int i = 0; i + 3 < vertices.size(); i += 4) {
            List<class_9801.Vertex> quad = vertices.subList(i, i + 4);
            float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
            float minU = Float.MAX_VALUE, minV = Float.MAX_VALUE, maxU = -Float.MAX_VALUE, maxV = -Float.MAX_VALUE;
            for (class_9801.Vertex vertex : quad) {
                minX = Math.min(minX, vertex.x);
                minY = Math.min(minY, vertex.y);
                maxX = Math.max(maxX, vertex.x);
                maxY = Math.max(maxY, vertex.y);
                minU = Math.min(minU, vertex.u);
                minV = Math.min(minV, vertex.v);
                maxU = Math.max(maxU, vertex.u);
                maxV = Math.max(maxV, vertex.v);
            }
            int x = Math.round(minX), y = Math.round(minY), w = Math.round(maxX) - x, h = Math.round(maxY) - y;
            if (mesh.format().hasUv()) {
                class_2960 texture = RenderSystem.getShaderTexture(0);
                class_332.recordInFrame(texture == null || !class_332.exists(texture) ? "missing-texture" : "texture", x, y, w, h,
                    RenderSystem.modulate(0xFFFFFFFF), texture + String.format(" uv %.3f,%.3f-%.3f,%.3f", minU, minV, maxU, maxV));
            } else {
                class_332.recordInFrame("fill", x, y, w, h, RenderSystem.modulate(quad.get(0).color), null);
            }
        }
    }
}
