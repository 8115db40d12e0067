// Stand-in for Cobblemon's BattleBackButton: the arrow under a sub-screen that leads back to the main menu (the
// sub-screen reacts to clicks on it).
package com.cobblemon.mod.common.client.gui.battle.widgets;

import net.minecraft.class_310;
import net.minecraft.class_332;

public class BattleBackButton {
    public static final int WIDTH = 29;
    public static final int HEIGHT = 17;

    private final float x;
    private final float y;

    public BattleBackButton(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public boolean isHovered(double mouseX, double mouseY) {
        return mouseX >= x && mouseX <= x + WIDTH && mouseY >= y && mouseY <= y + HEIGHT;
    }

    public void render(class_332 graphics, int mouseX, int mouseY, float delta) {
        // Only a plain box and a "<" in this stub, where Cobblemon draws a texture.
        graphics.method_25294((int) x, (int) y, (int) x + WIDTH, (int) y + HEIGHT, 0xFF3A3A3A);
        graphics.method_51433(class_310.method_1551().field_1772, "<", (int) x + 12, (int) y + 4, 0xFFFFFFFF, true);
    }
}
