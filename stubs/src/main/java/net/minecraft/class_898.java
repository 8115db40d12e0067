// Stand-in for Minecraft's EntityRenderDispatcher (class_898): draws an entity's model, recorded as its box in
// screen coordinates ("entity", its name), into the buffers; keeps the camera of the frame.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class class_898 {
    public class_4184 field_4686;
    private boolean renderShadow = true;

    public void method_3948(boolean renderShadow) {
        this.renderShadow = renderShadow;
    }

    public <E extends class_1297> void method_3954(E entity, double x, double y, double z, float yaw, float partialTick,
                                                   class_4587 poseStack, class_4597 buffers, int light) {
        class_238 box = entity.method_5829();
        float w = (float) box.method_17939() / 2;
        Matrix4f pose = poseStack.method_23760().method_23761();
        Vector3f a = pose.transformPosition((float) x - w, (float) y, (float) z, new Vector3f());
        Vector3f b = pose.transformPosition((float) x + w, (float) (y + box.method_17940()), (float) z, new Vector3f());
        int sx = Math.round(Math.min(a.x, b.x));
        int sy = Math.round(Math.min(a.y, b.y));
        buffers.add(new class_332.Drawn("entity", sx, sy, Math.round(Math.max(a.x, b.x)) - sx, Math.round(Math.max(a.y, b.y)) - sy,
            0xFFFFFFFF, entity.method_5477().getString() + (renderShadow ? " (shadow)" : "")));
    }
}
