// Stand-in for Minecraft's PoseStack (class_4587): a stack of 2D translations and scales applied to what is drawn.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    private final Deque<float[]> stack = new ArrayDeque<>();
    private float[] pose = {0, 0, 1, 1};

    public void method_22903() {
        stack.push(pose.clone());
        matrices.push(new Matrix4f(matrix));
    }

    public void method_22909() {
        pose = stack.pop();
        matrix = matrices.pop();
    }

    public void method_46416(float x, float y, float z) {
        pose[0] += x * pose[2];
        pose[1] += y * pose[3];
        matrix.translate(x, y, z);
    }

    public void method_22905(float x, float y, float z) {
        pose[2] *= x;
        pose[3] *= y;
        matrix.scale(x, y, z);
    }

    /** A point of the current pose in screen coordinates. */
    public int x(float x) {
        return Math.round(pose[0] + x * pose[2]);
    }

    public int y(float y) {
        return Math.round(pose[1] + y * pose[3]);
    }

    // The full pose as a matrix (rotations too), for what is drawn through it: the Tesselator and the world.
    private Matrix4f matrix = new Matrix4f();
    private final Deque<Matrix4f> matrices = new ArrayDeque<>();

    /** A pose stack whose matrix starts at {@code base} (the stand-in world's view). */
    public class_4587(Matrix4f base) {
        matrix.set(base);
    }

    public class_4587() {
    }

    public void method_22904(double x, double y, double z) {
        matrix.translate((float) x, (float) y, (float) z);
    }

    public void method_22907(Quaternionf rotation) {
        matrix.rotate(rotation);
    }

    public class_4665 method_23760() {
        return new class_4665(matrix);
    }

    /** PoseStack.Pose: the current matrix. */
    public record class_4665(Matrix4f method_23761) {
    }
}
