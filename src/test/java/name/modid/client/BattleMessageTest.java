package name.modid.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.List;
import java.util.Map;

import com.cobblemon.mod.common.client.CobblemonClient;

import name.modid.client.battlelog.BattleLogEntry;
import name.modid.client.battlelog.BattleLogManager;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Each test drives the game through script lines and reads shared state through static calls, so
 * leave() must tear down the battle and server before the next test.
 */
class BattleMessageTest {
    private final class_310 client = class_310.method_1551();

    private static void play(String... lines) throws Exception {
        Main.run(new BufferedReader(new StringReader(String.join("\n", lines))));
    }

    /** A wild battle of Steve's Charizard against Pikachu, seen by the client. */
    private static void battle() throws Exception {
        play("server start", "join Steve op", "battle wild Charizard:normal:poke_ball:30 vs Pikachu:normal:poke_ball:20", "tick");
    }

    /**
     * Keeps only the text draws of the current frame, dropping textures and fills.
     */
    private List<class_332.Drawn> texts() {
        return client.frame().drawn.stream().filter(d -> d.kind().equals("text")).toList();
    }

    /**
     * When a string is drawn more than once the last draw wins. A string never drawn fails the
     * test through orElseThrow.
     */
    private int colourOf(String text) {
        return texts().stream().filter(d -> d.text().equals(text)).reduce((first, last) -> last).orElseThrow().color();
    }

    @AfterEach
    void leave() throws Exception {
        // Closes any open screen first, so a log left open does not carry into the next test.
        client.method_1507(null);
        // "end" is sent only while a battle is live, and before "server stop".
        if (CobblemonClient.INSTANCE.getBattle() != null) {
            play("end", "tick");
        }
        if (Main.server != null) {
            play("server stop");
        }
    }

    @Test
    void battleMessagesBecomeColouredLogEntriesByTurnShownInTheLog() throws Exception {
        battle();
        // Five messages give four entries. The turn message adds no entry of its own but stamps
        // turn 3 on the entries after it.
        play("message cobblemon.battle.turn 3",
            "message cobblemon.battle.used_move Steve/Charizard @cobblemon.move.flamethrower",
            "message cobblemon.battle.superEffective",
            "message cobblemon.battle.crit",
            "message cobblemon.battle.fainted Pikachu");
        List<BattleLogEntry> entries = BattleLogManager.getEntries();
        assertEquals(4, entries.size());
        assertEquals(BattleLogEntry.EntryType.MOVE, entries.get(0).getType());
        assertEquals(BattleLogEntry.EntryType.HP, entries.get(3).getType());
        assertTrue(entries.stream().allMatch(e -> e.getTurn() == 3));

        // Colours are checked only after the log screen opened by B has drawn a frame.
        play("key B", "tick");
        assertEquals(0xFF55FF55, colourOf("Steve"));
        assertEquals(0xFFFF8800, colourOf("Flamethrower"));
        assertEquals(0xFF55FF55, colourOf("It's super effective!"));
        assertEquals(0xFFFFAA00, colourOf("A critical hit!"));
        assertEquals(0xFFFF5555, colourOf("Pikachu"));
        assertTrue(texts().stream().anyMatch(d -> d.text().equals("Turn 3")));
    }

    @Test
    void messagesSetTheBattleStateAndANewBattleStartsClean() throws Exception {
        battle();
        play("message cobblemon.battle.weather.raindance.start",
            "message cobblemon.battle.sidestart.spikes @cobblemon.battle.side_subject.opponent",
            "message cobblemon.battle.sidestart.stealthrock @cobblemon.battle.side_subject.ally",
            "message cobblemon.battle.boost.sharp Steve/Charizard @cobblemon.stat.attack.name",
            "message cobblemon.battle.unboost.slight Pikachu @cobblemon.stat.defence.name",
            "message cobblemon.battle.terastallize Pikachu Electric");
        // Rain starts with 5 turns.
        assertEquals("Rain", BattleMessageSubscriber.getCurrentWeather());
        assertEquals(5, BattleMessageSubscriber.getWeatherTurns());
        // The ally subject is stored under "player". Lookups by Pokémon name ignore case, as
        // "CHARIZARD" and "pikachu" show.
        assertEquals(Map.of("Spikes", 1), BattleMessageSubscriber.getHazardsForSide("opponent"));
        assertEquals(Map.of("Stealth Rock", 1), BattleMessageSubscriber.getHazardsForSide("player"));
        // A sharp boost counts +2 and a slight unboost −1.
        assertEquals(Map.of("atk", 2), BattleMessageSubscriber.getStatStagesForPokemon("player", "CHARIZARD"));
        assertEquals(-1, BattleMessageSubscriber.getStatStage("opponent", "pikachu", "defence"));
        assertTrue(BattleMessageSubscriber.isTerastallized("opponent", "Pikachu"));
        assertEquals("Electric", BattleMessageSubscriber.getTeraType("pikachu"));

        play("message cobblemon.battle.weather.raindance.end");
        assertEquals("", BattleMessageSubscriber.getCurrentWeather());

        // Ending one battle and starting another must wipe hazards, stages, tera state and log
        // entries.
        play("end", "tick", "battle wild Charizard:normal:poke_ball:30 vs Pikachu:normal:poke_ball:20", "tick");
        assertTrue(BattleMessageSubscriber.getHazardsForSide("opponent").isEmpty());
        assertTrue(BattleMessageSubscriber.getAllStatStages().isEmpty());
        assertFalse(BattleMessageSubscriber.isTerastallized("pikachu"));
        assertTrue(BattleLogManager.getEntries().isEmpty());
    }

