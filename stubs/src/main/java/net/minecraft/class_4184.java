// Stand-in for Minecraft's Camera (class_4184): where the view is, set up on an entity at its eyes, and its rotation.
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
    private class_1297 entity;
    private final Quaternionf rotation = new Quaternionf();
    private double x;
    private double y;
    private double z;

    /** setup: at the entity's eyes, turned as the entity looks (yaw 0 faces +Z). */
    public void setup(class_1297 entity, float eyeHeight) {
        this.entity = entity;
        x = entity.method_23317();
        y = entity.method_23318() + eyeHeight;
        z = entity.method_23321();
        // The current position and rotation are used with no partial tick; Minecraft's Camera
        // interpolates from the previous tick.
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(entity.method_36454()), -(float) Math.toRadians(entity.method_36455()), 0.0f);
    }

    public class_1297 method_19331() {
        return entity;
    }

    public Quaternionf method_23767() {
        return rotation;
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    public double z() {
        return z;
    }
}
