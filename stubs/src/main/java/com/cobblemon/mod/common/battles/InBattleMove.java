// Stand-in for Cobblemon's InBattleMove: a move of the active Pokémon in a battle request, with its PP.
package com.cobblemon.mod.common.battles;

public class InBattleMove {
    private final String id;
    private final int pp;
    private final int maxpp;

    public InBattleMove(String id, int pp, int maxpp) {
        this.id = id;
        this.pp = pp;
        this.maxpp = maxpp;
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
}
