package name.modid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common entry point of Cobblemon Battle Extras, loaded on both the client and a dedicated server.
 */
public class CobblemonBattleExtras {
    public static final String MOD_ID = "cobblemon-battle-extras";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public static void init() {
        LOGGER.info("Cobblemon Battle Extras initializing");
    }
}
