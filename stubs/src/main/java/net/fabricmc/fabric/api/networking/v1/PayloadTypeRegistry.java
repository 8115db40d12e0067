// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload type, per direction. A payload crosses
// the in-process connection by being encoded with its registered codec and decoded again; unregistered types are refused.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.netty.buffer.Unpooled;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<class_9129> PLAY_S2C = new PayloadTypeRegistry<>();
    private static final PayloadTypeRegistry<class_9129> PLAY_C2S = new PayloadTypeRegistry<>();

    private final Map<class_2960, class_9139<? super B, ?>> codecs = new ConcurrentHashMap<>();

    public static PayloadTypeRegistry<class_9129> playS2C() {
        return PLAY_S2C;
    }

    public static PayloadTypeRegistry<class_9129> playC2S() {
        return PLAY_C2S;
    }

    public <T extends class_8710> void register(class_8710.class_9154<T> type, class_9139<? super B, T> codec) {
        if (codecs.putIfAbsent(type.comp_2242(), codec) != null) {
            throw new IllegalArgumentException("Packet type " + type.comp_2242() + " is already registered!");
        }
    }

    public boolean isRegistered(class_8710.class_9154<?> type) {
        return codecs.containsKey(type.comp_2242());
    }

    /** Encodes the payload with its registered codec into a buffer and decodes the copy the other side gets. */
    @SuppressWarnings("unchecked")
    <T extends class_8710> T transfer(T payload) {
        class_9139<B, T> codec = (class_9139<B, T>) codecs.get(payload.method_56479().comp_2242());
        if (codec == null) {
            throw new IllegalArgumentException("Payload type " + payload.method_56479().comp_2242() + " is not registered");
        }
        B buf = (B) new class_9129(Unpooled.buffer());
        codec.encode(buf, payload);
        T copy = codec.decode(buf);
        if (((class_9129) buf).isReadable()) {
            throw new IllegalStateException("Codec of " + payload.method_56479().comp_2242() + " left bytes unread");
        }
        return copy;
    }
}
