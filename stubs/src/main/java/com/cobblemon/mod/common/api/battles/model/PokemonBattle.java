// Stand-in for Cobblemon's PokemonBattle: the actors of a battle, each given its Showdown side id (p1, p2) in order.
package com.cobblemon.mod.common.api.battles.model;

import java.util.List;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;

public class PokemonBattle {
    private final List<BattleActor> actors;
    private boolean started;

    public PokemonBattle(BattleActor... actors) {
        this.actors = List.of(actors);
        for (int i = 0; i < actors.length; i++) {
            actors[i].setShowdownId("p" + (i + 1));
        }
    }

    public Iterable<BattleActor> getActors() {
        return actors;
    }

    public BattleActor getActor(String showdownId) {
        for (BattleActor actor : actors) {
            if (actor.getShowdownId().equals(showdownId)) {
                return actor;
            }
        }
        return null;
    }

    public boolean getStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }
}
