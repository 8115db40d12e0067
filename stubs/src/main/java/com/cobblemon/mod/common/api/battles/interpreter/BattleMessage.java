// Stand-in for Cobblemon's BattleMessage: one Showdown protocol line (|id|arg|arg|[keyword] value), its positional
// arguments, and the battle Pokémon a "p1a: <uuid>" argument names.
package com.cobblemon.mod.common.api.battles.interpreter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

public class BattleMessage {
    private final String rawMessage;
    private final List<String> arguments = new ArrayList<>();

    public BattleMessage(String rawMessage) {
        this.rawMessage = rawMessage;
        String[] parts = rawMessage.split("\\|");
        for (int i = 2; i < parts.length; i++) {
            if (!parts[i].startsWith("[")) {
                arguments.add(parts[i]);
            }
        }
    }

    public String getRawMessage() {
        return rawMessage;
    }

    public String argumentAt(int index) {
        return index < arguments.size() ? arguments.get(index) : null;
    }

    public BattlePokemon battlePokemon(int index, PokemonBattle battle) {
        String argument = argumentAt(index);
        if (argument == null || argument.indexOf(':') < 2) {
            return null;
        }
        BattleActor actor = battle.getActor(argument.substring(0, 2));
        if (actor == null) {
            return null;
        }
        UUID uuid = UUID.fromString(argument.substring(argument.indexOf(':') + 1).trim());
        for (BattlePokemon pokemon : actor.getPokemonList()) {
            if (pokemon.getUuid().equals(uuid)) {
                return pokemon;
            }
        }
        return null;
    }
}
