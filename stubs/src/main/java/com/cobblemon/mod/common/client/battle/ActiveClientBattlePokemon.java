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
}
