// Stand-in for Fabric API's ServerPlayNetworking: server receivers of client payloads, and sending to a player
// through the in-process connection (see PayloadTypeRegistry).
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ServerPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.comp_2242(), handler) == null;
    }

    public static void send(class_3222 player, class_8710 payload) {
        class_8710 copy = PayloadTypeRegistry.playS2C().transfer(payload);
        System.out.println("[net] S2C to " + player.method_5477().getString() + ": " + copy);
        player.field_13987.sent.add(copy);
        if (player.field_13987.client != null) {
            player.field_13987.client.accept(copy);
        }
    }

    /** A payload from the client of {@code player} arrives: decoded and handed to its receiver. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(class_3222 player, T payload) {
        T copy = PayloadTypeRegistry.playC2S().transfer(payload);
        // Each received payload is logged to standard output, which Fabric API does not do. The
        // handler is then called on this same thread, where Fabric API calls it on the server
        // thread.
        System.out.println("[net] C2S from " + player.method_5477().getString() + ": " + copy);
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(copy.method_56479().comp_2242());
        if (handler != null) {
            handler.receive(copy, new Context(player));
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_3222 player) {
        public MinecraftServer server() {
            return player.field_13995;
        }

        public PacketSender responseSender() {
            return payload -> send(player, payload);
        }
    }
}
