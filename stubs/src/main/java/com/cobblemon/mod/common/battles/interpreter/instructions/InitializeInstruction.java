// Stand-in for Cobblemon's InitializeInstruction: the battle's start line; running it marks the battle started.
package com.cobblemon.mod.common.battles.interpreter.instructions;

import com.cobblemon.mod.common.api.battles.interpreter.BattleMessage;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;

public class InitializeInstruction {
    private final BattleMessage message;

    public InitializeInstruction(BattleMessage message) {
        this.message = message;
    }

    public void invoke(PokemonBattle battle) {
        battle.setStarted(true);
    }
}
