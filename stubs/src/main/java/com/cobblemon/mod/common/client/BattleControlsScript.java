// Host-side script actions of the stand-in game's main for the battle screen: battles in singles or doubles with
// the client's battle known to the server's battle registry, moves taught, the turn's request that opens the battle
// screen (as Cobblemon's client does), keys pressed between frames, and the controller mods' ticks (Controlify,
// MidnightControls) run each client tick and printed on demand.
package com.cobblemon.mod.common.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.BattleScript;
import com.cobblemon.mod.common.battles.BattleType;
import com.cobblemon.mod.common.battles.InBattleMove;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattleActor;
import com.cobblemon.mod.common.client.battle.SingleActionRequest;
import com.cobblemon.mod.common.client.gui.battle.BattleGUI;
import com.cobblemon.mod.common.pokemon.Pokemon;

import dev.isxander.controlify.Controlify;
import eu.midnightdust.midnightcontrols.client.MidnightControlsClient;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;
import net.minecraft.client.main.Main;
import net.minecraft.client.main.XInput;

public final class BattleControlsScript {
    private BattleControlsScript() {
    }

    public static void register(Map<String, Main.Action> actions) {
        if (!actions.containsKey("transform")) {
            ClientBattleScript.register(actions);
        }
        // battle wild|npc|pvp [singles|doubles] TEAM vs TEAM: in doubles each actor's first two Pokémon are out
        Main.Action battle = actions.get("battle");
        actions.put("battle", args -> {
            boolean doubles = args[1].equals("doubles");
            if (args[1].equals("singles") || doubles) {
                args = new String[] {args[0], args[2], args[3], args[4]};
            }
            battle.run(args);
            ClientBattle clientBattle = CobblemonClient.INSTANCE.getBattle();
            if (doubles) {
                clientBattle = new ClientBattle(clientBattle.getBattleId(), clientBattle.getSide1(), clientBattle.getSide2(), new BattleFormat(BattleType.DOUBLES));
                for (ClientBattleActor actor : List.of(clientBattle.getSide1().getActors().get(0), clientBattle.getSide2().getActors().get(0))) {
                    List<BattlePokemon> team = BattleScript.battle.getActor(actor.getShowdownId()).getPokemonList();
                    if (team.size() > 1) {
                        actor.getActivePokemon().add(new ActiveClientBattlePokemon(actor, ClientBattleScript.clientPokemon(team.get(1))));
                    }
                }
                CobblemonClient.INSTANCE.setBattle(clientBattle);
                System.out.println("client battle: doubles");
            }
            BattleRegistry.register(clientBattle.getBattleId(), BattleScript.battle);
        });
        // moves player|opponent SLOT MOVE,MOVE...: the Pokémon at that slot knows these moves, PP full
        actions.put("moves", args -> {
            Pokemon pokemon = BattleScript.battle.getActor(args[0].equals("player") ? "p1" : "p2").getPokemonList().get(Integer.parseInt(args[1])).getOriginalPokemon();
            pokemon.getMoveSet().getMoves().clear();
            for (String name : args[2].split(",")) {
                pokemon.getMoveSet().add(new Move(Moves.INSTANCE.getByName(name), Moves.INSTANCE.getByName(name).getPp()));
            }
            System.out.println(pokemon.getSpecies().getName() + " moves: " + pokemon.getMoveSet().getMoves().stream().map(m -> m.getName() + " " + m.getCurrentPp() + "/" + m.getMaxPp()).toList());
        });
        // request [GIMMICK,...]: the battle asks the client for this turn's actions (one request per active Pokémon,
        // a fainted one must switch); the battle screen opens unless the battle is minimised
        actions.put("request", args -> {
            ClientBattle clientBattle = CobblemonClient.INSTANCE.getBattle();
            BattleActor actor = BattleScript.battle.getActor("p1");
            List<Pokemon> side = actor.getPokemonList().stream().map(BattlePokemon::getOriginalPokemon).toList();
            List<String> gimmicks = args.length > 0 ? Arrays.asList(args[0].split(",")) : List.of();
            clientBattle.getPendingActionRequests().clear();
            List<ActiveClientBattlePokemon> active = clientBattle.getSide1().getActors().get(0).getActivePokemon();
            for (int slot = 0; slot < active.size(); slot++) {
                Pokemon pokemon = side.get(slot);
                List<InBattleMove> moves = new ArrayList<>();
                for (Move move : pokemon.getMoveSet().getMoves()) {
                    moves.add(new InBattleMove(move.getName(), move.getCurrentPp(), move.getMaxPp()));
                }
                List<Pokemon> order = new ArrayList<>(side);
                order.add(0, order.remove(slot));
                clientBattle.getPendingActionRequests().add(new SingleActionRequest(active.get(slot), pokemon.getCurrentHealth() <= 0, moves, gimmicks, order));
                System.out.println("request for p1" + (char) ('a' + slot) + ": moves " + moves.stream().map(m -> m.getId() + " " + m.getPp() + "/" + m.getMaxpp()).toList()
                    + (gimmicks.isEmpty() ? "" : ", gimmicks " + gimmicks) + (pokemon.getCurrentHealth() <= 0 ? ", must switch" : ""));
            }
            if (!clientBattle.getMinimised()) {
                class_310.method_1551().method_1507(new BattleGUI());
            }
        });
        // press KEY...: each key held down for one client tick, then released and seen at a tick 160 ms later (the
        // battle menus take one input per 150 ms), and a frame drawn (the game draws between ticks)
        actions.put("press", args -> {
            class_310 client = class_310.method_1551();
            for (String key : args) {
                XInput.key(key, true);
                client.tick();
                XInput.key(key, false);
                Thread.sleep(160);
                client.tick();
                client.frame();
            }
            System.out.println("screen: " + (client.field_1755 == null ? "none" : client.field_1755.getClass().getSimpleName())
                + (client.field_1755 instanceof BattleGUI gui && gui.getCurrentActionSelection() != null ? " " + gui.getCurrentActionSelection().getClass().getSimpleName() : ""));
        });
        // controllers: what the controller mods ran since the last time, in order (repeats counted)
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            Controlify.instance().tick(client);
            MidnightControlsClient.onTick(client);
        });
        actions.put("controllers", args -> {
            System.out.println("controlify: " + summary(Controlify.RAN));
            System.out.println("midnightcontrols: " + summary(MidnightControlsClient.RAN));
        });
    }

    /** The distinct calls in order, each with its count; the list is emptied. */
    private static String summary(List<String> ran) {
        Map<String, Integer> counts = new java.util.LinkedHashMap<>();
        for (String call : ran) {
            counts.merge(call, 1, Integer::sum);
        }
        ran.clear();
        return counts.isEmpty() ? "nothing ran" : counts.toString();
    }
}
