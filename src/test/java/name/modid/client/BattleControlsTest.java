package name.modid.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.List;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.gui.battle.BattleGUI;
import com.cobblemon.mod.common.client.gui.battle.subscreen.BattleGeneralActionSelection;
import com.cobblemon.mod.common.client.gui.battle.subscreen.BattleMoveSelection;
import com.cobblemon.mod.common.client.gui.battle.subscreen.BattleSwitchPokemonSelection;
import com.cobblemon.mod.common.client.gui.battle.subscreen.BattleTargetSelection;
import com.cobblemon.mod.common.client.gui.battle.widgets.BattleMessagePane;

import dev.isxander.controlify.Controlify;
import dev.isxander.controlify.controller.ControllerEntity;
import dev.isxander.controlify.screenop.ScreenProcessor;
import dev.isxander.controlify.virtualmouse.VirtualMouseHandler;
import eu.midnightdust.midnightcontrols.client.MidnightControlsClient;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_410;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Scripts drive both client and server, and the tests search the lines they print.
 */
class BattleControlsTest {
    /**
     * Steve's pikachu (four moves) and charizard (two moves) against a wild gyarados.
     */
    private static final String WILD = "server start\njoin Steve\n"
        + "battle wild pikachu:normal:poke_ball:25,charizard:normal:poke_ball:36 vs gyarados:normal:poke_ball:20\n"
        + "moves player 0 thunderbolt,tackle,surf,earthquake\nmoves player 1 flamethrower,earthquake\n";
    private final class_310 client = class_310.method_1551();

