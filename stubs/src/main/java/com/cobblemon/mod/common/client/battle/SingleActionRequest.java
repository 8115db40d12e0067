// Stand-in for Cobblemon's SingleActionRequest: what the battle asks of one active Pokémon this turn (its moves, whether
// it must switch, the gimmicks it may use) and the answer given to it.
package com.cobblemon.mod.common.client.battle;

import com.cobblemon.mod.common.battles.InBattleMove;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.List;

public class SingleActionRequest {
    private final ActiveClientBattlePokemon activePokemon;
    private final boolean forceSwitch;
    private final List<InBattleMove> moveSet;
    private final List<String> gimmicks;
    private final List<Pokemon> side;
    private Object response;

    public SingleActionRequest(ActiveClientBattlePokemon activePokemon, boolean forceSwitch, List<InBattleMove> moveSet, List<String> gimmicks, List<Pokemon> side) {
        this.activePokemon = activePokemon;
        this.forceSwitch = forceSwitch;
        this.moveSet = moveSet;
        this.gimmicks = gimmicks;
        this.side = side;
    }

    public ActiveClientBattlePokemon getActivePokemon() {
        return activePokemon;
    }

    public boolean getForceSwitch() {
        return forceSwitch;
    }

    public List<InBattleMove> getMoveSet() {
        return moveSet;
    }

    public List<String> getGimmicks() {
        return gimmicks;
    }

    /** The side's Pokémon in party order, the active one first. */
    public List<Pokemon> getSide() {
        return side;
    }

    public Object getResponse() {
        return response;
    }

    public void setResponse(Object response) {
        this.response = response;
    }
}
