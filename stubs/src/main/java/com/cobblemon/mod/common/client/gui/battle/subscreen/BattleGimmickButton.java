// Stand-in for Cobblemon's BattleGimmickButton: a gimmick (mega, terastal, dynamax, zpower) the active Pokémon may use
// this turn; toggled on, the move screen shows the gimmick's move tiles.
package com.cobblemon.mod.common.client.gui.battle.subscreen;

import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_332;

public class BattleGimmickButton {
    public static final int SIZE = 18;

    private final String gimmick;
    private final float x;
    private final float y;
    private final List<BattleMoveSelection.MoveTile> tiles;
    private boolean toggled;

    public BattleGimmickButton(String gimmick, float x, float y, List<BattleMoveSelection.MoveTile> tiles) {
        this.gimmick = gimmick;
        this.x = x;
        this.y = y;
        this.tiles = tiles;
    }

    public String getGimmick() {
        return gimmick;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public List<BattleMoveSelection.MoveTile> getTiles() {
        return tiles;
    }

    public boolean getToggled() {
        return toggled;
    }

    public void setToggled(boolean toggled) {
        this.toggled = toggled;
    }

    public boolean toggle() {
        toggled = !toggled;
        return toggled;
    }

    public boolean isHovered(double mouseX, double mouseY) {
        return mouseX >= x && mouseX <= x + SIZE && mouseY >= y && mouseY <= y + SIZE;
    }

    /**
     * Draws a flat square with the gimmick's first letter, amber when toggled and grey otherwise,
     * where Cobblemon's button draws a texture for the gimmick.
     */
    public void render(class_332 graphics, int mouseX, int mouseY, float delta) {
        graphics.method_25294((int) x, (int) y, (int) x + SIZE, (int) y + SIZE, toggled ? 0xFFE0A020 : 0xFF3A3A3A);
        graphics.method_51433(class_310.method_1551().field_1772, gimmick.substring(0, 1).toUpperCase(), (int) x + 6, (int) y + 5, 0xFFFFFFFF, true);
    }
}
