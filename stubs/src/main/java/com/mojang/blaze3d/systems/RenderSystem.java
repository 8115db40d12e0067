// Stand-in for Minecraft's RenderSystem: keeps the blend state the HUD code sets; there is no GL, nothing is drawn.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static boolean blend;

    private RenderSystem() {
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void defaultBlendFunc() {
    }
}
