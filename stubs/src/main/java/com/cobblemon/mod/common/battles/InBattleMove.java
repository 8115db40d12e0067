// Stand-in for Cobblemon's InBattleMove: a move of the active Pokémon as the battle request lists it, with its PP.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;

public class InBattleMove {
    private final String id;
    private final int pp;
    private final int maxpp;
    private final boolean disabled;

    public InBattleMove(String id, int pp, int maxpp) {
        this(id, pp, maxpp, false);
    }

    public InBattleMove(String id, int pp, int maxpp, boolean disabled) {
        this.id = id;
        this.pp = pp;
        this.maxpp = maxpp;
        this.disabled = disabled;
    }

    public String getId() {
        return id;
    }

    public int getPp() {
        return pp;
    }

    public int getMaxpp() {
        return maxpp;
    }

    public boolean getDisabled() {
        return disabled;
    }

    public MoveTemplate getTemplate() {
        return Moves.INSTANCE.getByName(id);
    }
}
