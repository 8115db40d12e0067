/*
 * Pairs a Pokémon UUID, held as a string, with a tera type name, under its own identifier and
 * codec.
 */
package name.modid.net.payload;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record TeraTypeSyncPayload(String pokemonUuid, String teraType) implements class_8710 {
    public static final class_8710.class_9154<TeraTypeSyncPayload> TYPE =
            new class_8710.class_9154(class_2960.method_60655("cobblemon_battle_extras", "tera_type_sync"));

    /**
     * Both components use the same string codec, so only the pair order fixes the wire layout,
     * with the UUID first and the tera type second. Swapping the pairs would still decode but
     * would mix up the two values.
     */
    public static final class_9139<ByteBuf, TeraTypeSyncPayload> STREAM_CODEC =
            class_9139.method_56435(
                    class_9135.field_48554, TeraTypeSyncPayload::pokemonUuid,
                    class_9135.field_48554, TeraTypeSyncPayload::teraType,
                    TeraTypeSyncPayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
