// Stand-in for Cobblemon's BattleTransformPokemonHandler (a Kotlin object): updates the transformed active Pokémon.
package com.cobblemon.mod.common.client.net.battle;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattlePokemon;
import com.cobblemon.mod.common.net.messages.client.battle.BattleInitializePacket;
import com.cobblemon.mod.common.net.messages.client.battle.BattleTransformPokemonPacket;

import net.minecraft.class_310;

public class BattleTransformPokemonHandler {
    public static final BattleTransformPokemonHandler INSTANCE = new BattleTransformPokemonHandler();

    public void handle(BattleTransformPokemonPacket packet, class_310 client) {
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        if (battle == null) {
            return;
        }
        ActiveClientBattlePokemon active = battle.getPokemonFromPNX(packet.getPnx());
        ClientBattlePokemon pokemon = active == null ? null : active.getBattlePokemon();
        if (pokemon == null) {
            return;
        }
        BattleInitializePacket.ActiveBattlePokemonDTO updated = packet.getUpdatedPokemon();
        pokemon.setDisplayName(updated.getDisplayName());
        pokemon.setAspects(updated.getAspects());
        pokemon.setHpValue(updated.getHpValue());
    }
}
