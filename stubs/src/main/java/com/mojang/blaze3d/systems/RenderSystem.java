// Stand-in for Minecraft's RenderSystem: holds the render state the mod sets (shader colour, shader texture, shader)
// that the recording renderer reads when it records a draw; it draws nothing, so blend and depth test change nothing.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.class_2960;
import net.minecraft.class_5944;

public final class RenderSystem {
    private static final float[] shaderColor = {1.0f, 1.0f, 1.0f, 1.0f};
    private static final class_2960[] shaderTextures = new class_2960[12];
    private static Supplier<class_5944> shader;

    private RenderSystem() {
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }

    /** An ARGB colour multiplied by the shader colour, as the shaders' ColorModulator does. */
    public static int modulate(int argb) {
        int a = Math.round(((argb >>> 24) & 0xFF) * clamp(shaderColor[3]));
        int r = Math.round(((argb >> 16) & 0xFF) * clamp(shaderColor[0]));
        int g = Math.round(((argb >> 8) & 0xFF) * clamp(shaderColor[1]));
        int b = Math.round((argb & 0xFF) * clamp(shaderColor[2]));
        return a << 24 | r << 16 | g << 8 | b;
    }

    private static float clamp(float value) {
        return Math.max(0.0f, Math.min(1.0f, value));
    }

    public static void setShaderTexture(int unit, class_2960 texture) {
        shaderTextures[unit] = texture;
    }

    public static class_2960 getShaderTexture(int unit) {
        return shaderTextures[unit];
    }

    public static void setShader(Supplier<class_5944> supplier) {
        shader = supplier;
    }

    public static class_5944 getShader() {
        return shader == null ? null : shader.get();
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
        blendFuncSeparate(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA,
            GlStateManager.class_4535.ONE, GlStateManager.class_4534.ZERO);
    }

    public static void blendFuncSeparate(GlStateManager.class_4535 srcColor, GlStateManager.class_4534 dstColor,
                                         GlStateManager.class_4535 srcAlpha, GlStateManager.class_4534 dstAlpha) {
        GlStateManager.blendFunc = new Object[] {srcColor, dstColor, srcAlpha, dstAlpha};
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }
}
