package name.modid.net.payload;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * One Pokémon of a team as sent in {@link TeamBallPayload}: its original party index, species, form, ball and fainted flag.
 */
public record PokemonTeamData(int index, String species, String form, String ball, boolean fainted) {
    public static final class_9139<ByteBuf, PokemonTeamData> STREAM_CODEC =
            class_9139.method_56906(
                    class_9135.field_49675, PokemonTeamData::index,
                    class_9135.field_48554, PokemonTeamData::species,
                    class_9135.field_48554, PokemonTeamData::form,
                    class_9135.field_48554, PokemonTeamData::ball,
                    class_9135.field_48547, PokemonTeamData::fainted,
                    PokemonTeamData::new
            );
}
