// Host-side script actions of the stand-in game's main for Cobblemon battles: start a battle between the first
// joined player and a wild Pokémon, an NPC or the second joined player, then switch, faint, revive and wait in it.
package com.cobblemon.mod.common.battles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.cobblemon.mod.common.api.battles.interpreter.BattleMessage;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.types.tera.TeraType;
import com.cobblemon.mod.common.battles.actor.NPCBattleActor;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor;
import com.cobblemon.mod.common.battles.dispatch.WaitDispatch;
import com.cobblemon.mod.common.battles.interpreter.instructions.FaintInstruction;
import com.cobblemon.mod.common.battles.interpreter.instructions.HealInstruction;
import com.cobblemon.mod.common.battles.interpreter.instructions.InitializeInstruction;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.pokeball.PokeBall;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.client.main.Main;

public final class BattleScript {
    /** The battle the script plays in, once started. */
    public static PokemonBattle battle;

    private BattleScript() {
    }

    public static void register(Map<String, Main.Action> actions) {
        // battle wild|npc|pvp TEAM vs TEAM, each team a comma list of species:form:ball:level[:tera]
        actions.put("battle", args -> start(args[0], args[1], args[3]));
        // switch|faint|revive player|opponent SLOT: the Pokémon at that slot of the side's current order
        actions.put("switch", args -> {
            BattleActor actor = side(args[0]);
            Collections.swap(actor.getPokemonList(), 0, Integer.parseInt(args[1]));
            System.out.println(actor.getShowdownId() + " order: " + names(actor.getPokemonList()));
        });
        actions.put("faint", args -> {
            BattlePokemon pokemon = pokemon(args[0], args[1]);
            new FaintInstruction(battle, new BattleMessage("|faint|" + pnx(pokemon))).invoke(battle);
            System.out.println(describe(pokemon));
        });
        actions.put("revive", args -> {
            BattlePokemon pokemon = pokemon(args[0], args[1]);
            int max = pokemon.getOriginalPokemon().getMaxHealth();
            BattleMessage publicMessage = new BattleMessage("|-heal|" + pnx(pokemon) + "|50/100|[from] item: revive");
            BattleMessage privateMessage = new BattleMessage("|-heal|" + pnx(pokemon) + "|" + max / 2 + "/" + max + "|[from] item: revive");
            new HealInstruction(pokemon.getActor(), publicMessage, privateMessage).invoke(battle);
            System.out.println(describe(pokemon));
        });
        // dispatch SECONDS: a WaitDispatch of that delay, waited out
        actions.put("dispatch", args -> {
            long made = System.currentTimeMillis();
            WaitDispatch dispatch = new WaitDispatch(Float.parseFloat(args[0]));
            while (!dispatch.canProceed()) {
                Thread.sleep(5);
            }
            System.out.printf("wait %s s: ready after %.2f s%n", args[0], (System.currentTimeMillis() - made) / 1000.0);
        });
    }

    static void start(String kind, String playerTeam, String opponentTeam) {
        List<class_3222> players = Main.server.method_3760().method_14571();
        BattleActor player = new PlayerBattleActor(players.get(0).method_5667(), team(playerTeam));
        BattleActor opponent = switch (kind) {
            case "wild" -> new PokemonBattleActor(team(opponentTeam).get(0));
            case "npc" -> new NPCBattleActor(UUID.randomUUID(), team(opponentTeam));
            case "pvp" -> new PlayerBattleActor(players.get(1).method_5667(), team(opponentTeam));
            default -> throw new IllegalArgumentException("battle wild|npc|pvp, not " + kind);
        };
        battle = new PokemonBattle(player, opponent);
        for (BattleActor actor : battle.getActors()) {
            System.out.println(actor.getShowdownId() + " " + actor.getClass().getSimpleName() + " " + actor.getUuid());
            for (BattlePokemon pokemon : actor.getPokemonList()) {
                System.out.println("  " + describe(pokemon));
            }
        }
        new InitializeInstruction(new BattleMessage("|start")).invoke(battle);
        System.out.println("battle started: " + battle.getStarted());
    }

    static List<BattlePokemon> team(String list) {
        List<BattlePokemon> team = new ArrayList<>();
        for (String entry : list.split(",")) {
            String[] fields = entry.split(":");
            PokeBall ball = new PokeBall(class_2960.method_60655("cobblemon", fields[2]));
            TeraType tera = fields.length > 4 ? new TeraType(fields[4]) : null;
            Species species = new Species(fields[0]);
            FormData form = species.getForms().stream().filter(known -> known.getName().equalsIgnoreCase(fields[1])).findFirst().orElse(new FormData(fields[1]));
            team.add(new BattlePokemon(new Pokemon(species, form, ball, Integer.parseInt(fields[3]), tera)));
        }
        return team;
    }

    static BattleActor side(String side) {
        return battle.getActor(side.equals("player") ? "p1" : "p2");
    }

    static BattlePokemon pokemon(String side, String slot) {
        return side(side).getPokemonList().get(Integer.parseInt(slot));
    }

    static String pnx(BattlePokemon pokemon) {
        return pokemon.getActor().getShowdownId() + "a: " + pokemon.getUuid();
    }

    static String describe(BattlePokemon pokemon) {
        Pokemon p = pokemon.getOriginalPokemon();
        return p.getSpecies() + " " + pokemon.getUuid() + " hp " + pokemon.getHealth() + "/" + p.getMaxHealth();
    }

    static List<String> names(List<BattlePokemon> team) {
        return team.stream().map(pokemon -> pokemon.getOriginalPokemon().getSpecies().toString()).toList();
    }
}
