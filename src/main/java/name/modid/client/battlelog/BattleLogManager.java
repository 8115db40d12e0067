package name.modid.client.battlelog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import name.modid.CobblemonBattleInfoClient;
import name.modid.client.BattleMessageColorizer;

import net.minecraft.class_2561;
import net.minecraft.class_2588;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages battle log entries and converts raw messages to BattleLogEntry objects
 */
public class BattleLogManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("BattleLogManager");
    private static final int MAX_ENTRIES = 500;
    
    // Translation key used for turn messages
    private static final String TURN_KEY = "cobblemon.battle.turn";
    
    // Pattern to extract turn number from message (fallback)
    private static final Pattern TURN_PATTERN = Pattern.compile("Turn\\s+(\\d+)", Pattern.CASE_INSENSITIVE);
    
    /**
     * Copy-on-write lets getEntries and getEntriesByType iterate a snapshot while messages are
     * being added, without a ConcurrentModificationException. Each add or remove copies the
     * backing array, so with up to 500 entries every message costs one array copy.
     */
    private static final List<BattleLogEntry> entries = new CopyOnWriteArrayList<>();
    private static int currentTurn = 0;
    private static boolean inBattle = false;
    
    /**
     * Process a battle message and convert to log entry if in battle
     */
    public static void addMessage(class_2561 message, String translationKey) {
        if (!inBattle) {
            return;
        }
        
        String messageText = message.getString();
        
        // Check if this is a turn message
        if (TURN_KEY.equals(translationKey)) {
            // Turn messages only move currentTurn forward and are not stored. If no number can be
            // read, the message falls through and is logged like any other message, which
            // categorizeMessage then types as TURN.
            Integer turnNum = extractTurnNumber(message, translationKey);
            if (turnNum != null) {
                currentTurn = turnNum;
                // Don't add turn dividers in the battle log
                return;
            }
        }
        
        // Parse and colorize the message text
        class_2561 colorizedMessage = BattleMessageColorizer.colorizeLineByParts(messageText);
        
        // If colorizing fails (returns null), use the original message
        if (colorizedMessage == null) {
            LOGGER.info("[BattleLog] Colorizer returned null for: '{}', using plain text", messageText);
            colorizedMessage = message;
        }
        
        // Determine entry type based on translation key or message content
        BattleLogEntry.EntryType type = categorizeMessage(translationKey, messageText);
        
        // Create display entry with the colorized message
        BattleLogEntry entry = new BattleLogEntry(currentTurn, type, colorizedMessage, translationKey);
        
        entries.add(entry);
        
        // Trim old entries if needed
        while (entries.size() > MAX_ENTRIES) {
            // Drops the oldest entries so the log keeps only the newest MAX_ENTRIES.
            entries.remove(0);
        }
        
    }
    
    /**
     * Extract turn number from a message using translation arguments, or plain text fallback
     */
    private static Integer extractTurnNumber(class_2561 message, String translationKey) {
        // Sources are tried in order: a numeric first argument, then the argument's text, then its
        // toString, and finally a regex over the full message text.
        if (message.method_10851() instanceof class_2588 translatable) {
            Object[] args = translatable.method_11023();
            if (args != null && args.length > 0) {
                Object arg = args[0];
                if (arg instanceof Number) {
                    return ((Number) arg).intValue();
                } else if (arg instanceof class_2561 component) {
                    // Try to parse the component text as a number
                    try {
                        return Integer.parseInt(component.getString().trim());
                    } catch (NumberFormatException ignored) {
                    }
                } else if (arg != null) {
                    // Try to parse whatever this is as a number
                    try {
                        return Integer.parseInt(arg.toString().trim());
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        
        // Fallback: try to extract from plain text using regex
        String text = message.getString();
        Matcher matcher = TURN_PATTERN.matcher(text);
        if (matcher.find()) {
            try {
                // \d+ can match more digits than an int holds. parseInt then throws, and the
                // method returns null.
                return Integer.parseInt(matcher.group(1));
            } catch (NumberFormatException ignored) {
            }
        }
        
        return null;
    }
    
    /**
     * Add a turn marker
     */
    public static void addTurnMarker(int turn) {
        currentTurn = turn;
        // Also sets currentTurn, so later entries carry this turn number.
        class_2561 turnMsg = class_2561.method_43470("─── Turn " + turn + " ───");
        BattleLogEntry entry = new BattleLogEntry(turn, BattleLogEntry.EntryType.TURN, turnMsg, "battle.turn");
        entries.add(entry);
    }
    
    /**
     * Add XP gained message
     */
    public static void addXPMessage(class_2561 message) {
        if (!inBattle) {
        }
        
        BattleLogEntry entry = new BattleLogEntry(currentTurn, BattleLogEntry.EntryType.OTHER, message, "battle.xp_gained");
        entries.add(entry);
        
        while (entries.size() > MAX_ENTRIES) {
            entries.remove(0);
        }
        
    }
    
    /**
     * Add HP change entry with percentage
     */
    public static void addHpChangeEntry(String pokemonName, float percentChange, boolean isHealing) {
        String arrow = isHealing ? "↑" : "↓";
        String sign = isHealing ? "+" : "-";
        // The sign comes from isHealing, not from the value. For example, -12.5 with isHealing
        // false gives "↓ -12.5% → name".
        String formattedPercent = formatPercent(Math.abs(percentChange));
        class_2561 msg = class_2561.method_43470(arrow + " " + sign + formattedPercent + "% → " + pokemonName);
        
        BattleLogEntry.EntryType type = isHealing ? BattleLogEntry.EntryType.HEALING : BattleLogEntry.EntryType.HP;
        BattleLogEntry entry = new BattleLogEntry(currentTurn, type, msg, "battle.hp_change");
        entries.add(entry);
    }
    
    /**
     * Categorize message based on translation key or message text
     */
    private static BattleLogEntry.EntryType categorizeMessage(String translationKey, String messageText) {
        // A null key returns OTHER before any text checks run. A "fainted" message with no key is
        // therefore not typed HP.
        if (translationKey == null) return BattleLogEntry.EntryType.OTHER;
        
        // The checks below run in order and the first match wins. For example, a key containing
        // both "damage" and "weather" is typed HP, not FIELD.
        String key = translationKey.toLowerCase();
        String text = messageText.toLowerCase();
        
        // Turn messages
        if (key.equals("cobblemon.battle.turn") || text.startsWith("turn ")) {
            return BattleLogEntry.EntryType.TURN;
        }
        
        // Move usage
        if (key.contains("move.") || key.contains("used") || 
            key.contains("effectiveness") || key.contains("critical") ||
            key.contains("missed") || key.contains("failed")) {
            return BattleLogEntry.EntryType.MOVE;
        }
        
        // HP changes and switches
        if (key.contains("faint") || key.contains("damage") || 
            key.contains("switch") || key.contains("sentout") ||
            text.contains("fainted")) {
            return BattleLogEntry.EntryType.HP;
        }
        
        // Healing
        if (key.contains("heal") || key.contains("restore") ||
            key.contains("drain") || text.contains("restored") ||
            text.contains("regained")) {
            return BattleLogEntry.EntryType.HEALING;
        }
        
        // Status effects and ability triggers
        if (key.contains("stat") || key.contains("status") || 
            key.contains("ability") || key.contains("boost") ||
            key.contains("lower") || key.contains("raise") ||
            key.contains("cure") || key.contains("inflict") ||
            key.contains("volatile")) {
            return BattleLogEntry.EntryType.EFFECT;
        }
        
        // Field effects
        if (key.contains("weather") || key.contains("terrain") || 
            key.contains("screen") || key.contains("hazard") ||
            key.contains("trick") || key.contains("tailwind") ||
            key.contains("rain") || key.contains("sun") ||
            key.contains("sand") || key.contains("hail") ||
            key.contains("snow") || key.contains("electric") ||
            key.contains("grassy") || key.contains("misty") ||
            key.contains("psychic")) {
            return BattleLogEntry.EntryType.FIELD;
        }
        
        return BattleLogEntry.EntryType.OTHER;
    }
    
    /**
     * Format percentage without unnecessary decimals
     */
    private static String formatPercent(float percent) {
        // Whole values drop the decimal, so 25.0 gives "25". Other values keep one place, so 12.34
        // gives "12.3". String.format uses the default locale, so the separator may be a comma.
        if (percent == (int) percent) {
            return String.valueOf((int) percent);
        }
        return String.format("%.1f", percent);
    }
    
    /**
     * Get all entries
     */
    public static List<BattleLogEntry> getEntries() {
        // Returns a copy. Changing the returned list does not affect the log.
        return new ArrayList<>(entries);
    }
    
    /**
     * Get entries filtered by type
     */
    public static List<BattleLogEntry> getEntriesByType(BattleLogEntry.EntryType type) {
        List<BattleLogEntry> filtered = new ArrayList<>();
        for (BattleLogEntry entry : entries) {
            if (entry.getType() == type) {
                filtered.add(entry);
            }
        }
        return filtered;
    }
    
    /**
     * Called when a battle starts
     */
    public static void onBattleStart() {
        CobblemonBattleInfoClient.debug("[BattleLogManager] Battle started");
        inBattle = true;
        // The log is reset only when a new battle starts.
        currentTurn = 0;
        entries.clear();
    }
    
    /**
     * Called when a battle ends
     */
    public static void onBattleEnd() {
        CobblemonBattleInfoClient.debug("[BattleLogManager] Battle ended, {} entries recorded", entries.size());
        // Entries are kept after the battle ends, so the log can still be read until the next
        // start or clear().
        inBattle = false;
    }
    
    /**
     * Clear all entries
     */
    public static void clear() {
        // Does not change inBattle.
        entries.clear();
        currentTurn = 0;
    }
    
    /**
     * Check if in battle
     */
    public static boolean isInBattle() {
        return inBattle;
    }
    
    /**
     * Get current turn
     */
    public static int getCurrentTurn() {
        return currentTurn;
    }
    
    /**
     * Get entry count
     */
    public static int getEntryCount() {
        return entries.size();
    }
}
