package name.modid.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Every test starts a server and a battle, so leave() resets the changed configs and ends and
 * stops them unconditionally.
 */
class TooltipNameplateTest {
    private final class_310 client = class_310.method_1551();

    private static void play(String... lines) throws Exception {
        Main.run(new BufferedReader(new StringReader(String.join("\n", lines))));
    }

    private List<String> frame() {
        return client.frame().drawn.stream().map(class_332.Drawn::toString).toList();
    }

    private static boolean has(List<String> drawn, String part) {
        return drawn.stream().anyMatch(d -> d.contains(part));
    }

    private List<String> texts() {
        return client.frame().drawn.stream().filter(d -> d.kind().equals("text")).map(class_332.Drawn::text).toList();
    }

    @AfterEach
    void leave() throws Exception {
        client.method_1507(null);
        play("config nameplateStyle 0", "config battleNameplateOpacity 1.0", "config battleNameplateBrightness 1.0",
            "config hideBattleTiles false", "config vanillaStyleMoveTooltips false", "end", "tick", "server stop");
    }

    @Test
    void hoveredOrKeyboardChosenMoveTileShowsTheMoveTooltip() throws Exception {
        // The click selects the move tile, and the frame then shows its tooltip.
        play("server start", "join Steve op", "battle wild pikachu:normal:poke_ball:25 vs gyarados:normal:poke_ball:30",
            "moves player 0 thunderbolt,thunder,growl,surf", "request", "tick", "mouse 50 165", "click", "frame");
        List<String> lines = texts();
        // Thunderbolt's 90 power with STAB gives 90×1.5 = 135. It is x4 against water/flying
        // Gyarados.
        assertTrue(lines.containsAll(List.of("Thunderbolt", "Electric", "Special", "⚔ Power: 90 → 135 (STAB)", "◎ Accuracy: 100%",
            "★ Crit Chance: 4.17%", "♦ PP: 15/15", "✦ Effect: 10%", " Paralyze", "Extremely Effective ×4")), lines::toString);
        // A type change to Water alone drops it to x2, and tera Fire drops it to x1.
        play("message cobblemon.battle.start.typechange gyarados Water");
        assertTrue(texts().contains("Super Effective ×2"));
        play("message cobblemon.battle.terastallize gyarados Fire");
        assertTrue(texts().contains("Normal Effectiveness ×1"));
        // the keyboard moves the selection to Thunder while the mouse is away: the tooltip sits at the left edge
        play("message cobblemon.battle.unboost.slight Steve/Pikachu @cobblemon.stat.accuracy.name", "mouse 300 100", "press RIGHT");
        List<class_332.Drawn> drawn = client.frame().drawn;
        // One accuracy stage down turns 70% × 0.75 = 52.5 into 52%.
        assertTrue(drawn.stream().anyMatch(d -> d.text() != null && d.text().equals("◎ Accuracy: 70% → 52%") && d.x() < 60), drawn::toString);
        play("config vanillaStyleMoveTooltips true");
        drawn = client.frame().drawn;
        // The vanilla style draws a texture behind plain lines without the leading symbols.
        assertTrue(drawn.stream().anyMatch(d -> d.kind().equals("texture") && d.text().contains("move_tooltip.png")));
        assertTrue(drawn.stream().anyMatch(d -> "Accuracy: 70% → 52%".equals(d.text())));
    }

