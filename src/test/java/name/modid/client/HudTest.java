package name.modid.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.List;

import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.types.ElementalTypes;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Gives the player Pikachu and Charizard against one Gyarados, each with a type after its level.
 */
class HudTest {
    private static final String PVP = "battle pvp pikachu:normal:poke_ball:25:electric,charizard:normal:great_ball:36:fire vs gyarados:normal:ultra_ball:30:water";

    /** Plays script lines and returns what they printed. */
    private static String play(String... lines) throws Exception {
        // Swaps System.out to capture what the script prints. The finally restores it even when
        // the script throws, and the captured text is then echoed to the real output.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            Main.run(new BufferedReader(new StringReader(String.join("\n", lines))));
        } finally {
            System.setOut(out);
        }
        String text = printed.toString("UTF-8");
        out.print(text);
        return text;
    }

    private static List<String> frame() {
        return class_310.method_1551().frame().drawn.stream().map(class_332.Drawn::toString).toList();
    }

    private static boolean drawn(List<String> frame, String part) {
        return frame.stream().anyMatch(d -> d.contains(part));
    }

    @BeforeEach
    void start() throws Exception {
        // Two players join so pvp battles have an opponent. stop() resets the configs set here.
        play("server start", "join Steve op", "join Alex", "update false 1.0", "config hideBattleTiles false",
            "config battleAnimationSpeed 1.0");
    }

    @AfterEach
    void stop() throws Exception {
        class_310.method_1551().method_1507(null);
        // Restores configs that some tests change, then ends any battle and stops the server.
        play("config hideBattleTiles false", "config abilityPopupDurationSeconds 3.0", "update false 1.0", "end", "tick", "server stop");
    }

    @Test
    void typeIconsBesideEachBattlerIncludingTeraAndMega() throws Exception {
        // The pointer is moved off the tiles so no tooltip covers the icons.
        play("battle pvp pikachu:normal:poke_ball:25:electric vs charizard:normal:great_ball:36:fire", "tick", "mouse 200 200");
        List<String> plain = frame();
        assertTrue(drawn(plain, "texture 12,50 14x14 cobblemon:textures/gui/types.png uv 144,0"), "electric, player row");
        assertTrue(drawn(plain, "texture 398,50 14x14 cobblemon:textures/gui/types.png uv 324,0"), "flying, right-aligned");
        play("message cobblemon.battle.terastallize Steve/pikachu Water", "transform opponent mega-x",
            "message cobblemon.battle.mega Alex/charizard");
        List<String> changed = frame();
        // After tera and mega the icon grows to 18x18, and Charizard's flying icon is replaced.
        assertTrue(drawn(changed, "texture 12,50 18x18 cobblemon:textures/gui/types.png uv 72,0"), "tera water, larger");
        assertTrue(drawn(changed, "cobblemon:textures/gui/types.png uv 504,0"), "mega X is dragon");
        assertFalse(drawn(changed, "uv 324,0"), "no more flying");
        assertTrue(drawn(changed, "8x8 cobblemon-battle-extras:textures/gui/mega_icon.png"));
    }

    @Test
    void statStagesAndSpeedRangeWithStageAndTailwind() throws Exception {
        play(PVP, "tick", "mouse 200 200");
        // Pikachu at level 25 with base 90 reads 45-80.
        assertTrue(drawn(frame(), "\"45-80\""), "pikachu lv 25, base 90");
        play("message cobblemon.battle.boost.sharp Steve/pikachu @cobblemon.stat.speed.name",
            "message cobblemon.battle.unboost.slight Alex/gyarados @cobblemon.stat.attack.name",
            "message cobblemon.battle.sidestart.tailwind @cobblemon.battle.side_subject.ally");
        List<String> frame = frame();
        // +2 doubles the range and tailwind doubles it again: 45×4 = 180, 80×4 = 320.
        assertTrue(drawn(frame, "\"180-320\""), "+2 and tailwind: x4");
        assertTrue(drawn(frame, "text 8,68 #FFCCCCCC \"SPE\""));
        // The +2 shows as two pips on the player row at y 69.
        assertEquals(2, frame.stream().filter(d -> d.matches("fill \\d+,69 3x4 #FF55FF55")).count(), "two green pips");
        assertTrue(drawn(frame, "\"ATK\"") && drawn(frame, "3x4 #FFFF5555"), "opponent's red pip");
    }

    @Test
    void aMirrorMatchKeepsEachSidesStateApart() throws Exception {
        // Both sides hold the same species, so state must be kept per side. +2 speed doubles only
        // the player's range: 47×2 = 94 and 89×2 = 178, while the opponent's stays 47-89.
        play("battle pvp venusaur:normal:poke_ball:30 vs venusaur:normal:poke_ball:30", "tick", "mouse 200 200",
            "message cobblemon.battle.boost.sharp Steve/venusaur @cobblemon.stat.speed.name",
            "message cobblemon.battle.terastallize Steve/venusaur Fire", "message cobblemon.battle.start.confusion Steve/venusaur");
        List<String> frame = frame();
        assertTrue(drawn(frame, "text 116,40 #FF55FF55 \"94-178\"") && drawn(frame, "text 300,40 #FF66FFFF \"47-89\""));
        assertTrue(drawn(frame, "texture 12,50 18x18") && drawn(frame, "texture 165,16 16x16 cobblemon-battle-extras:textures/gui/confusion.png"));
        assertFalse(drawn(frame, "fill 386,65") || drawn(frame, "texture 394,50 18x18") || drawn(frame, "texture 246,16"),
            "no speed pips, tera or confusion icon on the opponent");
    }

    @Test
    void screensVolatileIconsAndHazardsPerSide() throws Exception {
        play(PVP, "tick", "mouse 200 200",
            "message cobblemon.battle.sidestart.reflect @cobblemon.battle.side_subject.opponent",
            "message cobblemon.battle.start.leechseed Alex/gyarados",
            "message cobblemon.battle.sidestart.stealthrock @cobblemon.battle.side_subject.opponent",
            "message cobblemon.battle.sidestart.spikes @cobblemon.battle.side_subject.ally",
            "message cobblemon.battle.sidestart.spikes @cobblemon.battle.side_subject.ally");
        List<String> frame = frame();
        assertTrue(drawn(frame, "\"Ref:5\""));
        assertTrue(drawn(frame, "texture 246,16 16x16 cobblemon-battle-extras:textures/gui/leech_seed.png"));
        // On the player side, Spikes icons sit at x 70 or 88, one per layer.
        assertEquals(2, frame.stream().filter(d -> d.startsWith("texture 70,") || d.startsWith("texture 88,"))
            .filter(d -> d.contains("spikes.png")).count(), "two layers of spikes on the player's side");
        assertTrue(drawn(frame, "texture 341,45 16x16 cobblemon-battle-extras:textures/gui/stealth_rock.png"));
        // In doubles the second slot's icon sits at y 46, 30 below the first slot's 16.
        play("end", "tick", "battle pvp doubles pikachu:normal:poke_ball:25,charizard:normal:great_ball:36 vs "
            + "gyarados:normal:ultra_ball:30,venusaur:normal:poke_ball:30", "tick", "message cobblemon.battle.start.confusion Steve/charizard");
        assertTrue(drawn(frame(), "texture 165,46 16x16 cobblemon-battle-extras:textures/gui/confusion.png"), "second slot, one compact tile down");
    }

    @Test
    void weatherTerrainAndRoomBannerWithTurns() throws Exception {
        // After one turn message, terrain and room read 4 while the weather still reads 5.
        play(PVP, "tick", "mouse 200 200", "message cobblemon.battle.weather.raindance.start",
            "message cobblemon.battle.fieldstart.electricterrain", "message cobblemon.battle.fieldstart.trickroom",
            "message cobblemon.battle.turn 2");
        List<String> frame = frame();
        assertTrue(drawn(frame, "\"Rain (5)\""));
        assertTrue(drawn(frame, "\"Electric Terrain (4)\""));
        assertTrue(drawn(frame, "\"Trick Room (4)\""));
    }

    @Test
    void weaknessTooltipOverAnOpponentTile() throws Exception {
        // Hovering the opponent tile lists multipliers per type: electric x4 against water/flying,
        // ground x0.
        play(PVP, "tick", "mouse 340 30");
        List<String> frame = frame();
        assertTrue(drawn(frame, "text 288,45 #FFFFFFFF \"§cx4:\"") && drawn(frame, "texture 314,43 10x10 cobblemon:textures/gui/types.png uv 144,0"),
            "electric x4 on water/flying");
        assertTrue(drawn(frame, "\"§8x0:\"") && drawn(frame, "texture 314,75 10x10 cobblemon:textures/gui/types.png uv 288,0"),
            "ground x0");
        // Moving the pointer away removes the tooltip.
        play("mouse 200 200");
        assertFalse(drawn(frame(), "x4:"));
    }

    @Test
    void abilityPopupSlidesInOnTheRightAndLeaves() throws Exception {
        play("config abilityPopupDurationSeconds 1.0", PVP, "tick", "mouse 200 200",
            "message cobblemon.battle.ability.generic Alex/gyarados Intimidate");
        // Splitting a "text x,y ..." string on spaces and commas puts x at index 1.
        int first = frame().stream().filter(d -> d.contains("\"Gyarados's Intimidate\"")).map(d -> Integer.parseInt(d.split("[ ,]")[1])).findFirst().orElseThrow();
        play("wait 300");
        int settled = frame().stream().filter(d -> d.contains("\"Gyarados's Intimidate\"")).map(d -> Integer.parseInt(d.split("[ ,]")[1])).findFirst().orElseThrow();
        // After 300 ms the popup has moved left but is still right of 427/2.
        assertTrue(settled < first && settled > 427 / 2, "slides in from the right: " + first + " -> " + settled);
        // At 1.2 s in total, past the 1.0 s duration set above, the popup is gone.
        play("wait 900");
        assertFalse(drawn(frame(), "Intimidate"));
    }

    @Test
    void speedButtonCyclesSavesAndScalesBattlingAnimations() throws Exception {
        // "update false 2.0" makes the label read a server battle speed of 2x.
        play("update false 2.0", PVP, "tick", "battle-screen", "mouse 10 140");
        // A press plays the click sound and steps from 1x to 2x, which is saved to the config as
        // 2.0.
        String first = play("button down", "frame", "button up", "frame");
        assertTrue(first.contains("[sound] minecraft:ui.button.click") && first.contains("\"2x\""), first);
        assertTrue(first.contains("\"Server Battle Speed: 2x\""));
        assertTrue(Files.readString(FabricLoader.getInstance().getConfigDir().resolve("cobblemon-battle-extras.json")).contains("\"battleAnimationSpeed\": 2.0"));
        // For the same 40 steps the battling clock reads 4.0 s and the idle clock 2.0 s, so only
        // battling animations are scaled.
        String clocks = play("animation battling 40", "animation idle 40");
        assertTrue(clocks.contains("animation seconds (battling): 4.0") && clocks.contains("animation seconds (idle): 2.0"), clocks);
        // The cycle continues 3x, 4x, then back to 1x.
        for (String next : List.of("3x", "4x", "1x")) {
            assertTrue(play("button down", "frame", "button up", "frame").contains("\"" + next + "\""), next);
        }
    }

    @Test
    void hiddenPortraitsShowThePokemonCount() throws Exception {
        // With tiles hidden, balls replace the portraits; one of the player's two Pokémon has
        // fainted.
        play("update true 1.0", PVP, "tick", "faint player 1", "mouse 200 200", "config hideBattleTiles true");
        List<String> frame = frame();
        assertFalse(drawn(frame, "140x40 cobblemon:textures/gui/battle/battle_info_base"));
        assertTrue(drawn(frame, "texture 12,10 12x12 cobblemon:textures/item/poke_balls/poke_ball.png"));
        // The fainted ball is drawn with a tint ending in 4D4D4D.
        assertTrue(frame.stream().anyMatch(d -> d.startsWith("texture 26,10 12x12 cobblemon:textures/item/poke_balls/great_ball.png uv 0,0 #")
            && d.endsWith("4D4D4D")), "fainted, darkened");
        // Each side shows remaining over total: 1/2 for the player, 1/1 for the opponent.
        assertTrue(drawn(frame, "\"1/2\"") && drawn(frame, "\"1/1\""));
        // The opponent's real ball, ultra_ball, is not drawn, and a poke ball stands in its slot.
        assertFalse(drawn(frame, "ultra_ball"), "the opponent's ball is hidden");
        assertTrue(drawn(frame, "texture 403,10 12x12 cobblemon:textures/item/poke_balls/poke_ball.png"));
    }

    @Test
    void extrasFollowTheBattleScreenOpacity() throws Exception {
        play(PVP, "tick", "mouse 200 200", "battle-screen");
        // Two successive frames after the battle screen opens draw at alpha 0x00, then 0x40.
        assertTrue(drawn(frame(), "texture 12,50 14x14 cobblemon:textures/gui/types.png uv 144,0 #00FFFFFF"));
        assertTrue(drawn(frame(), "texture 12,50 14x14 cobblemon:textures/gui/types.png uv 144,0 #40FFFFFF"));
    }

    @Test
    void typeChartRules() {
        // The multipliers of both types are multiplied: 2×2 = 4, and grass into fire/dragon is
        // 0.5×0.5 = 0.25. Ground into flying is 0 whatever the other type is. Type names ignore
        // case, the second type may be null, and an unknown attacking type gives 1.0.
        assertEquals(4.0f, TypeChart.getEffectivenessAgainstTypes("electric", "water", "flying"));
        assertEquals(0.0f, TypeChart.getEffectivenessAgainstTypes("Ground", "Flying", "fire"));
        assertEquals(0.0f, TypeChart.getEffectivenessAgainstTypes("normal", "ghost", null));
        assertEquals(0.25f, TypeChart.getEffectivenessAgainstTypes("grass", "FIRE", "dragon"));
        assertEquals(1.0f, TypeChart.getEffectivenessAgainstTypes("shadow", "water", null));
        assertEquals(2.0f, TypeChart.getEffectiveness(Moves.INSTANCE.getByName("thunderbolt"),
            ElementalTypes.get("water"), null));
    }
}
