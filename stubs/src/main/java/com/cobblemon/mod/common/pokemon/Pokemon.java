// Stand-in for Cobblemon's Pokemon: species, form, caught ball, level and experience, tera type (null when none) and health.
package com.cobblemon.mod.common.pokemon;

import java.util.UUID;

import com.cobblemon.mod.common.api.pokemon.experience.ExperienceGroup;
import com.cobblemon.mod.common.api.types.tera.TeraType;
import com.cobblemon.mod.common.pokeball.PokeBall;

public class Pokemon {
    private final UUID uuid = UUID.randomUUID();
    private final Species species;
    private FormData form;
    private final PokeBall caughtBall;
    private int level;
    private int experience;
    private final TeraType teraType;
    private int currentHealth;

    public Pokemon(Species species, FormData form, PokeBall caughtBall, int level, TeraType teraType) {
        this.species = species;
        this.form = form;
        this.caughtBall = caughtBall;
        this.level = level;
        this.experience = getExperienceGroup().getExperience(level);
        this.teraType = teraType;
        this.currentHealth = getMaxHealth();
    }

    public UUID getUuid() {
        return uuid;
    }

    public Species getSpecies() {
        return species;
    }

    public FormData getForm() {
        return form;
    }

    public PokeBall getCaughtBall() {
        return caughtBall;
    }

    public int getLevel() {
        return level;
    }

    public int getExperience() {
        return experience;
    }

    public ExperienceGroup getExperienceGroup() {
        return ExperienceGroup.MEDIUM_FAST;
    }

    /** Sets the experience total and the level it reaches. */
    public void setExperienceAndUpdateLevel(int experience) {
        this.experience = experience;
        this.level = getExperienceGroup().getLevel(experience);
    }

    public TeraType getTeraType() {
        return teraType;
    }

    /** The game's HP formula for a base HP of 50 with no IVs or EVs. */
    public int getMaxHealth() {
        return 2 * level + 10;
    }

    public int getCurrentHealth() {
        return currentHealth;
    }

    public void setCurrentHealth(int currentHealth) {
        this.currentHealth = Math.max(0, Math.min(currentHealth, getMaxHealth()));
    }

    // The form's types and the species' ability.
    public com.cobblemon.mod.common.api.types.ElementalType getPrimaryType() {
        return form.getTypes().isEmpty() ? null : form.getTypes().get(0);
    }

    public com.cobblemon.mod.common.api.types.ElementalType getSecondaryType() {
        return form.getTypes().size() > 1 ? form.getTypes().get(1) : null;
    }

    public com.cobblemon.mod.common.api.abilities.Ability getAbility() {
        String ability = species.getAbility();
        return ability == null ? null : new com.cobblemon.mod.common.api.abilities.Ability(ability);
    }

    private final com.cobblemon.mod.common.api.moves.MoveSet moveSet = new com.cobblemon.mod.common.api.moves.MoveSet();

    public com.cobblemon.mod.common.api.moves.MoveSet getMoveSet() {
        return moveSet;
    }

    /** The form changes with the Pokémon's aspects (mega evolution, form changes). */
    public void setForm(FormData form) {
        this.form = form;
    }
}
