/*
 * Server-to-client message carrying one battle actor's team. It is sent under the team_ball
 * channel, with the actor's UUID as a string followed by a list of PokemonTeamData entries.
 */
package name.modid.net.payload;

import java.util.List;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * S2C: the team of one battle actor, sent at battle start.
 */
public record TeamBallPayload(String actorUuid, List<PokemonTeamData> team) implements class_8710 {
    public static final class_8710.class_9154<TeamBallPayload> TYPE =
            new class_8710.class_9154(class_2960.method_60655("cobblemon-battle-extras", "team_ball"));

    /**
     * The entry codec is wrapped into a list codec, so each team member is encoded by
     * PokemonTeamData.STREAM_CODEC in list order, and an empty team sends an empty list.
     */
    public static final class_9139<ByteBuf, TeamBallPayload> STREAM_CODEC =
            class_9139.method_56435(
                    class_9135.field_48554, TeamBallPayload::actorUuid,
                    PokemonTeamData.STREAM_CODEC.method_56433(class_9135.method_56363()), TeamBallPayload::team,
                    TeamBallPayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
