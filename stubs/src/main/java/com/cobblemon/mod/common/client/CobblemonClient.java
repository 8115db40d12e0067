// Stand-in for Cobblemon's client singleton (a Kotlin object): holds the battle the client is in.
package com.cobblemon.mod.common.client;

import com.cobblemon.mod.common.client.battle.ClientBattle;

public class CobblemonClient {
    public static final CobblemonClient INSTANCE = new CobblemonClient();

    /** A Kotlin object's property: a private static field behind the instance getter (the mod reads it by reflection). */
    private static ClientBattle battle;

    public ClientBattle getBattle() {
        return battle;
    }

    public void setBattle(ClientBattle value) {
        battle = value;
    }
}
