// Stand-in for Cobblemon's BattleSwitchPokemonSelection: the party screen, a 2-column grid of the side's Pokémon and
// the back button under it; a click on a Pokémon that is neither fainted nor already out switches to it.
package com.cobblemon.mod.common.client.gui.battle.subscreen;

import com.cobblemon.mod.common.battles.SwitchActionResponse;
import com.cobblemon.mod.common.client.battle.SingleActionRequest;
import com.cobblemon.mod.common.client.gui.battle.BattleActionSelection;
import com.cobblemon.mod.common.client.gui.battle.BattleGUI;
import com.cobblemon.mod.common.client.gui.battle.widgets.BattleBackButton;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_332;

public class BattleSwitchPokemonSelection extends BattleActionSelection {
    public static final int SELECT_WIDTH = 94;
    public static final int SELECT_HEIGHT = 29;
    public static final int SPACING = 3;

    private final List<SwitchTile> tiles = new ArrayList<>();
    private final BattleBackButton backButton;

    public BattleSwitchPokemonSelection(BattleGUI battleGUI, SingleActionRequest request) {
        super(battleGUI, request);
        int top = battleGUI.field_22790 - 120;
        List<Pokemon> side = request.getSide();
        for (int i = 0; i < side.size(); i++) {
            float x = BattleGUI.OPTION_ROOT_X + i % 2 * (SELECT_WIDTH + SPACING);
            float y = top + i / 2 * (SELECT_HEIGHT + SPACING);
            tiles.add(new SwitchTile(x, y, side.get(i), i == 0 && !request.getForceSwitch()));
        }
        backButton = new BattleBackButton(BattleGUI.OPTION_ROOT_X, top + 3 * (SELECT_HEIGHT + SPACING));
    }

    public List<SwitchTile> getTiles() {
        return tiles;
    }

    public BattleBackButton getBackButton() {
        return backButton;
    }

    @Override
    public void render(class_332 graphics, int mouseX, int mouseY, float delta) {
        for (SwitchTile tile : tiles) {
            tile.render(graphics, mouseX, mouseY, delta);
        }
        backButton.render(graphics, mouseX, mouseY, delta);
    }

    @Override
    public boolean mousePrimaryClicked(double mouseX, double mouseY) {
        for (SwitchTile tile : tiles) {
            if (tile.isHovered(mouseX, mouseY)) {
                if (tile.getPokemon().getCurrentHealth() > 0 && !tile.isCurrentlyInBattle()) {
                    getBattleGUI().selectAction(getRequest(), new SwitchActionResponse(tile.getPokemon().getUuid()));
                }
                return true;
            }
        }
        if (backButton.isHovered(mouseX, mouseY)) {
            getBattleGUI().changeActionSelection(getBattleGUI().deriveRootActionSelection(getBattleGUI().getActor(), getRequest()));
            return true;
        }
        return false;
    }

    /** One Pokémon of the side: its name, level and HP. */
    public static class SwitchTile {
        private final float x;
        private final float y;
        private final Pokemon pokemon;
        private final boolean currentlyInBattle;

        public SwitchTile(float x, float y, Pokemon pokemon, boolean currentlyInBattle) {
            this.x = x;
            this.y = y;
            this.pokemon = pokemon;
            this.currentlyInBattle = currentlyInBattle;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public Pokemon getPokemon() {
            return pokemon;
        }

        public boolean isCurrentlyInBattle() {
            return currentlyInBattle;
        }

        public boolean isHovered(double mouseX, double mouseY) {
            return mouseX >= x && mouseX <= x + SELECT_WIDTH && mouseY >= y && mouseY <= y + SELECT_HEIGHT;
        }

        public void render(class_332 graphics, int mouseX, int mouseY, float delta) {
            // Flat coloured boxes and plain text in this stub, where Cobblemon draws textured
            // tiles.
            graphics.method_25294((int) x, (int) y, (int) x + SELECT_WIDTH, (int) y + SELECT_HEIGHT, isHovered(mouseX, mouseY) ? 0xFF5A5A5A : 0xFF3A3A3A);
            graphics.method_51433(class_310.method_1551().field_1772, pokemon.getSpecies().getName() + " Lv." + pokemon.getLevel(), (int) x + 4, (int) y + 3, 0xFFFFFFFF, true);
            graphics.method_51433(class_310.method_1551().field_1772, pokemon.getCurrentHealth() + "/" + pokemon.getMaxHealth(), (int) x + 4, (int) y + 15, 0xFFFFFFFF, true);
        }
    }
}
