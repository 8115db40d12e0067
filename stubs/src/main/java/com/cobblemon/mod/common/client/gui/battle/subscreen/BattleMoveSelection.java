// Stand-in for Cobblemon's BattleMoveSelection: the move screen, a 2x2 grid of the active Pokémon's moves, the back
// button under it and a button per gimmick the request allows (toggling one shows its moves instead of the base ones).
package com.cobblemon.mod.common.client.gui.battle.subscreen;

import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.battles.InBattleMove;
import com.cobblemon.mod.common.battles.MoveActionResponse;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.SingleActionRequest;
import com.cobblemon.mod.common.client.gui.battle.BattleActionSelection;
import com.cobblemon.mod.common.client.gui.battle.BattleGUI;
import com.cobblemon.mod.common.client.gui.battle.widgets.BattleBackButton;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_332;

public class BattleMoveSelection extends BattleActionSelection {
    public static final int MOVE_WIDTH = 92;
    public static final int MOVE_HEIGHT = 24;
    public static final int MOVE_VERTICAL_SPACING = 5;
    public static final int MOVE_HORIZONTAL_SPACING = 13;

    private final List<MoveTile> baseTiles;
    private List<MoveTile> moveTiles;
    private final BattleBackButton backButton;
    private final List<BattleGimmickButton> gimmickButtons = new ArrayList<>();

    public BattleMoveSelection(BattleGUI battleGUI, SingleActionRequest request) {
        super(battleGUI, request);
        int top = battleGUI.field_22790 - BattleGUI.OPTION_VERTICAL_OFFSET;
        baseTiles = tiles(null);
        moveTiles = baseTiles;
        backButton = new BattleBackButton(BattleGUI.OPTION_ROOT_X, top + 2 * (MOVE_HEIGHT + MOVE_VERTICAL_SPACING));
        for (String gimmick : request.getGimmicks()) {
            float x = BattleGUI.OPTION_ROOT_X + BattleBackButton.WIDTH + 3 + gimmickButtons.size() * (BattleGimmickButton.SIZE + 3);
            gimmickButtons.add(new BattleGimmickButton(gimmick, x, backButton.getY(), tiles(gimmick)));
        }
    }

    /** One tile per move of the request, left to right then top to bottom; with a gimmick, the gimmick's moves. */
    private List<MoveTile> tiles(String gimmickID) {
        List<MoveTile> tiles = new ArrayList<>();
        int top = getBattleGUI().field_22790 - BattleGUI.OPTION_VERTICAL_OFFSET;
        List<InBattleMove> moves = getRequest().getMoveSet();
        for (int i = 0; i < moves.size(); i++) {
            float x = BattleGUI.OPTION_ROOT_X + i % 2 * (MOVE_WIDTH + MOVE_HORIZONTAL_SPACING);
            float y = top + i / 2 * (MOVE_HEIGHT + MOVE_VERTICAL_SPACING);
            tiles.add(new MoveTile(this, moves.get(i), x, y, gimmickID));
        }
        return tiles;
    }

    public List<MoveTile> getBaseTiles() {
        return baseTiles;
    }

    public List<MoveTile> getMoveTiles() {
        return moveTiles;
    }

    public void setMoveTiles(List<MoveTile> moveTiles) {
        this.moveTiles = moveTiles;
    }

    public BattleBackButton getBackButton() {
        return backButton;
    }

    public List<BattleGimmickButton> getGimmickButtons() {
        return gimmickButtons;
    }

    @Override
    public void render(class_332 graphics, int mouseX, int mouseY, float delta) {
        for (MoveTile tile : moveTiles) {
            tile.render(graphics, mouseX, mouseY, delta);
        }
        backButton.render(graphics, mouseX, mouseY, delta);
        for (BattleGimmickButton button : gimmickButtons) {
            button.render(graphics, mouseX, mouseY, delta);
        }
    }

    @Override
    public boolean mousePrimaryClicked(double mouseX, double mouseY) {
        for (MoveTile tile : moveTiles) {
            if (tile.isHovered(mouseX, mouseY)) {
                if (CobblemonClient.INSTANCE.getBattle().getBattleFormat().getBattleType().getPokemonPerSide() == 1) {
                    tile.onClick();
                } else {
                    getBattleGUI().changeActionSelection(new BattleTargetSelection(getBattleGUI(), getRequest(), tile.move, tile.gimmickID));
                }
                return true;
            }
        }
        if (backButton.isHovered(mouseX, mouseY)) {
            getBattleGUI().changeActionSelection(getBattleGUI().deriveRootActionSelection(getBattleGUI().getActor(), getRequest()));
            return true;
        }
        for (BattleGimmickButton button : gimmickButtons) {
            if (button.isHovered(mouseX, mouseY)) {
                for (BattleGimmickButton other : gimmickButtons) {
                    if (other != button) {
                        other.setToggled(false);
                    }
                }
                moveTiles = button.toggle() ? button.getTiles() : baseTiles;
                return true;
            }
        }
        return false;
    }

    /** One move: its name and type, and its PP left. */
    public static class MoveTile {
        private final BattleMoveSelection moveSelection;
        private final InBattleMove move;
        public MoveTemplate moveTemplate;
        private final float x;
        private final float y;
        private final String gimmickID;

        public MoveTile(BattleMoveSelection moveSelection, InBattleMove move, float x, float y, String gimmickID) {
            this.moveSelection = moveSelection;
            this.move = move;
            this.moveTemplate = move.getTemplate();
            this.x = x;
            this.y = y;
            this.gimmickID = gimmickID;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public boolean isHovered(double mouseX, double mouseY) {
            return mouseX >= x && mouseX <= x + MOVE_WIDTH && mouseY >= y && mouseY <= y + MOVE_HEIGHT;
        }

        /** Uses the move on the one opponent (the target is only asked for from a click with several). */
        public void onClick() {
            if (move.getPp() <= 0 || move.getDisabled()) {
                return;
            }
            moveSelection.getBattleGUI().selectAction(moveSelection.getRequest(), new MoveActionResponse(move.getId(), null, gimmickID));
        }

        /**
         * Draws a flat grey rectangle, lighter when hovered, with the move name as text (starred
         * when the tile belongs to a gimmick) and the PP as current/max. Cobblemon's tile draws
         * textures coloured by the move's type instead.
         */
        public void render(class_332 graphics, int mouseX, int mouseY, float delta) {
            graphics.method_25294((int) x, (int) y, (int) x + MOVE_WIDTH, (int) y + MOVE_HEIGHT, isHovered(mouseX, mouseY) ? 0xFF5A5A5A : 0xFF3A3A3A);
            String name = (gimmickID != null ? "*" : "") + moveTemplate.getName();
            graphics.method_51433(class_310.method_1551().field_1772, name, (int) x + 4, (int) y + 2, 0xFFFFFFFF, true);
            graphics.method_51433(class_310.method_1551().field_1772, move.getPp() + "/" + move.getMaxpp(), (int) x + 4, (int) y + 13, 0xFFFFFFFF, true);
        }
    }
}
