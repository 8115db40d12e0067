// Host-side script actions of the stand-in game's main for the client's side of a battle: the client battle made
// when a battle starts (as Cobblemon's BattleInitializePacket does), battle messages, experience updates, transform
// packets and the battle's end, each handed to Cobblemon's client handlers as the network would.
package com.cobblemon.mod.common.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.BattleFormat;
import com.cobblemon.mod.common.battles.BattleScript;
import com.cobblemon.mod.common.battles.actor.NPCBattleActor;
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattleActor;
import com.cobblemon.mod.common.client.battle.ClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattleSide;
import com.cobblemon.mod.common.client.net.battle.BattleMessageHandler;
import com.cobblemon.mod.common.client.net.battle.BattleTransformPokemonHandler;
import com.cobblemon.mod.common.net.messages.client.battle.BattleInitializePacket;
import com.cobblemon.mod.common.net.messages.client.battle.BattleMessagePacket;
import com.cobblemon.mod.common.net.messages.client.battle.BattleTransformPokemonPacket;
import com.cobblemon.mod.common.net.messages.client.pokemon.update.ExperienceUpdatePacket;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.client.main.Main;

public final class ClientBattleScript {
    private ClientBattleScript() {
    }

    public static void register(Map<String, Main.Action> actions) {
        // battle ...: the server battle starts, then the client gets its view of it
        Main.Action serverBattle = actions.get("battle");
        actions.put("battle", args -> {
            serverBattle.run(args);
            CobblemonClient.INSTANCE.setBattle(clientBattle());
            System.out.println("client battle: " + describe(CobblemonClient.INSTANCE.getBattle()));
        });
        // switch ...: the client's active slot follows the server's switch
        Main.Action serverSwitch = actions.get("switch");
        actions.put("switch", args -> {
            serverSwitch.run(args);
            BattleActor actor = BattleScript.battle.getActor(args[0].equals("player") ? "p1" : "p2");
            ActiveClientBattlePokemon active = CobblemonClient.INSTANCE.getBattle().getPokemonFromPNX(actor.getShowdownId() + "a");
            active.setBattlePokemon(clientPokemon(actor.getPokemonList().get(0)));
        });
        // message KEY ARGS...: one battle message to the client
        actions.put("message", args -> {
            Object[] messageArgs = new Object[args.length - 1];
            for (int i = 1; i < args.length; i++) {
                messageArgs[i - 1] = argument(args[i]);
            }
            class_2561 message = class_2561.method_43469(args[0], messageArgs);
            BattleMessageHandler.INSTANCE.handle(new BattleMessagePacket(List.of(message)), class_310.method_1551());
            System.out.println("message: " + message.getString());
        });
        // xp SLOT AMOUNT: the player's Pokémon at that slot gains experience
        actions.put("xp", args -> {
            Pokemon pokemon = BattleScript.battle.getActor("p1").getPokemonList().get(Integer.parseInt(args[0])).getOriginalPokemon();
            int level = pokemon.getLevel();
            new ExperienceUpdatePacket(() -> pokemon, pokemon.getExperience() + Integer.parseInt(args[1])).applyToPokemon();
            System.out.println(pokemon.getSpecies().getName() + " experience " + pokemon.getExperience() + ", level " + level + " -> " + pokemon.getLevel());
        });
        // transform player|opponent ASPECT: the side's active Pokémon changes form (e.g. aspect mega, mega-x)
        actions.put("transform", args -> {
            boolean ally = args[0].equals("player");
            String pnx = (ally ? "p1" : "p2") + "a";
            ClientBattlePokemon pokemon = CobblemonClient.INSTANCE.getBattle().getPokemonFromPNX(pnx).getBattlePokemon();
            BattleInitializePacket.ActiveBattlePokemonDTO updated = new BattleInitializePacket.ActiveBattlePokemonDTO(
                pokemon.getUuid(), pokemon.getDisplayName(), Set.of(args[1]), pokemon.getHpValue(), pokemon.getMaxHp());
            BattleTransformPokemonHandler.INSTANCE.handle(new BattleTransformPokemonPacket(pnx, updated, ally), class_310.method_1551());
            System.out.println(pnx + " " + pokemon.getDisplayName().getString() + " aspects " + pokemon.getAspects());
        });
        // end: the battle ends and the client leaves it
        actions.put("end", args -> {
            CobblemonClient.INSTANCE.setBattle(null);
            System.out.println("battle ended");
        });
    }

    /**
     * A message argument: a number; @KEY, a translatable component (a stat, a move, a side subject); OWNER/NAME, a
     * Pokémon with its owner (cobblemon.battle.owned_pokemon); otherwise a text component ('_' stands for a space).
     */
    static Object argument(String word) {
        if (word.matches("-?\\d+")) {
            return Integer.parseInt(word);
        }
        if (word.startsWith("@")) {
            return class_2561.method_43471(word.substring(1));
        }
        String[] owned = word.split("/");
        if (owned.length == 2) {
            return class_2561.method_43469("cobblemon.battle.owned_pokemon", class_2561.method_43470(owned[0]), class_2561.method_43470(owned[1].replace('_', ' ')));
        }
        return class_2561.method_43470(word.replace('_', ' '));
    }

    static ClientBattle clientBattle() {
        List<ClientBattleSide> sides = new ArrayList<>();
        for (String id : List.of("p1", "p2")) {
            BattleActor actor = BattleScript.battle.getActor(id);
            ActorType type = actor instanceof PokemonBattleActor ? ActorType.WILD : actor instanceof NPCBattleActor ? ActorType.NPC : ActorType.PLAYER;
            class_3222 player = type == ActorType.PLAYER ? Main.server.method_3760().method_14602(actor.getUuid()) : null;
            String name = player != null ? player.method_5477().getString() : type == ActorType.NPC ? "Trainer" : actor.getPokemonList().get(0).getOriginalPokemon().getSpecies().getName();
            ClientBattleActor clientActor = new ClientBattleActor(id, class_2561.method_43470(name), actor.getUuid(), type);
            clientActor.getActivePokemon().add(new ActiveClientBattlePokemon(clientActor, clientPokemon(actor.getPokemonList().get(0))));
            sides.add(new ClientBattleSide(List.of(clientActor)));
        }
        return new ClientBattle(UUID.randomUUID(), sides.get(0), sides.get(1), BattleFormat.GEN_9_SINGLES);
    }

    static ClientBattlePokemon clientPokemon(BattlePokemon battlePokemon) {
        Pokemon pokemon = battlePokemon.getOriginalPokemon();
        return new ClientBattlePokemon(pokemon.getUuid(), class_2561.method_43470(pokemon.getSpecies().getName()), pokemon.getSpecies(),
            pokemon.getLevel(), pokemon.getCurrentHealth(), pokemon.getMaxHealth(), Set.of());
    }

    static String describe(ClientBattle battle) {
        StringBuilder text = new StringBuilder();
        for (ClientBattleSide side : List.of(battle.getSide1(), battle.getSide2())) {
            for (ClientBattleActor actor : side.getActors()) {
                text.append(text.length() > 0 ? " vs " : "").append(actor.getShowdownId()).append(' ')
                    .append(actor.getDisplayName().getString()).append(" (").append(actor.getType()).append(") ")
                    .append(actor.getActivePokemon().get(0).getBattlePokemon().getDisplayName().getString());
            }
        }
        return text.toString();
    }
}
