// Stand-in for Cobblemon's ClientBattleActor: a player, NPC or wild Pokémon in a client battle, with its active slots.
package com.cobblemon.mod.common.client.battle;

import com.cobblemon.mod.common.api.battles.model.actor.ActorType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_5250;

public class ClientBattleActor {
    private final String showdownId;
    private final class_5250 displayName;
    private final UUID uuid;
    private final ActorType type;
    private final List<ActiveClientBattlePokemon> activePokemon = new ArrayList<>();

    public ClientBattleActor(String showdownId, class_5250 displayName, UUID uuid, ActorType type) {
        this.showdownId = showdownId;
        this.displayName = displayName;
        this.uuid = uuid;
        this.type = type;
    }

    public String getShowdownId() {
        return showdownId;
    }

    public class_5250 getDisplayName() {
        return displayName;
    }

    public UUID getUuid() {
        return uuid;
    }

    public ActorType getType() {
        return type;
    }

    public List<ActiveClientBattlePokemon> getActivePokemon() {
        return activePokemon;
    }
}
