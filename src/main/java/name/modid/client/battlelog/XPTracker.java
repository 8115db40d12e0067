package name.modid.client.battlelog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import name.modid.client.BattleExtrasConfig;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_5250;

/**
 * Tracks XP gains during battles and displays them in the action bar.
 */
public class XPTracker {

    /**
     * Only gates new gains in onXPGained; tick never checks it, so entries already queued keep
     * showing after the battle ends.
     */
    private static boolean inBattle = false;

    // XP gain queue
    private static final List<XPGainEntry> xpGainQueue = new CopyOnWriteArrayList<>();
    /**
     * Starting at 0 means the first entry shows on the very next tick, because now - 0 is far
     * above DISPLAY_DURATION_MS.
     */
    private static long lastDisplayTime = 0;
    private static final long DISPLAY_DURATION_MS = 2000; // 2 seconds per XP display
    /**
     * Index of the next entry to show. Entries below it were already shown, and the queue is only
     * emptied by onBattleStart or clear.
     */
    private static int currentDisplayIndex = 0;

    // Pending gains for batching multi-faint scenarios
    private static final List<XPGainEntry> pendingGains = new ArrayList<>();
    /**
     * The batch window counts from the latest gain, so gains arriving 400 ms apart keep extending
     * the same batch.
     */
    private static long lastGainTime = 0;
    private static final long BATCH_WINDOW_MS = 500; // Wait 500ms for all faints before displaying

    /**
     * Data class for a single XP gain entry.
     */
    private static class XPGainEntry {
        final String pokemonName;
        final int xpGained;
        final int oldLevel;
        final int newLevel;

        XPGainEntry(String pokemonName, int xpGained, int oldLevel, int newLevel) {
            this.pokemonName = pokemonName;
            this.xpGained = xpGained;
            this.oldLevel = oldLevel;
            this.newLevel = newLevel;
        }
    }

    public static void onBattleStart() {
        inBattle = true;
        xpGainQueue.clear();
        pendingGains.clear();
        currentDisplayIndex = 0;
        lastDisplayTime = 0;
        lastGainTime = 0;
    }

    public static void onBattleEnd() {
        // Process any remaining pending gains
        processPendingGains();
        inBattle = false;
    }

    /**
     * Called when we parse an XP gain message.
     * Multiple gains are batched together for simultaneous display.
     */
    public static void onXPGained(String pokemonName, int xpGained, int oldLevel, int newLevel) {
        if (!inBattle) return;
        // Zero or negative gains are ignored.
        if (xpGained <= 0) return;
        // When the display is disabled, gains are dropped rather than buffered for later.
        if (!BattleExtrasConfig.isXPGainedDisplayEnabled()) return;

        long now = System.currentTimeMillis();

        // If there are pending gains and we're past the batch window, process them first
        if (!pendingGains.isEmpty() && now - lastGainTime > BATCH_WINDOW_MS) {
            // Flushing before adding means a gain after a gap starts a new batch. For example,
            // gains at 0 and 300 ms form one batch, and a gain at 900 ms first flushes those two.
            processPendingGains();
        }

        // Add to pending gains
        pendingGains.add(new XPGainEntry(pokemonName, xpGained, oldLevel, newLevel));
        lastGainTime = now;
    }

    /**
     * Process all pending gains into the display queue.
     */
    private static void processPendingGains() {
        if (pendingGains.isEmpty()) return;

        // Read before the clear. Example: the queue holds 3 entries and all 3 were shown (index
        // 3); adding 2 gives size 5, so the index becomes 3. If the index is mid-queue, it is left
        // alone and the older entries finish first.
        int addedCount = pendingGains.size();

        // Add all pending gains to the display queue
        xpGainQueue.addAll(pendingGains);
        pendingGains.clear();

        // If nothing has been shown yet or everything queued was already shown,
        // continue from the start of the newly added gains
        if (currentDisplayIndex == 0 || currentDisplayIndex >= xpGainQueue.size()) {
            // Start displaying from where the newly added gains begin
            currentDisplayIndex = xpGainQueue.size() - addedCount;
            if (currentDisplayIndex < 0) currentDisplayIndex = 0;
        }
    }

    /**
     * Called every client tick and shows at most one entry per DISPLAY_DURATION_MS. The (n/total)
     * counter uses the whole queue, so the total grows across batches within a battle.
     */
    public static void tick() {
        if (!BattleExtrasConfig.isXPGainedDisplayEnabled()) return;

        class_310 mc = class_310.method_1551();
        // With no field_1724, nothing is flushed or shown, and pending gains wait until it is set.
        if (mc.field_1724 == null) return;

        long now = System.currentTimeMillis();

        // Check if we should process pending gains (batch window expired)
        if (!pendingGains.isEmpty() && now - lastGainTime > BATCH_WINDOW_MS) {
            processPendingGains();
        }

        // Check if we have XP to display
        if (xpGainQueue.isEmpty()) return;

        // Time to display next XP?
        if (now - lastDisplayTime >= DISPLAY_DURATION_MS && currentDisplayIndex < xpGainQueue.size()) {
            XPGainEntry entry = xpGainQueue.get(currentDisplayIndex);
            displayXPGain(entry, currentDisplayIndex + 1, xpGainQueue.size());
            currentDisplayIndex++;
            // Updated only when something is shown, so after an idle period the next entry appears
            // at once.
            lastDisplayTime = now;
        }
    }

    /**
     * Display an XP gain in the action bar.
     */
    private static void displayXPGain(XPGainEntry entry, int current, int total) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        // Build message: "PokemonName +1,234 XP" or with level up "PokemonName +1,234 XP → Lv.16!"
        // Add (1/3) counter if multiple gains
        String prefix = total > 1 ? "(" + current + "/" + total + ") " : "";

        class_5250 message;
        // An equal or lower newLevel shows the plain form without the level suffix.
        if (entry.newLevel > entry.oldLevel) {
            // Level up! Show new level
            message = class_2561.method_43470(prefix + "★ ").method_27692(class_124.field_1065)
                .method_10852(class_2561.method_43470(entry.pokemonName).method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470(" +").method_27692(class_124.field_1060))
                .method_10852(class_2561.method_43470(formatNumber(entry.xpGained) + " XP").method_27692(class_124.field_1054))
                .method_10852(class_2561.method_43470(" → Lv." + entry.newLevel + "!").method_27692(class_124.field_1060));
        } else {
            // No level up, just show XP gain
            message = class_2561.method_43470(prefix + "★ ").method_27692(class_124.field_1065)
                .method_10852(class_2561.method_43470(entry.pokemonName).method_27692(class_124.field_1068))
                .method_10852(class_2561.method_43470(" +").method_27692(class_124.field_1060))
                .method_10852(class_2561.method_43470(formatNumber(entry.xpGained) + " XP").method_27692(class_124.field_1054));
        }

        // true = overlay (action bar)
        mc.field_1724.method_7353(message, true);
    }

    public static boolean isInBattle() {
        return inBattle;
    }

    /**
     * Same reset as onBattleStart, but it leaves inBattle unchanged.
     */
    public static void clear() {
        xpGainQueue.clear();
        pendingGains.clear();
        currentDisplayIndex = 0;
        lastDisplayTime = 0;
        lastGainTime = 0;
    }

    /**
     * The grouping separator follows the default locale; with an English locale, 1234 becomes
     * "1,234".
     */
    private static String formatNumber(int number) {
        return String.format("%,d", number);
    }
}
