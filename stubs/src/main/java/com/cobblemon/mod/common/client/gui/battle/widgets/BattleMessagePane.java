// Stand-in for Cobblemon's BattleMessagePane: the battle's message lines in a box at the top right, which can be
// expanded to show more of them (the flag is a companion field, shared by all panes).
package com.cobblemon.mod.common.client.gui.battle.widgets;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

public class BattleMessagePane {
    public static final int FRAME_WIDTH = 169;
    public static final int LINE_HEIGHT = 10;
    private static boolean expanded = false;

    private final List<class_2561> messages;
    private int scrolled;

    public BattleMessagePane(List<class_2561> messages) {
        this.messages = messages;
    }

    public int getX() {
        return class_310.method_1551().method_22683().method_4486() - FRAME_WIDTH - 12;
    }

    public int getY() {
        return 12;
    }

    public int getVisibleLines() {
        return expanded ? 12 : 4;
    }

    public void render(class_332 graphics, int mouseX, int mouseY, float delta) {
        int lines = getVisibleLines();
        graphics.method_25294(getX(), getY(), getX() + FRAME_WIDTH, getY() + lines * LINE_HEIGHT + 4, 0xC0000000);
        int first = Math.max(0, messages.size() - lines - scrolled);
        for (int i = first; i < Math.min(messages.size(), first + lines); i++) {
            graphics.method_27535(class_310.method_1551().field_1772, messages.get(i), getX() + 4, getY() + 2 + (i - first) * LINE_HEIGHT, 0xFFFFFFFF);
        }
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double amount) {
        if (mouseX < getX() || mouseX >= getX() + FRAME_WIDTH || mouseY < getY() || mouseY >= getY() + getVisibleLines() * LINE_HEIGHT + 4) {
            return false;
        }
        scrolled = (int) Math.max(0, Math.min(messages.size() - getVisibleLines(), scrolled + amount));
        return true;
    }
}