    /** Plays the script lines and returns what they printed. */
    private static String play(String... lines) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        // Tees output to the real stdout and a copy. The finally block restores stdout even if the
        // script throws.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                copy.write(b);
            }
        }, true));
        try {
            Main.run(new BufferedReader(new StringReader(String.join("\n", lines))));
        } finally {
            System.setOut(out);
        }
        return copy.toString();
    }

    private List<class_332.Drawn> frame() {
        return client.frame().drawn;
    }

    private List<String> texts() {
        return frame().stream().filter(d -> d.kind().equals("text")).map(class_332.Drawn::text).toList();
    }

    private BattleGUI gui() {
        return assertInstanceOf(BattleGUI.class, client.field_1755);
    }

    @AfterEach
    void leave() throws Exception {
        // Reloading undoes the "config" lines. Then any open battle is ended, the screen closed
        // and the server stopped, so the next test starts clean.
        BattleExtrasConfig.load();
        if (CobblemonClient.INSTANCE.getBattle() != null) {
            play("end", "tick");
        }
        client.method_1507(null);
        play("tick", "server stop");
    }

    @Test
    void keysMoveTheSelectionOnTheMenuAndMoveScreenAndActivateMovesAndGimmicks() throws Exception {
        play(WILD, "request terastal", "tick", "press RIGHT");
        // After RIGHT the "<<" marker sits in the right half of the menu, above x 190.
        assertTrue(frame().stream().anyMatch(d -> d.text() != null && d.text().equals("<<") && d.x() > 190));
        play("press LEFT ENTER");
        BattleMoveSelection moves = assertInstanceOf(BattleMoveSelection.class, gui().getCurrentActionSelection());
        // S then D land on tile 3. DOWN goes on to 5, past the four move tiles, where SPACE
        // toggles the first gimmick button.
        play("press S D");
        assertEquals(3, CustomBattleController.getSelectedTileIndex());
        play("press DOWN");
        assertEquals(5, CustomBattleController.getSelectedTileIndex());
        play("press SPACE");
        assertTrue(moves.getGimmickButtons().get(0).getToggled());
        assertEquals(moves.getGimmickButtons().get(0).getTiles(), moves.getMoveTiles());
        play("press W");
        assertEquals(2, CustomBattleController.getSelectedTileIndex());
        // Tile 2 is the third move, surf, and it is sent with the toggled gimmick.
        assertTrue(play("press ENTER").contains("[battle] Steve: move surf - terastal"));
    }

    @Test
    void keysSwitchToAPartyPokemon() throws Exception {
        play(WILD, "request", "tick", "press RIGHT ENTER");
        assertInstanceOf(BattleSwitchPokemonSelection.class, gui().getCurrentActionSelection());
        String charizard = ((BattleSwitchPokemonSelection) gui().getCurrentActionSelection()).getTiles().get(1).getPokemon().getUuid().toString();
        // Tile 1 is the second party member, charizard.
        assertTrue(play("press D SPACE").contains("[battle] Steve: switch " + charizard));
    }

    @Test
    void keysPickTheTargetInDoubles() throws Exception {
        play("server start", "join Steve",
            "battle npc doubles pikachu:normal:poke_ball:25,charizard:normal:poke_ball:36 vs gyarados:normal:poke_ball:20,venusaur:normal:poke_ball:30",
            "moves player 0 thunderbolt,tackle", "moves player 1 flamethrower", "request", "tick", "press ENTER ENTER");
        // thunderbolt needs a target in doubles. After picking p2b the menu returns for charizard,
        // and the last ENTERs send flamethrower at p2a.
        assertInstanceOf(BattleTargetSelection.class, gui().getCurrentActionSelection());
        play("press RIGHT ENTER");
        assertInstanceOf(BattleGeneralActionSelection.class, gui().getCurrentActionSelection());
        assertTrue(play("press ENTER ENTER ENTER").contains("BattleSelectActionsPacket[move thunderbolt p2b, move flamethrower p2a]"));
    }

    @Test
    void backKeyReturnsToTheMenuThenMinimisesAndReopens() throws Exception {
        // BACK_SPACE steps back one level: from moves to the menu, then it minimises the battle,
        // then it reopens it.
        play(WILD, "request", "tick", "press ENTER BACK_SPACE");
        assertInstanceOf(BattleGeneralActionSelection.class, gui().getCurrentActionSelection());
        play("press BACK_SPACE");
        assertNull(client.field_1755);
        assertTrue(CobblemonClient.INSTANCE.getBattle().getMinimised());
        play("press BACK_SPACE");
        assertInstanceOf(BattleGeneralActionSelection.class, gui().getCurrentActionSelection());
        assertFalse(CobblemonClient.INSTANCE.getBattle().getMinimised());
    }

    @Test
    void markerTooltipsAndSwitchTypeIconsAreDrawn() throws Exception {
        play(WILD, "request terastal", "tick");
        assertTrue(texts().contains(">>"));
        play("press ENTER DOWN DOWN");
        assertTrue(texts().contains("Go Back"));
        play("press RIGHT");
        assertTrue(texts().contains("Terastallize!"));
        play("press BACK_SPACE RIGHT ENTER");
        frame();
        List<class_332.Drawn> drawn = frame();
        List<String> texts = drawn.stream().filter(d -> d.kind().equals("text")).map(class_332.Drawn::text).toList();
        assertTrue(texts.containsAll(List.of("Thunderbolt", " 15/15", "Earthquake", " 10/10", "Ability: Static")));
        assertEquals(3, drawn.stream().filter(d -> d.kind().equals("texture") && d.width() == 12 && d.text().startsWith("cobblemon:textures/gui/types.png")).count());
    }

    @Test
    void logPaneIsExpandedAtBattleStartOnlyWhenSet() throws Exception {
        // The static field survives between tests, so it is reset before the first battle.
        Field expanded = BattleMessagePane.class.getDeclaredField("expanded");
        expanded.setAccessible(true);
        expanded.set(null, false);
        play(WILD, "config autoExpandLog false", "request", "tick", "end", "tick");
        assertFalse((boolean) expanded.get(null));
        play(WILD, "config autoExpandLog true", "request", "tick");
        assertTrue((boolean) expanded.get(null));
    }

    @Test
    void arrowsAndTabAreSwallowedAndTheWheelScrollsTheLogOverThePane() throws Exception {
        StringBuilder messages = new StringBuilder();
        // Twelve messages overflow the pane, so Mon1 scrolls out of view.
        for (int i = 1; i <= 12; i++) {
            messages.append("message cobblemon.battle.switch.self Mon").append(i).append('\n');
        }
        play(WILD, "tick", messages.toString(), "request", "tick");
        // 265 and 258 are the GLFW codes for UP and TAB. The battle screen consumes them, but a
        // class_410 screen does not.
        assertTrue(gui().method_25404(265, 0, 0) && gui().method_25404(258, 0, 0));
        assertFalse(new class_410(answer -> { }, null, null).method_25404(265, 0, 0));
        assertFalse(texts().contains("Mon1!"));
        play("mouse 300 50", "scroll 1");
        assertTrue(texts().contains("Mon1!"));
        // Off the pane the wheel must not move the log back.
        play("mouse 300 120", "scroll -1");
        assertTrue(texts().contains("Mon1!"));
    }

    @Test
    void runForfeitsWildAndTrainerBattlesAndAsksFirstInPvp() throws Exception {
        String wildDoubles = "battle wild doubles pikachu:normal:poke_ball:25,charizard:normal:poke_ball:36 vs gyarados:normal:poke_ball:20,venusaur:normal:poke_ball:30";
        // With instantWildRun off, the first Run answers only the first Pokémon's request. The
        // second Run forfeits for both.
        assertFalse(play("server start", "join Steve", "config instantWildRun false", wildDoubles, "request", "tick", "press DOWN RIGHT ENTER")
            .contains("forfeit"), "the normal Run answers the first Pokémon's request only");
        assertTrue(play("press DOWN RIGHT ENTER").contains("BattleSelectActionsPacket[forfeit, forfeit]"));
        // With it on, one Run ends the wild battle and closes the screen. The trainer battle below
        // also ends on Run.
        assertTrue(play("config instantWildRun true", wildDoubles, "tick", "request", "tick", "press DOWN RIGHT ENTER")
            .contains("[battle] ended: Steve forfeited"));
        assertNull(client.field_1755);
        assertTrue(play("battle npc pikachu:normal:poke_ball:25 vs gyarados:normal:poke_ball:20", "tick", "request", "tick", "press DOWN ENTER")
            .contains("[battle] ended: Steve forfeited"));
        assertNull(client.field_1755);

        // In PvP, Run first opens a class_410 screen. ESCAPE cancels without forfeiting, and
        // clicking at (130, 146) ends the battle.
        String pvp = play("join Alex", "battle pvp pikachu:normal:poke_ball:25 vs gyarados:normal:poke_ball:20", "tick", "request", "tick",
            "press DOWN ENTER");
        assertInstanceOf(class_410.class, client.field_1755);
        pvp += play("press ESCAPE", "request", "tick", "press DOWN ENTER");
        assertFalse(pvp.contains("forfeit"));
        assertTrue(play("mouse 130 146", "click", "tick").contains("[battle] ended: Steve forfeited"));
        assertNull(client.field_1755);
    }

    @Test
    void noJumpWhileTheBattleScreenIsOpenOrJustClosed() throws Exception {
        // SPACE is held while the screen closes, and the player must not jump until about 250 ms
        // have passed.
        String out = play(WILD, "request", "tick", "press DOWN RIGHT", "key SPACE down", "tick", "tick");
        try {
            assertTrue(out.contains("[battle] ended") && !out.contains("[player] jumps"));
            assertTrue(play("wait 250", "tick").contains("[player] jumps"));
        } finally {
            // Releasing the key in finally keeps it from staying held into later tests.
            play("key SPACE up", "tick");
        }
    }

    @Test
    void controllerModsAreMutedOnlyOnTheBattleScreenWithNavigationOn() throws Exception {
        // Controller mods stay silent while the battle screen is open with navigation on.
        play(WILD, "request", "tick", "controllers", "tick", "tick");
        assertTrue(Controlify.RAN.isEmpty() && MidnightControlsClient.RAN.isEmpty());
        new ScreenProcessor(gui()).onControllerUpdate(new ControllerEntity());
        new VirtualMouseHandler().handleControllerInput(new ControllerEntity());
        assertTrue(Controlify.RAN.isEmpty());

        // With navigation off, their ticks, button handling and virtual mouse run again.
        play("config controllerNavigation false", "tick");
        assertTrue(Controlify.RAN.containsAll(List.of("Controlify.tick", "ScreenProcessor.handleButtons", "VirtualMouseHandler.updateMouse")));
        assertNotNull(MidnightControlsClient.RAN.get(0));
        // Closing the screen with BACK_SPACE also lets them run again.
        play("config controllerNavigation true", "controllers", "press BACK_SPACE", "controllers", "tick");
        assertTrue(Controlify.RAN.contains("Controlify.tick") && MidnightControlsClient.RAN.contains("MidnightControlsClient.onTick"));
    }
}
