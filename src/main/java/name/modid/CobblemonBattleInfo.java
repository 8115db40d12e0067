package name.modid;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Server-side battle bookkeeping: the index each actor's Pokémon had in its team at battle start.
 * Switches reorder the actor's Pokémon list, so faint and revive packets use these original indices.
 */
public class CobblemonBattleInfo {
    private static final Map<UUID, Map<UUID, Integer>> ORIGINAL_INDICES = new ConcurrentHashMap<>();

    public static void storeOriginalIndices(UUID actorUuid, Map<UUID, Integer> pokemonUuidToIndex) {
        ORIGINAL_INDICES.put(actorUuid, Map.copyOf(pokemonUuidToIndex));
    }

    public static Integer getOriginalPokemonIndex(UUID actorUuid, UUID pokemonUuid) {
        Map<UUID, Integer> indices = ORIGINAL_INDICES.get(actorUuid);
        return indices == null ? null : indices.get(pokemonUuid);
    }
}
