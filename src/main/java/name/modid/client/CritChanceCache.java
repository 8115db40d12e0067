package name.modid.client;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One-shot flag telling the move tiles to drop their cached crit and ability data.
 * Raised when a Pokémon Mega Evolves (its ability and types change); read true once, then reset.
 */
public class CritChanceCache {

    private static final AtomicBoolean clearRequested = new AtomicBoolean(false);

    /**
     * Raise the flag (called by BattleMessageSubscriber on a Mega Evolution).
     */
    public static void requestClear() {
        clearRequested.set(true);
    }

    /**
     * True once after the flag was raised; resets it.
     */
    public static boolean shouldClearAndReset() {
        return clearRequested.getAndSet(false);
    }
}
