// Stand-in for Cobblemon's BattleSelectActionsPacket: the client's answers to its battle requests for one turn. The
// server's battle takes them: a forfeit ends it (and the client leaves it, as Cobblemon's end packet does).
package com.cobblemon.mod.common.net.messages.server.battle;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.ForfeitActionResponse;
import com.cobblemon.mod.common.battles.ShowdownActionResponse;
import com.cobblemon.mod.common.client.CobblemonClient;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public class BattleSelectActionsPacket implements class_8710 {
    public static final class_8710.class_9154<BattleSelectActionsPacket> TYPE = new class_8710.class_9154<>(class_2960.method_60655("cobblemon", "battle_select_actions"));
    public static final class_9139<class_9129, BattleSelectActionsPacket> STREAM_CODEC = class_9139.method_56435(
        class_9135.field_48554, packet -> packet.battleId().toString(),
        class_9135.field_48554.method_56433(class_9135.method_56363()), packet -> packet.showdownActionResponses().stream().map(ShowdownActionResponse::toShowdownString).toList(),
        (id, lines) -> new BattleSelectActionsPacket(UUID.fromString(id), lines.stream().map(ShowdownActionResponse::parse).toList()));

    static {
        PayloadTypeRegistry.playC2S().register(TYPE, STREAM_CODEC);
        // In this stub the receiver only prints each response and, on a forfeit, closes the battle
        // and clears the client's battle itself. Other responses never reach the battle, whereas
        // Cobblemon's handler passes the whole list to the player's battle actor as its answer for
        // the turn.
        ServerPlayNetworking.registerGlobalReceiver(TYPE, (packet, context) -> {
            PokemonBattle battle = BattleRegistry.getBattle(packet.battleId());
            if (battle == null) {
                return;
            }
            String actor = context.player().method_5477().getString();
            for (ShowdownActionResponse response : packet.showdownActionResponses()) {
                System.out.println("[battle] " + actor + ": " + response.toShowdownString());
                if (response instanceof ForfeitActionResponse) {
                    BattleRegistry.closeBattle(packet.battleId());
                    System.out.println("[battle] ended: " + actor + " forfeited");
                    class_310.method_1551().execute(() -> CobblemonClient.INSTANCE.setBattle(null));
                }
            }
        });
    }

    private final UUID battleId;
    private final List<ShowdownActionResponse> showdownActionResponses;

    public BattleSelectActionsPacket(UUID battleId, List<?> showdownActionResponses) {
        this.battleId = battleId;
        this.showdownActionResponses = showdownActionResponses.stream().map(ShowdownActionResponse.class::cast).toList();
    }

    public UUID battleId() {
        return battleId;
    }

    public List<ShowdownActionResponse> showdownActionResponses() {
        return showdownActionResponses;
    }

    @Override
    public String toString() {
        return "BattleSelectActionsPacket" + showdownActionResponses;
    }

    public void sendToServer() {
        ClientPlayNetworking.send(this);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
