// Stand-in for Cobblemon's ActiveClientBattlePokemon: one active slot of an actor, holding the Pokémon in it (or none).
package com.cobblemon.mod.common.client.battle;

public class ActiveClientBattlePokemon {
    private final ClientBattleActor actor;
    private ClientBattlePokemon battlePokemon;

    public ActiveClientBattlePokemon(ClientBattleActor actor, ClientBattlePokemon battlePokemon) {
        this.actor = actor;
        this.battlePokemon = battlePokemon;
    }

    public ClientBattleActor getActor() {
        return actor;
    }

    public ClientBattlePokemon getBattlePokemon() {
        return battlePokemon;
    }

    public void setBattlePokemon(ClientBattlePokemon battlePokemon) {
        this.battlePokemon = battlePokemon;
    }

    /** The portrait's posable state (Cobblemon's FloatingState). */
    private final com.cobblemon.mod.common.client.render.models.blockbench.PosableState state =
        new com.cobblemon.mod.common.client.render.models.blockbench.PosableState(null);

    /** The portrait's animation follows the frame's partial tick. */
    public void animate(float tickDelta) {
        state.updatePartialTicks(tickDelta);
    }
}
