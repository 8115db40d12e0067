package name.modid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.List;
import java.util.UUID;

import com.cobblemon.mod.common.api.battles.interpreter.BattleMessage;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.BattleScript;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor;
import com.cobblemon.mod.common.battles.dispatch.WaitDispatch;
import com.cobblemon.mod.common.battles.interpreter.instructions.FaintInstruction;
import com.cobblemon.mod.common.battles.interpreter.instructions.HealInstruction;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokeball.PokeBall;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import name.modid.client.net.TeamBallClientData;
import name.modid.client.net.TeraTypeClientData;
import name.modid.net.payload.FaintRevivePayload;
import name.modid.net.payload.PokemonTeamData;
import name.modid.net.payload.TeamBallPayload;
import name.modid.net.payload.TeraTypeSyncPayload;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Each test runs script text through Main.run against one shared server, and the server is stopped
 * after every test.
 */
class ServerBattleTest {
    /**
     * Steve (p1) brings pikachu and eevee, and Alex brings charmander. The fifth field is the tera
     * type that is later checked for pikachu.
     */
    private static final String PVP = "server start\njoin Steve\njoin Alex\n"
        + "battle pvp pikachu:normal:poke_ball:25:electric,eevee:normal:great_ball:20:normal vs charmander:normal:ultra_ball:18:fire\n";

    @AfterEach
    void stop() throws Exception {
        play("server stop");
    }

    @Test
    void battleSpeedMultiplierShortensWaitDispatches() throws Exception {
        play("server start\njoin Steve op\nupdate false 2.0");
        // Ready time minus now is the wait in milliseconds. With multiplier 2.0 it should be half
        // the wait at 1.0.
        long fast = new WaitDispatch(1f).getReadyTime() - System.currentTimeMillis();
        play("update false 1.0");
        long normal = new WaitDispatch(1f).getReadyTime() - System.currentTimeMillis();
        // The 20 ms tolerance covers the time that passes between the clock reads.
        assertEquals(normal / 2.0, fast, 20);
    }

    @Test
    void battleStartSendsEachPlayerEveryTeamAndTeraTypeButNothingToNpcs() throws Exception {
        play(PVP);
        BattleActor p1 = BattleScript.battle.getActor("p1");
        List<BattlePokemon> team = p1.getPokemonList();
        for (String name : List.of("Steve", "Alex")) {
            List<class_8710> sent = player(name).field_13987.sent;
            // One team payload per side, sent to both players.
            assertEquals(2, count(sent, TeamBallPayload.class));
            assertTrue(sent.contains(new TeamBallPayload(p1.getUuid().toString(), List.of(
                new PokemonTeamData(0, "pikachu", team.get(0).getOriginalPokemon().getForm().toString(), "poke_ball", false),
                new PokemonTeamData(1, "eevee", team.get(1).getOriginalPokemon().getForm().toString(), "great_ball", false)))));
            // One tera payload per Pokémon in the battle: two for p1 plus one for p2.
            assertEquals(3, count(sent, TeraTypeSyncPayload.class));
            assertTrue(sent.contains(new TeraTypeSyncPayload(team.get(0).getUuid().toString(), "electric")));
        }
        // The client (Steve's) stores what it was sent
        assertEquals("eevee", TeamBallClientData.getTeamData(p1.getUuid()).get(1).species());
        assertEquals("electric", TeraTypeClientData.getTeraType(team.get(0).getUuid().toString()));

        // NPC battle: Steve gets two more team payloads (4 in total), and Alex, who is not in it,
        // stays at 2.
        play("battle npc bulbasaur:normal:poke_ball:12:grass vs squirtle:normal:net_ball:14:water");
        assertEquals(4, count(player("Steve").field_13987.sent, TeamBallPayload.class));
        assertEquals(2, count(player("Alex").field_13987.sent, TeamBallPayload.class));
    }

    @Test
    void faintAndReviveMarkTheOriginalIndexAfterASwitch() throws Exception {
        // After the switch, faint and revive must still carry index 0 from the team order sent at
        // battle start.
        play(PVP + "switch player 1\nfaint player 1\nrevive player 1");
        String p1 = BattleScript.battle.getActor("p1").getUuid().toString();
        for (String name : List.of("Steve", "Alex")) {
            List<class_8710> sent = player(name).field_13987.sent;
            assertEquals(List.of(new FaintRevivePayload(p1, 0, true), new FaintRevivePayload(p1, 0, false)),
                sent.stream().filter(FaintRevivePayload.class::isInstance).toList());
        }
        assertFalse(TeamBallClientData.getTeamData(UUID.fromString(p1)).get(0).fainted());
        // Each payload updates the client's stored fainted flag, so fainting again turns it back
        // to true.
        play("faint player 1");
        assertTrue(TeamBallClientData.getTeamData(UUID.fromString(p1)).get(0).fainted());
    }

    @Test
    void unknownPokemonAndPlainHealsSendNothing() throws Exception {
        play(PVP + "faint player 0");
        class_3222 steve = player("Steve");
        // ditto is in no team that was sent, so its faint and its revive heal must send nothing.
        BattlePokemon unknown = pokemon("ditto");
        PokemonBattle battle = new PokemonBattle(new PlayerBattleActor(steve.method_5667(), List.of(unknown)),
            new PokemonBattleActor(pokemon("zubat")));

        new FaintInstruction(battle, new BattleMessage("|faint|p1a: " + unknown.getUuid())).invoke(battle);
        heal(battle, unknown, "|-heal|p1a: %s|15/30|[from] item: revive");
        // A potion heal on a known Pokémon is not a revive and sends nothing either.
        heal(BattleScript.battle, BattleScript.battle.getActor("p1").getPokemonList().get(0), "|-heal|p1a: %s|30/60|[from] item: potion");

        // Only the script's faint was sent
        assertEquals(1, count(steve.field_13987.sent, FaintRevivePayload.class));
    }

    private static BattlePokemon pokemon(String species) {
        return new BattlePokemon(new Pokemon(new Species(species), new FormData("normal"),
            new PokeBall(class_2960.method_60655("cobblemon", "poke_ball")), 10, null));
    }

    private static void heal(PokemonBattle battle, BattlePokemon pokemon, String line) {
        BattleMessage message = new BattleMessage(String.format(line, pokemon.getUuid()));
        new HealInstruction(pokemon.getActor(), message, message).invoke(battle);
    }

    private static void play(String script) throws Exception {
        Main.run(new BufferedReader(new StringReader(script)));
    }

    private static class_3222 player(String name) {
        return Main.server.method_3760().byName(name);
    }

    private static long count(List<class_8710> sent, Class<?> type) {
        return sent.stream().filter(type::isInstance).count();
    }
}
