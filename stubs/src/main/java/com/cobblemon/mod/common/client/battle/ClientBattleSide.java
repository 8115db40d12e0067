// Stand-in for Cobblemon's ClientBattleSide: the actors on one side of a client battle.
package com.cobblemon.mod.common.client.battle;

import java.util.ArrayList;
import java.util.List;

public class ClientBattleSide {
    private final List<ClientBattleActor> actors;

    public ClientBattleSide(List<ClientBattleActor> actors) {
        this.actors = actors;
    }

    public List<ClientBattleActor> getActors() {
        return actors;
    }

    public Iterable<ActiveClientBattlePokemon> getActiveClientBattlePokemon() {
        List<ActiveClientBattlePokemon> active = new ArrayList<>();
        for (ClientBattleActor actor : actors) {
            active.addAll(actor.getActivePokemon());
        }
        return active;
    }
}
