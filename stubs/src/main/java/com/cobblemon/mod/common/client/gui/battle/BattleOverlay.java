// Stand-in for Cobblemon's BattleOverlay: the HUD tiles of the active battlers (drawn before the HUD callbacks, as
// Cobblemon draws its overlay), the player's side on the left from the top, the opponents' on the right in reverse.
// A tile is recorded as its base texture.
package com.cobblemon.mod.common.client.gui.battle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattleSide;

import net.minecraft.class_1041;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

public class BattleOverlay {
    public static final BattleOverlay INSTANCE = new BattleOverlay();
    public static final int HORIZONTAL_INSET = 12;
    public static final int VERTICAL_INSET = 10;
    public static final int HORIZONTAL_SPACING = 4;
    public static final int VERTICAL_SPACING = 40;
    public static final int COMPACT_VERTICAL_SPACING = 30;
    public static final int TILE_WIDTH = 140;
    public static final int TILE_HEIGHT = 40;
    public static final int COMPACT_TILE_WIDTH = 128;
    public static final int COMPACT_TILE_HEIGHT = 28;

    public void render(class_332 context, float tickDelta) {
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        class_310 client = class_310.method_1551();
        if (battle == null || client.field_1724 == null) {
            return;
        }
        boolean side1Player = battle.getSide1().getActors().stream().anyMatch(a -> a.getUuid().equals(client.field_1724.method_5667()));
        ClientBattleSide playerSide = side1Player ? battle.getSide1() : battle.getSide2();
        ClientBattleSide opponentSide = side1Player ? battle.getSide2() : battle.getSide1();
        boolean isCompact = battle.getBattleFormat().getBattleType().getPokemonPerSide() > 1;
        List<ActiveClientBattlePokemon> player = new ArrayList<>();
        playerSide.getActiveClientBattlePokemon().forEach(player::add);
        List<ActiveClientBattlePokemon> opponents = new ArrayList<>();
        opponentSide.getActiveClientBattlePokemon().forEach(opponents::add);
        Collections.reverse(opponents);
        for (int rank = 0; rank < player.size(); rank++) {
            draw(context, tickDelta, player.get(rank), true, rank, isCompact);
        }
        for (int rank = 0; rank < opponents.size(); rank++) {
            draw(context, tickDelta, opponents.get(rank), false, rank, isCompact);
        }
    }

    private void draw(class_332 context, float tickDelta, ActiveClientBattlePokemon active, boolean left, int rank, boolean isCompact) {
        int[] box = tileBox(left, rank, isCompact);
        class_310 client = class_310.method_1551();
        double mouseX = client.field_1729.method_1603() / class_1041.SCALE;
        double mouseY = client.field_1729.method_1604() / class_1041.SCALE;
        boolean hovered = mouseX >= box[0] && mouseX <= box[0] + box[2] && mouseY >= box[1] && mouseY <= box[1] + box[3];
        drawTile(context, tickDelta, active, left, rank, PokedexEntryProgress.CAUGHT, false, hovered, isCompact);
    }

    /** x, y, width, height of a tile. */
    private int[] tileBox(boolean left, int rank, boolean isCompact) {
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        int slots = battle.getBattleFormat().getBattleType().getSlotsPerActor();
        int width = isCompact ? COMPACT_TILE_WIDTH : TILE_WIDTH;
        int height = isCompact ? COMPACT_TILE_HEIGHT : TILE_HEIGHT;
        int shift = (slots - rank - 1) * HORIZONTAL_SPACING;
        int x = left ? HORIZONTAL_INSET + shift : class_310.method_1551().method_22683().method_4486() - HORIZONTAL_INSET - shift - width;
        int y = VERTICAL_INSET + rank * (isCompact ? COMPACT_VERTICAL_SPACING : VERTICAL_SPACING);
        return new int[] {x, y, width, height};
    }

    /**
     * Only the base tile texture is drawn, and dexState, hasCommand and isHovered change nothing
     * in this stub, so the fixed CAUGHT and false passed by draw have no effect. Cobblemon's tile
     * also draws the Pokémon's portrait, name, level and health bar.
     */
    public void drawTile(class_332 context, float tickDelta, ActiveClientBattlePokemon activeBattlePokemon, boolean left, int rank,
                         PokedexEntryProgress dexState, boolean hasCommand, boolean isHovered, boolean isCompact) {
        activeBattlePokemon.animate(tickDelta);
        if (activeBattlePokemon.getBattlePokemon() == null) {
            return;
        }
        int[] box = tileBox(left, rank, isCompact);
        String texture = "textures/gui/battle/battle_info_base" + (isCompact ? "_compact" : "") + (left ? "" : "_flipped") + ".png";
        context.method_25290(class_2960.method_60655("cobblemon", texture), box[0], box[1], 0, 0, box[2], box[3], box[2], box[3]);
    }
}
