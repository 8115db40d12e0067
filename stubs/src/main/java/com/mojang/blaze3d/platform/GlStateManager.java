// Stand-in for Minecraft's GlStateManager: the blend factor enums (SourceFactor class_4535, DestFactor class_4534)
// and the blend function last set.
package com.mojang.blaze3d.platform;

public final class GlStateManager {
    /** Source colour factor, destination colour factor, alpha source factor, alpha destination factor. */
    public static Object[] blendFunc;

    private GlStateManager() {
    }

    public enum class_4535 {
        ONE, ZERO, SRC_ALPHA, ONE_MINUS_SRC_ALPHA
    }

    public enum class_4534 {
        ONE, ZERO, SRC_ALPHA, ONE_MINUS_SRC_ALPHA
    }
}
