// Stand-in for Cobblemon's ClientBattlePokemon: what the client knows of a Pokémon in battle.
package com.cobblemon.mod.common.client.battle;

import com.cobblemon.mod.common.pokemon.Species;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_5250;

public class ClientBattlePokemon {
    private final UUID uuid;
    private class_5250 displayName;
    private final Species species;
    private final int level;
    private float hpValue;
    private final float maxHp;
    private Set<String> aspects;
    private final Map<String, Integer> statChanges = new HashMap<>();

    public ClientBattlePokemon(UUID uuid, class_5250 displayName, Species species, int level, float hpValue, float maxHp, Set<String> aspects) {
        this.uuid = uuid;
        this.displayName = displayName;
        this.species = species;
        this.level = level;
        this.hpValue = hpValue;
        this.maxHp = maxHp;
        this.aspects = aspects;
    }

    public UUID getUuid() {
        return uuid;
    }

    public class_5250 getDisplayName() {
        return displayName;
    }

    public void setDisplayName(class_5250 displayName) {
        this.displayName = displayName;
    }

    public Species getSpecies() {
        return species;
    }

    public int getLevel() {
        return level;
    }

    public float getHpValue() {
        return hpValue;
    }

    public void setHpValue(float hpValue) {
        this.hpValue = hpValue;
    }

    public float getMaxHp() {
        return maxHp;
    }

    public Set<String> getAspects() {
        return aspects;
    }

    public void setAspects(Set<String> aspects) {
        this.aspects = aspects;
    }

    public Map<String, Integer> getStatChanges() {
        return statChanges;
    }
}
