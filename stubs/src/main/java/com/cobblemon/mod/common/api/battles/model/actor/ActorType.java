// Stand-in for Cobblemon's ActorType: what kind of actor a battle side's owner is.
package com.cobblemon.mod.common.api.battles.model.actor;

public enum ActorType {
    PLAYER, WILD, NPC
}
