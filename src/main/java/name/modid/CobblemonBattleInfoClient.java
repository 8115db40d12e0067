package name.modid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logger and debug switch. Called on the server too, so it touches no client class.
 * Debug lines are written only when started with -Dcobblemon-battle-extras.debug=true.
 */
public class CobblemonBattleInfoClient {
    public static final Logger LOGGER = LoggerFactory.getLogger("cobblemon-battle-extras");
    private static final boolean DEBUG = Boolean.getBoolean("cobblemon-battle-extras.debug");

    public static void debug(String format, Object... args) {
        if (DEBUG) {
            LOGGER.info(format, args);
        }
    }
}
