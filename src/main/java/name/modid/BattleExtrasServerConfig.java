/*
 * Keeps the server's two battle settings in one static instance, read from and written to a
 * pretty-printed JSON file under the directory the caller passes. load resets the instance to
 * defaults and then replaces it with the parsed file when the file exists and parses to a non-null
 * object. A missing file is written out with defaults instead. The static getters read whichever
 * instance the last load left.
 */
package name.modid;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

/**
 * Server-side settings, kept as JSON in the server's config directory and synced to players.
 */
public class BattleExtrasServerConfig {
    private static final String FILE_NAME = "cobblemon-battle-extras-server.json";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Starts as defaults, so the getters return them if they are called before load.
     */
    private static BattleExtrasServerConfig instance = new BattleExtrasServerConfig();

    public boolean hideOpponentPokeballTypes = false;
    public float battleSpeedMultiplier = 1.0f;

    public static BattleExtrasServerConfig get() {
        return instance;
    }

    public static boolean hideOpponentPokeballTypes() {
        return instance.hideOpponentPokeballTypes;
    }

    public static float getBattleSpeedMultiplier() {
        return instance.battleSpeedMultiplier;
    }

    public static void load(Path configDir) {
        Path file = configDir.resolve(FILE_NAME);
        // Resetting before reading means a failed or empty parse leaves defaults rather than the
        // settings of an earlier load.
        instance = new BattleExtrasServerConfig();
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                BattleExtrasServerConfig loaded = GSON.fromJson(reader, BattleExtrasServerConfig.class);
                // Gson returns null for an empty file, and the defaults then stay in place.
                if (loaded != null) {
                    instance = loaded;
                }
            } catch (IOException | JsonParseException e) {
                CobblemonBattleExtras.LOGGER.error("Could not read {}, using defaults", file, e);
            }
        } else {
            // Only a missing file is written here, so an existing file keeps exactly the keys it
            // has until save is called.
            save(configDir);
        }
    }

    public static void save(Path configDir) {
        try {
            // createDirectories does nothing when the directory already exists, so save also works
            // on a first run.
            Files.createDirectories(configDir);
            try (Writer writer = Files.newBufferedWriter(configDir.resolve(FILE_NAME))) {
                GSON.toJson(instance, writer);
            }
        } catch (IOException e) {
            CobblemonBattleExtras.LOGGER.error("Could not save the server config", e);
        }
    }
}