    @Test
    void messagesBeforeTheFirstTickOfABattleAreKept() throws Exception {
        // Messages sent between "battle" and its first tick must not be dropped.
        play("server start", "join Steve op", "battle wild Charizard:normal:poke_ball:30 vs Pikachu:normal:poke_ball:20",
            "message cobblemon.battle.switch.self Charizard",
            "message cobblemon.battle.sidestart.stealthrock @cobblemon.battle.side_subject.opponent", "tick");
        assertEquals(2, BattleLogManager.getEntries().size());
        assertEquals(Map.of("Stealth Rock", 1), BattleMessageSubscriber.getHazardsForSide("opponent"));
    }

    @Test
    void experienceGainedInBattleShowsOnTheActionBar() throws Exception {
        battle();
        // Two gains are queued and shown one after the other, numbered (n/2). The 5000 XP lifts
        // Charizard from level 30 to 31 and is printed with a grouping comma.
        play("xp 0 500", "xp 0 5000");
        // The waits are real time. After 0.6 s the first gain is the last shown line, and after
        // another 2.1 s the second is.
        Thread.sleep(600);
        play("tick");
        assertEquals("[action bar] (1/2) ★ Charizard +500 XP", client.field_1724.shown.get(client.field_1724.shown.size() - 1));
        Thread.sleep(2100);
        play("tick");
        assertEquals("[action bar] (2/2) ★ Charizard +5,000 XP → Lv.31!", client.field_1724.shown.get(client.field_1724.shown.size() - 1));
    }

    @Test
    void aMegaEvolutionTransformAnswersIsMegaEvolvedAndMegaTypes() throws Exception {
        battle();
        // mega-x gives Charizard Fire and Dragon and marks only the player's side.
        play("transform player mega-x");
        assertTrue(BattleMessageSubscriber.isMegaEvolved("player", "charizard"));
        assertFalse(BattleMessageSubscriber.isMegaEvolved("opponent", "pikachu"));
        assertEquals(List.of("Fire", "Dragon"), BattleMessageSubscriber.getMegaTypes("Charizard"));
    }

    @Test
    void anAbilityMessageQueuesAnAbilityPopup() throws Exception {
        battle();
        play("message cobblemon.battle.ability.generic Pikachu Intimidate");
        List<String> drawn = texts().stream().map(class_332.Drawn::text).toList();
        assertTrue(drawn.contains("⚡ ABILITY ⚡"));
        assertTrue(drawn.contains("Pikachu's Intimidate"));
    }

    @Test
    void stateRulesNamesSidesLimitsAndCountdowns() throws Exception {
        battle();
        // Four Spikes stop at 3 layers. Two severe boosts and a slight one stop speed at +6. Focus
        // Energy sets a crit stage of 2.
        play("message cobblemon.battle.sidestart.spikes @cobblemon.battle.side_subject.opponent",
            "message cobblemon.battle.sidestart.spikes @cobblemon.battle.side_subject.opponent",
            "message cobblemon.battle.sidestart.spikes @cobblemon.battle.side_subject.opponent",
            "message cobblemon.battle.sidestart.spikes @cobblemon.battle.side_subject.opponent",
            "message cobblemon.battle.boost.severe Steve/Charizard @cobblemon.stat.speed.name",
            "message cobblemon.battle.boost.severe Steve/Charizard @cobblemon.stat.speed.name",
            "message cobblemon.battle.boost.slight Steve/Charizard @cobblemon.stat.speed.name",
            "message cobblemon.battle.sidestart.reflect @cobblemon.battle.side_subject.ally",
            "message cobblemon.battle.singleturn.roost Steve/Charizard",
            "message cobblemon.battle.start.focusenergy Steve/Charizard");
        // layers and stages are capped; the owner's name is unwrapped; the side comes from the owner
        assertEquals(Map.of("Spikes", 3), BattleMessageSubscriber.getHazardsForSide("opponent"));
        assertEquals(6, BattleMessageSubscriber.getStatStage("player", "Steve's Charizard", "speed"));
        assertEquals(2, BattleMessageSubscriber.getStatStagesForPokemon("player", "charizard").get("Crit"));
        // The all-stages map is keyed by lower-case side and name, as in "player_charizard".
        assertTrue(BattleMessageSubscriber.getAllStatStages().containsKey("player_charizard"));
        assertTrue(BattleMessageSubscriber.isRoosted("charizard"));

        // a turn counts screens down and ends Roost
        play("message cobblemon.battle.turn 2");
        // Reflect starts at 5, and the turn message takes it to 4.
        assertEquals(Map.of("Reflect", 4), BattleMessageSubscriber.getScreensForSide("player"));
        assertFalse(BattleMessageSubscriber.isRoosted("charizard"));

        // the player's used move spends tracked PP; the opponent's does not
        BattleMessageSubscriber.initializeMovePP("Charizard", "Flamethrower", 15, 15);
        play("message cobblemon.battle.used_move Steve/Charizard @cobblemon.move.flamethrower",
            "message cobblemon.battle.used_move Pikachu @cobblemon.move.flamethrower");
        assertEquals(14, BattleMessageSubscriber.getMovePP("charizard", "flamethrower")[0]);
        assertNull(BattleMessageSubscriber.getMovePP("Pikachu", "Flamethrower"));

        // a switch-out clears stat stages
        play("message cobblemon.battle.fainted Steve/Charizard");
        assertTrue(BattleMessageSubscriber.getStatStagesForPokemon("player", "charizard").isEmpty());
    }
}