    @Test
    void eachBattlingPokemonGetsANameplateInTheChosenStyleAndNoneAfterTheBattle() throws Exception {
        play("server start", "join Steve op", "battle wild pikachu:normal:poke_ball:25 vs gyarados:normal:poke_ball:30", "tick",
            "client-pokemon opponent hp 14", "client-pokemon opponent status par", "client-pokemon player gender female",
            "config hideBattleTiles true");
        List<String> drawn = frame();
        // classic: Cobblemon's plates (the opponent's flipped), the portrait, name, gender, level, HP, status, types, speed
        assertTrue(has(drawn, "cobblemon:textures/gui/battle/battle_info_base.png"), drawn::toString);
        assertTrue(has(drawn, "battle_info_base_flipped.png"));
        assertTrue(has(drawn, "\"Pikachu\"") && has(drawn, "#FFEE99AC \"♀\"") && has(drawn, "\"Lv.25\""));
        assertTrue(has(drawn, "\"Gyarados\"") && has(drawn, "\"Lv.30\"") && has(drawn, "\"PAR\""));
        assertTrue(has(drawn, "\"Spd: 45-80\""));
        // Three type icons are drawn: one for Pikachu and two for Gyarados.
        assertEquals(3, drawn.stream().filter(d -> d.contains("textures/gui/types.png")).count(), drawn::toString);
        assertEquals(2, drawn.stream().filter(d -> d.startsWith("entity") && !d.endsWith("(shadow)")).count());
        // HP from the battle: full and green for Pikachu, a fifth and red for Gyarados (14 of 70)
        assertTrue(has(drawn, "#FF64DC64") && has(drawn, "#FFE64646"));

        play("message cobblemon.battle.terastallize gyarados Fire", "transform player mega",
            "config nameplateStyle 1", "config battleNameplateOpacity 0.5", "config battleNameplateBrightness 0.8");
        drawn = frame();
        assertTrue(has(drawn, "types.png uv 0.056,0.000-0.111,1.000") && !has(drawn, "types.png uv 0.111"), "Gyarados shows its tera type only");
        assertTrue(has(drawn, "mega_icon.png"));
        // Opacity 0.5 gives alpha 0x80, and brightness 0.8 gives channels 0xCC (0.8×255 = 204).
        assertTrue(has(drawn, "battle_info_base_alternative.png uv 0.000,0.000-1.000,1.000 #80CCCCCC"), drawn::toString);
        // Style 1 draws no portrait entities.
        assertTrue(drawn.stream().noneMatch(d -> d.startsWith("entity") && !d.endsWith("(shadow)")));
        play("config nameplateStyle 2");
        assertTrue(has(frame(), "battle_info_healthbar_flipped.png"));

        play("end");
        // After the battle only entity draws remain.
        assertTrue(frame().stream().allMatch(d -> d.startsWith("entity")));
    }

    @Test
    void tooltipRulesForAccuracyCritAndEffectiveness() throws Exception {
        play("server start", "join Steve op", "battle wild butterfree:normal:poke_ball:25 vs gyarados:normal:poke_ball:30", "tick",
            "moves player 0 thunder,growl", "request", "tick", "mouse 50 165", "click", "mouse 50 165", "frame");
        List<String> lines = texts();
        // Butterfree's Thunder has no STAB and stays at 110 power. 70% × 1.3 = 91%.
        assertTrue(lines.containsAll(List.of("⚔ Power: 110", "◎ Accuracy: 70% → 91%", "Extremely Effective ×4")), "Compound Eyes x1.3, no STAB: " + lines);
        // Sun drops Thunder to 50%, Scope Lens raises crit to 12.5%, and a Ground type makes the
        // target immune.
        play("message cobblemon.battle.weather.sunnyday.start", "message cobblemon.battle.item.scopelens Steve/Butterfree",
            "message cobblemon.battle.start.typechange gyarados Ground");
        lines = texts();
        assertTrue(lines.containsAll(List.of("◎ Accuracy: 70% → 50%", "★ Crit Chance: 12.5%", "Immune ×0")), lines::toString);
        play("mouse 150 165");
        lines = texts();
        assertTrue(lines.contains("◎ Accuracy: 100%") && lines.stream().noneMatch(l -> l.contains("Power") || l.contains("Crit") || l.contains("×")),
            "a status move: no power, crit or effectiveness: " + lines);
    }

    @Test
    void nameplateRulesForHpRatioSpeedAndDistance() throws Exception {
        // An hp of 0.5 is at most 1, so it is read as a ratio.
        play("server start", "join Steve op", "battle wild pikachu:normal:poke_ball:25 vs gyarados:normal:poke_ball:30", "tick",
            "config hideBattleTiles true", "client-pokemon opponent hp 0.5",
            "message cobblemon.battle.boost.sharp Steve/pikachu @cobblemon.stat.speed.name",
            "message cobblemon.battle.sidestart.tailwind @cobblemon.battle.side_subject.ally");
        List<String> drawn = frame();
        assertTrue(has(drawn, "fill 265,120 24x2 #FFFFC832"), "an opponent's HP up to 1 is a ratio: half the bar: " + drawn);
        assertTrue(has(drawn, "#FF55FF55 \"Spd: 180-320\""), "+2 and tailwind: x4, green");
        play("player-at 0 0 -70");
        assertTrue(frame().stream().noneMatch(d -> d.contains("battle_info_base")), "beyond 64 blocks");
    }
}
