/*
 * Server-to-client message saying that one team member of a battle actor, named by its index,
 * changed between fainted and revived. TYPE names the channel under the cobblemon-battle-extras
 * namespace, and STREAM_CODEC carries the record's three fields.
 */
package name.modid.net.payload;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * S2C: a Pokémon of an actor's team, by original index, fainted or was revived.
 */
public record FaintRevivePayload(String actorUuid, int pokemonIndex, boolean isFainted) implements class_8710 {
    public static final class_8710.class_9154<FaintRevivePayload> TYPE =
            new class_8710.class_9154(class_2960.method_60655("cobblemon-battle-extras", "faint_revive"));

    /**
     * Fields are written and read in this order (actor UUID as a string, index, fainted flag) and
     * rebuilt through the record constructor, so reordering them here changes the wire format that
     * both sides must share.
     */
    public static final class_9139<ByteBuf, FaintRevivePayload> STREAM_CODEC =
            class_9139.method_56436(
                    class_9135.field_48554, FaintRevivePayload::actorUuid,
                    class_9135.field_49675, FaintRevivePayload::pokemonIndex,
                    class_9135.field_48547, FaintRevivePayload::isFainted,
                    FaintRevivePayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
