// Stand-in for Minecraft's Entity (class_1297): a name, a UUID and a permission level.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    private final String name;
    private final UUID uuid;
    protected int permissionLevel;

    public class_1297(String name, UUID uuid) {
        this.name = name;
        this.uuid = uuid;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public UUID method_5667() {
        return uuid;
    }

    public boolean method_5687(int level) {
        return permissionLevel >= level;
    }

    // In the stand-in world: position (and the one before the last tick), rotations, size.
    private double x;
    private double y;
    private double z;
    public double field_6038;
    public double field_5971;
    public double field_5989;
    private float yRot;
    private float xRot;
    public float field_5982;
    public float field_6004;
    private float width = 0.6f;
    private float height = 1.8f;

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    /** setPos; the old position follows, as after a tick. */
    public void method_5814(double x, double y, double z) {
        // Minecraft's setPos moves only the current position and leaves the previous-tick fields
        // as they were; this stub moves both.
        this.x = field_6038 = x;
        this.y = field_5971 = y;
        this.z = field_5989 = z;
    }

    public float method_36454() {
        return yRot;
    }

    public float method_36455() {
        return xRot;
    }

    public void method_36456(float yRot) {
        this.yRot = yRot;
    }

    public void method_36457(float xRot) {
        this.xRot = xRot;
    }

    /** The entity's size (its dimensions). */
    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public class_238 method_5829() {
        return new class_238(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }
}
