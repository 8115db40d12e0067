// Stand-in for Minecraft's LevelRenderer (class_761): draws the level's entities as seen from the camera, each through
// renderEntity with the camera's position, into the client's buffers, then ends the batch. The view is an orthographic
// one: a block is PIXELS_PER_BLOCK GUI pixels, the camera's eye at the centre of the screen.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_761 {
    public static final float PIXELS_PER_BLOCK = 40.0f;
    public static final float EYE_HEIGHT = 1.62f;

    /** Draws the level for a frame of width x height GUI pixels, seen from the client's player. */
    public void renderLevel(class_310 client, int width, int height) {
        class_4184 camera = new class_4184();
        camera.setup(client.field_1724, EYE_HEIGHT);
        client.method_1561().field_4686 = camera;
        Matrix4f view = new Matrix4f().translate(width / 2.0f, height / 2.0f, 0.0f).scale(PIXELS_PER_BLOCK, -PIXELS_PER_BLOCK, PIXELS_PER_BLOCK)
            .rotate(camera.method_23767().conjugate(new Quaternionf()));
        class_4587 poseStack = new class_4587(view);
        class_4597.class_4598 buffers = client.method_22940().method_23000();
        for (class_1297 entity : client.field_1687.method_18112()) {
            if (entity != client.field_1724) {
                method_22977(entity, camera.x(), camera.y(), camera.z(), 0.0f, poseStack, buffers);
            }
        }
        buffers.method_22993();
    }

    /** renderEntity: the entity drawn at its position relative to the camera. */
    private void method_22977(class_1297 entity, double camX, double camY, double camZ, float partialTick, class_4587 poseStack, class_4597 buffers) {
        double x = entity.field_6038 + (entity.method_23317() - entity.field_6038) * partialTick;
        double y = entity.field_5971 + (entity.method_23318() - entity.field_5971) * partialTick;
        double z = entity.field_5989 + (entity.method_23321() - entity.field_5989) * partialTick;
        class_310.method_1551().method_1561().method_3954(entity, x - camX, y - camY, z - camZ, entity.method_36454(), partialTick, poseStack, buffers, 0xF000F0);
    }
}
