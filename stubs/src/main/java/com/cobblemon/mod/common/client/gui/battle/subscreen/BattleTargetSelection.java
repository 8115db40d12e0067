// Stand-in for Cobblemon's BattleTargetSelection: after a move is picked with several Pokémon per side, a row of the
// active Pokémon to aim it at.
package com.cobblemon.mod.common.client.gui.battle.subscreen;

import com.cobblemon.mod.common.battles.InBattleMove;
import com.cobblemon.mod.common.battles.MoveActionResponse;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattleActor;
import com.cobblemon.mod.common.client.battle.SingleActionRequest;
import com.cobblemon.mod.common.client.gui.battle.BattleActionSelection;
import com.cobblemon.mod.common.client.gui.battle.BattleGUI;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_332;

public class BattleTargetSelection extends BattleActionSelection {
    public static final int TILE_WIDTH = 90;
    public static final int TILE_HEIGHT = 26;

    private final List<TargetTile> targetTiles = new ArrayList<>();

    public BattleTargetSelection(BattleGUI battleGUI, SingleActionRequest request, InBattleMove move, String gimmickID) {
        super(battleGUI, request);
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        int y = battleGUI.field_22790 - BattleGUI.OPTION_VERTICAL_OFFSET;
        for (ClientBattleActor actor : battle.getSide2().getActors()) {
            for (int slot = 0; slot < actor.getActivePokemon().size(); slot++) {
                float x = BattleGUI.OPTION_ROOT_X + targetTiles.size() * (TILE_WIDTH + BattleGUI.OPTION_HORIZONTAL_SPACING);
                String pnx = actor.getShowdownId() + (char) ('a' + slot);
                targetTiles.add(new TargetTile(this, actor.getActivePokemon().get(slot), pnx, move, gimmickID, x, y));
            }
        }
    }

    public List<TargetTile> getTiles() {
        return targetTiles;
    }

    @Override
    public void render(class_332 graphics, int mouseX, int mouseY, float delta) {
        for (TargetTile tile : targetTiles) {
            tile.render(graphics, mouseX, mouseY, delta);
        }
    }

    @Override
    public boolean mousePrimaryClicked(double mouseX, double mouseY) {
        for (TargetTile tile : targetTiles) {
            if (tile.isHovered(mouseX, mouseY)) {
                tile.onClick();
                return true;
            }
        }
        return false;
    }

    /** One Pokémon the move can be aimed at. */
    public static class TargetTile {
        private final BattleTargetSelection selection;
        private final ActiveClientBattlePokemon target;
        private final String pnx;
        private final InBattleMove move;
        private final String gimmickID;
        private final float x;
        private final float y;

        public TargetTile(BattleTargetSelection selection, ActiveClientBattlePokemon target, String pnx, InBattleMove move, String gimmickID, float x, float y) {
            this.selection = selection;
            this.target = target;
            this.pnx = pnx;
            this.move = move;
            this.gimmickID = gimmickID;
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
            return mouseX >= x && mouseX <= x + TILE_WIDTH && mouseY >= y && mouseY <= y + TILE_HEIGHT;
        }

        public void onClick() {
            selection.getBattleGUI().selectAction(selection.getRequest(), new MoveActionResponse(move.getId(), pnx, gimmickID));
        }

        public void render(class_332 graphics, int mouseX, int mouseY, float delta) {
            // Flat coloured boxes and plain text in this stub, where Cobblemon draws textured
            // tiles.
            graphics.method_25294((int) x, (int) y, (int) x + TILE_WIDTH, (int) y + TILE_HEIGHT, isHovered(mouseX, mouseY) ? 0xFF5A5A5A : 0xFF3A3A3A);
            graphics.method_27535(class_310.method_1551().field_1772, target.getBattlePokemon().getDisplayName(), (int) x + 4, (int) y + 9, 0xFFFFFFFF);
        }
    }
}
