/*
 * Keeps each actor's synced team as a copied list in a concurrent map keyed by actor UUID. Faint
 * updates replace matching entries inside that list, and lookups for unknown actors return an
 * empty immutable list.
 */
package name.modid.client.net;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import name.modid.net.payload.PokemonTeamData;

/**
 * The teams the server sent at battle start, per actor, with faint updates applied.
 */
public class TeamBallClientData {
    private static final Map<UUID, List<PokemonTeamData>> TEAMS = new ConcurrentHashMap<>();

    public static void setTeamData(UUID actorUuid, List<PokemonTeamData> team) {
        // The copy keeps the list mutable, so updateFaintStatus can set elements whatever list
        // type the caller passed.
        TEAMS.put(actorUuid, new ArrayList<>(team));
    }

    public static void updateFaintStatus(UUID actorUuid, int pokemonIndex, boolean fainted) {
        List<PokemonTeamData> team = TEAMS.get(actorUuid);
        if (team == null) {
            return;
        }
        for (int i = 0; i < team.size(); i++) {
            PokemonTeamData data = team.get(i);
            // Entries are matched by their index field, not by list position, and every match is
            // replaced; an index with no match changes nothing.
            if (data.index() == pokemonIndex) {
                team.set(i, new PokemonTeamData(data.index(), data.species(), data.form(), data.ball(), fainted));
            }
        }
    }

    public static List<PokemonTeamData> getTeamData(UUID actorUuid) {
        return TEAMS.getOrDefault(actorUuid, List.of());
    }
}
