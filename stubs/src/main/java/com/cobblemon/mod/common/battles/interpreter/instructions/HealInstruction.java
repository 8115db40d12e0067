// Stand-in for Cobblemon's HealInstruction: a "|-heal|p1a: <uuid>|HP/MAX|..." line split into the public and the
// owning actor's private message; running it sets the Pokémon's health to the private message's HP.
package com.cobblemon.mod.common.battles.interpreter.instructions;

import com.cobblemon.mod.common.api.battles.interpreter.BattleMessage;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

public class HealInstruction {
    private final BattleActor actor;
    private final BattleMessage publicMessage;
    private final BattleMessage privateMessage;

    public HealInstruction(BattleActor actor, BattleMessage publicMessage, BattleMessage privateMessage) {
        this.actor = actor;
        this.publicMessage = publicMessage;
        this.privateMessage = privateMessage;
    }

    public void invoke(PokemonBattle battle) {
        BattlePokemon pokemon = privateMessage.battlePokemon(0, battle);
        String health = privateMessage.argumentAt(1);
        if (pokemon != null && health != null) {
            pokemon.getOriginalPokemon().setCurrentHealth(Integer.parseInt(health.split("/")[0].trim()));
        }
    }
}
