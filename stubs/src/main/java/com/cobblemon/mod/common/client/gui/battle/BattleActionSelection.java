// Stand-in for Cobblemon's BattleActionSelection: one panel of the battle screen answering a request.
package com.cobblemon.mod.common.client.gui.battle;

import com.cobblemon.mod.common.client.battle.SingleActionRequest;

import net.minecraft.class_332;

public abstract class BattleActionSelection {
    private final BattleGUI battleGUI;
    private final SingleActionRequest request;

    protected BattleActionSelection(BattleGUI battleGUI, SingleActionRequest request) {
        this.battleGUI = battleGUI;
        this.request = request;
    }

    public BattleGUI getBattleGUI() {
        return battleGUI;
    }

    public SingleActionRequest getRequest() {
        return request;
    }

    public abstract void render(class_332 graphics, int mouseX, int mouseY, float delta);

    public abstract boolean mousePrimaryClicked(double mouseX, double mouseY);
}
