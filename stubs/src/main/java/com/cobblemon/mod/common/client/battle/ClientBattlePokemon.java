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

    // What the client also knows: the properties it was described with, gender and persistent status.
    private com.cobblemon.mod.common.pokemon.Gender gender = com.cobblemon.mod.common.pokemon.Gender.GENDERLESS;
    private com.cobblemon.mod.common.pokemon.status.PersistentStatus status;

    /** The species, form (from the aspects, else the species' first form) and level, as properties. */
    public com.cobblemon.mod.common.api.pokemon.PokemonProperties getProperties() {
        String form = species.getForms().isEmpty() ? null : species.getForms().get(0).getName();
        for (com.cobblemon.mod.common.pokemon.FormData data : species.getForms()) {
            if (aspects.stream().anyMatch(a -> a.equalsIgnoreCase(data.getName()))) {
                form = data.getName();
            }
        }
        return new com.cobblemon.mod.common.api.pokemon.PokemonProperties(species, form, level);
    }

    public com.cobblemon.mod.common.pokemon.Gender getGender() {
        return gender;
    }

    public void setGender(com.cobblemon.mod.common.pokemon.Gender gender) {
        this.gender = gender;
    }

    public com.cobblemon.mod.common.pokemon.status.PersistentStatus getStatus() {
        return status;
    }

    public void setStatus(com.cobblemon.mod.common.pokemon.status.PersistentStatus status) {
        this.status = status;
    }
}
