// Stand-in for Cobblemon's BattleRegistry: the server's running battles by id; a battle leaves it when it ends.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class BattleRegistry {
    private static final Map<UUID, PokemonBattle> BATTLES = new ConcurrentHashMap<>();

    private BattleRegistry() {
    }

    public static void register(UUID battleId, PokemonBattle battle) {
        BATTLES.put(battleId, battle);
    }

    public static PokemonBattle getBattle(UUID battleId) {
        return BATTLES.get(battleId);
    }

    public static void closeBattle(UUID battleId) {
        BATTLES.remove(battleId);
    }
}
