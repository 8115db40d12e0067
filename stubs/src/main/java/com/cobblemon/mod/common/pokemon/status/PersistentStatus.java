// Stand-in for Cobblemon's PersistentStatus: a status that stays after the battle, by its Showdown name ("par").
package com.cobblemon.mod.common.pokemon.status;

public class PersistentStatus {
    private final String showdownName;

    public PersistentStatus(String showdownName) {
        this.showdownName = showdownName;
    }

    public String getShowdownName() {
        return showdownName;
    }
}
