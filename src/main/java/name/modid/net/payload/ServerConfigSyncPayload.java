/*
 * Defines the record that carries the current server config values to the client, which are the
 * opponent Poké Ball hiding flag and the battle speed multiplier, with a TYPE identifier and a
 * codec for both fields.
 */
package name.modid.net.payload;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * S2C: carries the current server-config values to the client.
 */
public record ServerConfigSyncPayload(
        boolean hideOpponentPokeballTypes,
        float battleSpeedMultiplier
) implements class_8710 {
    public static final class_8710.class_9154<ServerConfigSyncPayload> TYPE =
            new class_8710.class_9154(class_2960.method_60655("cobblemon-battle-extras", "server_config_sync"));

    /**
     * Each field codec is paired with the accessor of the same type, and decoded values reach the
     * constructor in that order, so the pairs must follow the record's component order.
     */
    public static final class_9139<class_9129, ServerConfigSyncPayload> STREAM_CODEC =
            class_9139.method_56435(
                    class_9135.field_48547,
                    ServerConfigSyncPayload::hideOpponentPokeballTypes,
                    class_9135.field_48552,
                    ServerConfigSyncPayload::battleSpeedMultiplier,
                    ServerConfigSyncPayload::new
            );

    /**
     * Returns the static TYPE, so every instance reports the same identifier.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
