// Stand-in for Cobblemon's BattleType: how many actors a side has and how many active slots each actor has.
package com.cobblemon.mod.common.battles;

public class BattleType {
    public static final BattleType SINGLES = new BattleType(1, 1);
    public static final BattleType DOUBLES = new BattleType(1, 2);

    private final int actorsPerSide;
    private final int slotsPerActor;

    public BattleType(int actorsPerSide, int slotsPerActor) {
        this.actorsPerSide = actorsPerSide;
        this.slotsPerActor = slotsPerActor;
    }

    public int getSlotsPerActor() {
        return slotsPerActor;
    }

    public int getPokemonPerSide() {
        return actorsPerSide * slotsPerActor;
    }
}
