/*
 * Carries the same two settings as the server sync record under a separate update_server_config
 * identifier, so the two messages stay distinct even with identical fields.
 */
package name.modid.net.payload;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record UpdateServerConfigPayload(
        boolean hideOpponentPokeballTypes,
        float battleSpeedMultiplier
) implements class_8710 {
    public static final class_8710.class_9154<UpdateServerConfigPayload> TYPE =
            new class_8710.class_9154(class_2960.method_60655("cobblemon-battle-extras", "update_server_config"));

    /**
     * Writes the boolean and then the float, and rebuilds the record through the constructor in
     * that order. The layout matches the sync record, and only TYPE separates them.
     */
    public static final class_9139<class_9129, UpdateServerConfigPayload> STREAM_CODEC =
            class_9139.method_56435(
                    class_9135.field_48547,
                    UpdateServerConfigPayload::hideOpponentPokeballTypes,
                    class_9135.field_48552,
                    UpdateServerConfigPayload::battleSpeedMultiplier,
                    UpdateServerConfigPayload::new
            );

    /**
     * Every instance reports the one static TYPE.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
