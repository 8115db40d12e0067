// Stand-in for Cobblemon's ExperienceGroup: the experience a level needs, and the level an experience total reaches.
package com.cobblemon.mod.common.api.pokemon.experience;

public interface ExperienceGroup {
    /** The "medium fast" group: level³ experience. */
    ExperienceGroup MEDIUM_FAST = new ExperienceGroup() {
        @Override
        public int getExperience(int level) {
            return level == 1 ? 0 : level * level * level;
        }
    };

    int getExperience(int level);

    default int getLevel(int experience) {
        int level = 1;
        while (level < 100 && getExperience(level + 1) <= experience) {
            level++;
        }
        return level;
    }
}
