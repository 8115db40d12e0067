// Stand-in for Cobblemon's BattleTransformPokemonPacket: an active Pokémon changed form (mega evolution, Transform...).
package com.cobblemon.mod.common.net.messages.client.battle;

public class BattleTransformPokemonPacket {
    private final String pnx;
    private final BattleInitializePacket.ActiveBattlePokemonDTO updatedPokemon;
    private final boolean isAlly;

    public BattleTransformPokemonPacket(String pnx, BattleInitializePacket.ActiveBattlePokemonDTO updatedPokemon, boolean isAlly) {
        this.pnx = pnx;
        this.updatedPokemon = updatedPokemon;
        this.isAlly = isAlly;
    }

    public String getPnx() {
        return pnx;
    }

    public BattleInitializePacket.ActiveBattlePokemonDTO getUpdatedPokemon() {
        return updatedPokemon;
    }

    public boolean isAlly() {
        return isAlly;
    }
}
