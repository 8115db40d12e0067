package name.modid.client.net;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tera types the server sent at battle start, by Pokémon UUID.
 */
public class TeraTypeClientData {
    /**
     * ConcurrentHashMap rejects null keys and values. Entries are replaced here but never removed.
     */
    private static final Map<String, String> TERA_TYPES = new ConcurrentHashMap<>();

    public static void setTeraType(String pokemonUuid, String teraType) {
        TERA_TYPES.put(pokemonUuid, teraType);
    }

    public static String getTeraType(String pokemonUuid) {
        return TERA_TYPES.get(pokemonUuid);
    }
}
