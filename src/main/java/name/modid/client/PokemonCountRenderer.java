/*
 * Draws, for one actor, a row of ball icons from the team list the server synced, with fainted
 * members darkened, next to a standing/total count. It draws nothing without a battle or team
 * data, and only for the actor's first active Pokémon, so each actor gets one row. The position
 * copies the battle overlay's tile layout: the Pokémon's rank on its side picks the row, and the
 * slots per actor set a horizontal stagger. Opponent rows end at their tile's right edge, with the
 * count to their left, and show plain balls when the server asks for it.
 */
package name.modid.client;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattleActor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import name.modid.client.net.TeamBallClientData;
import name.modid.net.payload.PokemonTeamData;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Pokémon count indicator drawn where a hidden battle portrait tile would have been:
 * the actor's team as a row of its Poké Balls (fainted ones darkened) and the number still standing.
 */
public class PokemonCountRenderer {

    // Cobblemon BattleOverlay tile geometry
    private static final int HORIZONTAL_INSET = 12;
    private static final int VERTICAL_INSET = 10;
    private static final int HORIZONTAL_SPACING = 4;
    private static final int VERTICAL_SPACING = 40;
    private static final int COMPACT_VERTICAL_SPACING = 30;
    private static final int TILE_WIDTH = 140;
    private static final int COMPACT_TILE_WIDTH = 128;

    private static final int BALL_SIZE = 12;
    private static final int COMPACT_BALL_SIZE = 9;
    private static final int BALL_SPACING = 2;
    private static final String PLAIN_BALL = "poke_ball";

    public static void drawPokemonCount(class_332 context, ActiveClientBattlePokemon pokemon, boolean left, boolean isCompact) {
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        if (battle == null) return;

        ClientBattleActor actor = pokemon.getActor();
        List<PokemonTeamData> team = TeamBallClientData.getTeamData(actor.getUuid());
        // An actor with no synced team gets an empty list, and drawing stops here.
        if (team == null || team.isEmpty()) return;
        // One row per actor, at the tile of its first active Pokémon
        if (actor.getActivePokemon().indexOf(pokemon) > 0) return;

        // Rank as Cobblemon's BattleOverlay orders the tiles (opponents from the bottom up)
        List<ActiveClientBattlePokemon> sidePokemon = new ArrayList<>();
        (left ? BattleSideHelper.getPlayerSide(battle) : BattleSideHelper.getOpponentSide(battle))
                .getActiveClientBattlePokemon().forEach(sidePokemon::add);
        if (!left) Collections.reverse(sidePokemon);
        // indexOf gives -1 when the Pokémon is not on the chosen side; clamping to 0 puts it on
        // the top row.
        int rank = Math.max(0, sidePokemon.indexOf(pokemon));

        int slots = battle.getBattleFormat().getBattleType().getSlotsPerActor();
        int ballSize = isCompact ? COMPACT_BALL_SIZE : BALL_SIZE;
        // The last ball has no gap after it; six balls of size 12 give 6*14-2 = 82 pixels.
        int rowWidth = team.size() * (ballSize + BALL_SPACING) - BALL_SPACING;
        // The stagger shrinks with rank: with 2 slots, rank 0 shifts by 4 pixels and rank 1 by 0.
        int shift = (slots - rank - 1) * HORIZONTAL_SPACING;
        int tileWidth = isCompact ? COMPACT_TILE_WIDTH : TILE_WIDTH;
        int screenWidth = class_310.method_1551().method_22683().method_4486();
        // On the right the tile's left edge is screenWidth-12-shift-tileWidth, and adding
        // tileWidth-rowWidth ends the row at the tile's right edge. For a 480 screen, shift 0,
        // tile 140 and row 82 this gives 480-12-140+58 = 386, so the row ends at 468.
        int x = left ? HORIZONTAL_INSET + shift : screenWidth - HORIZONTAL_INSET - shift - tileWidth + (tileWidth - rowWidth);
        int y = VERTICAL_INSET + rank * (isCompact ? COMPACT_VERTICAL_SPACING : VERTICAL_SPACING);

        // The server may hide which balls the opponents use
        boolean hideBalls = !left && ServerConfigHolder.hideOpponentPokeballTypes();
        float opacity = BattleOpacityHelper.getBattleOpacity();

        int standing = 0;
        for (PokemonTeamData member : team) {
            // A missing or empty ball name falls back to the plain ball texture, as do all
            // opponent balls when hiding is on.
            String ball = hideBalls || member.ball() == null || member.ball().isEmpty() ? PLAIN_BALL : member.ball();
            class_2960 texture = class_2960.method_60655("cobblemon", "textures/item/poke_balls/" + ball + ".png");
            // Fainted members are tinted to 30% brightness through the colour multiplier, with
            // alpha from the battle opacity.
            float shade = member.fainted() ? 0.3f : 1.0f;
            context.method_51422(shade, shade, shade, opacity);
            context.method_25293(texture, x, y, ballSize, ballSize, 0f, 0f, 16, 16, 16, 16);
            if (!member.fainted()) standing++;
            x += ballSize + BALL_SPACING;
        }
        // Resets the shader colour so later draws are not tinted or faded.
        context.method_51422(1.0f, 1.0f, 1.0f, 1.0f);

        String count = standing + "/" + team.size();
        // After the loop x is rowWidth plus one spacing past the start, so on the left the text
        // sits 4 pixels after the row. On the right, x-rowWidth-BALL_SPACING is back at the row
        // start, and the text ends 2 pixels before it.
        int textX = left ? x + 2 : x - rowWidth - BALL_SPACING - 2 - class_310.method_1551().field_1772.method_1727(count);
        // (ballSize-8)/2 centres 8-pixel text on the balls: 2 pixels down at size 12, 0 at size 9
        // after integer division.
        context.method_51433(class_310.method_1551().field_1772, count, textX, y + (ballSize - 8) / 2,
                BattleOpacityHelper.applyOpacity(0xFFFFFFFF, opacity), true);
    }
}
