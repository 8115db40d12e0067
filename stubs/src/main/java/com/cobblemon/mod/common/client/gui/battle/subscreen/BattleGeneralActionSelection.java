// Stand-in for Cobblemon's BattleGeneralActionSelection: the main battle menu, a 2x2 grid of option tiles: Fight,
// Switch, then Capture and Run against a wild Pokémon, or Forfeit against a trainer or player.
package com.cobblemon.mod.common.client.gui.battle.subscreen;

import com.cobblemon.mod.common.battles.ForfeitActionResponse;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.SingleActionRequest;
import com.cobblemon.mod.common.client.gui.battle.BattleActionSelection;
import com.cobblemon.mod.common.client.gui.battle.BattleGUI;
import com.cobblemon.mod.common.client.gui.battle.widgets.BattleOptionTile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

public class BattleGeneralActionSelection extends BattleActionSelection {
    private final List<BattleOptionTile> tiles = new ArrayList<>();

    public BattleGeneralActionSelection(BattleGUI battleGUI, SingleActionRequest request) {
        super(battleGUI, request);
        addOption("cobblemon.ui.battle.fight", () -> battleGUI.changeActionSelection(new BattleMoveSelection(battleGUI, request)));
        addOption("cobblemon.ui.battle.switch", () -> battleGUI.changeActionSelection(new BattleSwitchPokemonSelection(battleGUI, request)));
        if (CobblemonClient.INSTANCE.getBattle().isPvW()) {
            addOption("cobblemon.ui.battle.capture", () -> {
                CobblemonClient.INSTANCE.getBattle().setMinimised(true);
                class_310.method_1551().method_1507(null);
            });
            addOption("cobblemon.ui.battle.run", () -> battleGUI.selectAction(request, new ForfeitActionResponse()));
        } else {
            addOption("cobblemon.ui.battle.forfeit", () -> battleGUI.selectAction(request, new ForfeitActionResponse()));
        }
    }

    private void addOption(String key, BattleOptionTile.OnClick onClick) {
        int rank = tiles.size();
        int startY = getBattleGUI().field_22790 - BattleGUI.OPTION_VERTICAL_OFFSET;
        int x = BattleGUI.OPTION_ROOT_X + rank % 2 * (BattleOptionTile.OPTION_WIDTH + BattleGUI.OPTION_HORIZONTAL_SPACING);
        int y = startY + rank / 2 * (BattleOptionTile.OPTION_HEIGHT + BattleGUI.OPTION_VERTICAL_SPACING);
        tiles.add(new BattleOptionTile(getBattleGUI(), x, y, class_2561.method_43471(key), onClick));
    }

    public List<BattleOptionTile> getTiles() {
        return tiles;
    }

    @Override
    public void render(class_332 graphics, int mouseX, int mouseY, float delta) {
        for (BattleOptionTile tile : tiles) {
            tile.render(graphics, mouseX, mouseY, delta);
        }
    }

    @Override
    public boolean mousePrimaryClicked(double mouseX, double mouseY) {
        for (BattleOptionTile tile : tiles) {
            if (tile.mousePrimaryClicked(mouseX, mouseY)) {
                return true;
            }
        }
        return false;
    }
}
