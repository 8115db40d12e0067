// Stand-in for Cobblemon's Moves registry (a Kotlin object): moves by id, loaded from data/cobblemon/moves.json.
package com.cobblemon.mod.common.api.moves;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Moves {
    public static final Moves INSTANCE = new Moves();

    private final Map<String, MoveTemplate> allMoves = new HashMap<>();

    private Moves() {
        try (Reader reader = new InputStreamReader(Moves.class.getResourceAsStream("/data/cobblemon/moves.json"), StandardCharsets.UTF_8)) {
            JsonObject moves = JsonParser.parseReader(reader).getAsJsonObject();
            for (String id : moves.keySet()) {
                allMoves.put(id, new MoveTemplate(id, moves.getAsJsonObject(id)));
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read data/cobblemon/moves.json", e);
        }
    }

    public MoveTemplate getByName(String name) {
        return allMoves.get(name.toLowerCase());
    }
}
