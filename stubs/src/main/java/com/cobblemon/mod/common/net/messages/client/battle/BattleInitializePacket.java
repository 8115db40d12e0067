// Stand-in for Cobblemon's BattleInitializePacket, here only its nested DTO of an active battle Pokémon.
package com.cobblemon.mod.common.net.messages.client.battle;

import java.util.Set;
import java.util.UUID;

import net.minecraft.class_5250;

public class BattleInitializePacket {
    public static class ActiveBattlePokemonDTO {
        private final UUID uuid;
        private final class_5250 displayName;
        private final Set<String> aspects;
        private final float hpValue;
        private final float maxHp;

        public ActiveBattlePokemonDTO(UUID uuid, class_5250 displayName, Set<String> aspects, float hpValue, float maxHp) {
            this.uuid = uuid;
            this.displayName = displayName;
            this.aspects = aspects;
            this.hpValue = hpValue;
            this.maxHp = maxHp;
        }

        public UUID getUuid() {
            return uuid;
        }

        public class_5250 getDisplayName() {
            return displayName;
        }

        public Set<String> getAspects() {
            return aspects;
        }

        public float getHpValue() {
            return hpValue;
        }

        public float getMaxHp() {
            return maxHp;
        }
    }
}
