// Stand-in for Cobblemon's BattleOptionTile: one of the main battle menu's buttons (Fight, Switch, Capture, Run or
// Forfeit), with its label and what a click on it does.
package com.cobblemon.mod.common.client.gui.battle.widgets;

import com.cobblemon.mod.common.client.gui.battle.BattleGUI;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

public class BattleOptionTile {
    public static final int OPTION_WIDTH = 90;
    public static final int OPTION_HEIGHT = 26;

    private final BattleGUI battleGUI;
    private final int x;
    private final int y;
    private final class_2561 text;
    private final OnClick onClick;

    /** A Kotlin {@code () -> Unit}: called through {@code invoke()}. */
    public interface OnClick {
        void invoke();
    }

    public BattleOptionTile(BattleGUI battleGUI, int x, int y, class_2561 text, OnClick onClick) {
        this.battleGUI = battleGUI;
        this.x = x;
        this.y = y;
        this.text = text;
        this.onClick = onClick;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public OnClick getOnClick() {
        return onClick;
    }

    public boolean isHovered(double mouseX, double mouseY) {
        return mouseX >= x && mouseX <= x + OPTION_WIDTH && mouseY >= y && mouseY <= y + OPTION_HEIGHT;
    }

    public boolean mousePrimaryClicked(double mouseX, double mouseY) {
        if (isHovered(mouseX, mouseY)) {
            onClick.invoke();
            return true;
        }
        return false;
    }

    public void render(class_332 graphics, int mouseX, int mouseY, float delta) {
        // Flat coloured boxes and plain text in this stub, where Cobblemon draws the tile from
        // textures.
        graphics.method_25294(x, y, x + OPTION_WIDTH, y + OPTION_HEIGHT, isHovered(mouseX, mouseY) ? 0xFF5A5A5A : 0xFF3A3A3A);
        graphics.method_27535(class_310.method_1551().field_1772, text, x + 6, y + 9, 0xFFFFFFFF);
    }
}
