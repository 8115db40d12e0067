// Stand-in for Cobblemon's ClientBattle: the client's view of a battle, its two sides and its message lines.
package com.cobblemon.mod.common.client.battle;

import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.battles.BattleFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2561;

public class ClientBattle {
    private final UUID battleId;
    private final ClientBattleSide side1;
    private final ClientBattleSide side2;
    private final BattleFormat battleFormat;
    /** Whether the battle screen is closed while the battle goes on (read and flipped by the mod by reflection). */
    private boolean minimised = false;
    /** The lines of the battle's message pane. */
    private final List<class_2561> messages = new ArrayList<>();

    public ClientBattle(UUID battleId, ClientBattleSide side1, ClientBattleSide side2, BattleFormat battleFormat) {
        this.battleId = battleId;
        this.side1 = side1;
        this.side2 = side2;
        this.battleFormat = battleFormat;
    }

    public UUID getBattleId() {
        return battleId;
    }

    public ClientBattleSide getSide1() {
        return side1;
    }

    public ClientBattleSide getSide2() {
        return side2;
    }

    public BattleFormat getBattleFormat() {
        return battleFormat;
    }

    public List<class_2561> getMessages() {
        return messages;
    }

    /** Player versus wild: one of the actors is a wild Pokémon. */
    public boolean isPvW() {
        for (ClientBattleSide side : List.of(side1, side2)) {
            for (ClientBattleActor actor : side.getActors()) {
                if (actor.getType() == ActorType.WILD) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The active slot a Showdown position names: "p1a" is actor p1's first slot. */
    public ActiveClientBattlePokemon getPokemonFromPNX(String pnx) {
        String actorId = pnx.substring(0, 2);
        int slot = pnx.length() > 2 ? pnx.charAt(2) - 'a' : 0;
        for (ClientBattleSide side : List.of(side1, side2)) {
            for (ClientBattleActor actor : side.getActors()) {
                if (actor.getShowdownId().equals(actorId) && slot < actor.getActivePokemon().size()) {
                    return actor.getActivePokemon().get(slot);
                }
            }
        }
        return null;
    }

    public boolean getMinimised() {
        return minimised;
    }

    public void setMinimised(boolean minimised) {
        this.minimised = minimised;
    }

    /** The requests of this turn for the client player's active Pokémon, answered from the battle screen. */
    private final List<SingleActionRequest> pendingActionRequests = new ArrayList<>();

    public List<SingleActionRequest> getPendingActionRequests() {
        return pendingActionRequests;
    }

    public SingleActionRequest getFirstUnansweredRequest() {
        for (SingleActionRequest request : pendingActionRequests) {
            if (request.getResponse() == null) {
                return request;
            }
        }
        return null;
    }
}
