// Stand-in for Cobblemon's BattleFormat: here only its battle type.
package com.cobblemon.mod.common.battles;

public class BattleFormat {
    public static final BattleFormat GEN_9_SINGLES = new BattleFormat(BattleType.SINGLES);

    private final BattleType battleType;

    public BattleFormat(BattleType battleType) {
        this.battleType = battleType;
    }

    public BattleType getBattleType() {
        return battleType;
    }
}
