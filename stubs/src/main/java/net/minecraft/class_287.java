// Stand-in for Minecraft's BufferBuilder (class_287): collects vertices (position through the pose matrix, uv,
// colour) into a MeshData.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class class_287 {
    private final class_293.class_5596 mode;
    private final class_293 format;
    private final List<class_9801.Vertex> vertices = new ArrayList<>();

    public class_287(class_293.class_5596 mode, class_293 format) {
        this.mode = mode;
        this.format = format;
    }

    public class_287 method_22918(Matrix4f pose, float x, float y, float z) {
        Vector3f p = pose.transformPosition(x, y, z, new Vector3f());
        // No element is checked against the format here; Minecraft's BufferBuilder throws when a
        // vertex lacks one the format needs.
        vertices.add(new class_9801.Vertex(p.x, p.y, p.z));
        return this;
    }

    public class_287 method_22913(float u, float v) {
        last().u = u;
        last().v = v;
        return this;
    }

    public class_287 method_1336(int r, int g, int b, int a) {
        last().color = (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
        return this;
    }

    public class_287 method_22915(float r, float g, float b, float a) {
        return method_1336(Math.round(r * 255), Math.round(g * 255), Math.round(b * 255), Math.round(a * 255));
    }

    private class_9801.Vertex last() {
        return vertices.get(vertices.size() - 1);
    }

    public class_9801 method_60800() {
        if (vertices.isEmpty()) {
            throw new IllegalStateException("BufferBuilder was empty");
        }
        return new class_9801(mode, format, List.copyOf(vertices));
    }
}
