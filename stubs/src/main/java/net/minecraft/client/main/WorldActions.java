// Stand-in game's script actions for the client's world during a battle: the battling Pokémon sent out into the
// client level (as Cobblemon's entities are), what the client learns of them (HP, status, gender) and the player's
// place.
package net.minecraft.client.main;

import java.util.List;
import java.util.Map;

import com.cobblemon.mod.common.battles.BattleScript;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattleSide;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.status.PersistentStatus;

import net.minecraft.class_1297;
import net.minecraft.class_310;

public final class WorldActions {
    private WorldActions() {
    }

    static void register(Map<String, Main.Action> actions) {
        class_310 client = class_310.method_1551();
        // battle / switch ...: then the client battle's active Pokémon are in the world in front of the player, the
        // player's on the left (z 4) and the opponent's further away on the right (z 7); those no longer active leave
        for (String name : List.of("battle", "switch")) {
            Main.Action previous = actions.get(name);
            actions.put(name, args -> {
                previous.run(args);
                sendOut(client);
            });
        }
        // transform ...: the Pokémon in the world takes the form its new aspects name, as the battle's view does
        Main.Action transform = actions.get("transform");
        actions.put("transform", args -> {
            transform.run(args);
            ClientBattleSide side = args[0].equals("player") ? CobblemonClient.INSTANCE.getBattle().getSide1() : CobblemonClient.INSTANCE.getBattle().getSide2();
            ClientBattlePokemon shown = side.getActors().get(0).getActivePokemon().get(0).getBattlePokemon();
            Pokemon pokemon = find(shown).getOriginalPokemon();
            String form = shown.getProperties().getForm();
            pokemon.getSpecies().getForms().stream().filter(f -> f.getName().equals(form)).findFirst().ifPresent(pokemon::setForm);
        });
        // end: the battle is over; the Pokémon stay in the world, no longer battling
        Main.Action end = actions.get("end");
        actions.put("end", args -> {
            end.run(args);
            for (class_1297 entity : client.field_1687 == null ? List.<class_1297>of() : client.field_1687.method_18112()) {
                if (entity instanceof PokemonEntity pokemon) {
                    pokemon.setBattleId(null);
                }
            }
        });
        // client-pokemon player|opponent hp VALUE | status brn|par|psn|tox|slp|frz|none | gender male|female: what the
        // client learns of the side's first active Pokémon (as Cobblemon's health, status and battle packets tell it)
        actions.put("client-pokemon", args -> {
            ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
            ClientBattleSide side = args[0].equals("player") ? battle.getSide1() : battle.getSide2();
            ClientBattlePokemon pokemon = side.getActors().get(0).getActivePokemon().get(0).getBattlePokemon();
            switch (args[1]) {
                case "hp" -> pokemon.setHpValue(Float.parseFloat(args[2]));
                case "status" -> pokemon.setStatus(args[2].equals("none") ? null : new PersistentStatus(args[2]));
                case "gender" -> pokemon.setGender(Gender.valueOf(args[2].toUpperCase()));
                default -> throw new IllegalArgumentException("client-pokemon SIDE hp|status|gender VALUE");
            }
            System.out.println(pokemon.getSpecies().getName() + " hp " + pokemon.getHpValue() + "/" + pokemon.getMaxHp()
                + ", status " + (pokemon.getStatus() == null ? "none" : pokemon.getStatus().getShowdownName()) + ", " + pokemon.getGender());
        });
        // player-at X Y Z [YAW]: the client's player (the camera) moves there
        actions.put("player-at", args -> {
            client.field_1724.method_5814(Double.parseDouble(args[0]), Double.parseDouble(args[1]), Double.parseDouble(args[2]));
            client.field_1724.method_36456(args.length > 3 ? Float.parseFloat(args[3]) : 0.0f);
        });
    }

    /** The client battle's active Pokémon as entities in the client level; the ones no longer active leave it. */
    static void sendOut(class_310 client) {
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        if (battle == null || client.field_1687 == null) {
            return;
        }
        for (class_1297 entity : client.field_1687.method_18112()) {
            if (entity instanceof PokemonEntity pokemon && battle.getBattleId().equals(pokemon.getBattleId())) {
                client.field_1687.removeEntity(entity);
            }
        }
        List<ClientBattleSide> sides = List.of(battle.getSide1(), battle.getSide2());
        for (int side = 0; side < 2; side++) {
            int slot = 0;
            for (ActiveClientBattlePokemon active : sides.get(side).getActiveClientBattlePokemon()) {
                ClientBattlePokemon shown = active.getBattlePokemon();
                if (shown == null) {
                    continue;
                }
                BattlePokemon battlePokemon = find(shown);
                PokemonEntity entity = new PokemonEntity(shown.getSpecies().getName(), java.util.UUID.randomUUID());
                entity.setPokemon(battlePokemon.getOriginalPokemon());
                entity.setBattleId(battle.getBattleId());
                entity.setSize(0.8f, 1.0f);
                entity.method_5814((side == 0 ? 1.5 : -1.5) - slot * 2.0, 0.0, side == 0 ? 4.0 : 7.0);
                entity.method_36456(side == 0 ? 0.0f : 180.0f);
                client.field_1687.addEntity(entity);
                slot++;
            }
        }
    }

    private static BattlePokemon find(ClientBattlePokemon shown) {
        for (var actor : BattleScript.battle.getActors()) {
            for (BattlePokemon pokemon : actor.getPokemonList()) {
                if (pokemon.getOriginalPokemon().getUuid().equals(shown.getUuid())) {
                    return pokemon;
                }
            }
        }
        throw new IllegalStateException("no battle Pokémon " + shown.getUuid());
    }
}
