package name.modid.client.battlelog;

import net.minecraft.class_2561;

/**
 * One line of the battle log: the turn it happened in, its category and the (coloured) message; the lang key its callers
 * give is not kept.
 */
public class BattleLogEntry {
    public enum EntryType { TURN, MOVE, HP, HEALING, EFFECT, FIELD, OTHER }

    private final int turn;
    private final EntryType type;
    private final class_2561 message;

    public BattleLogEntry(int turn, EntryType type, class_2561 message, String translationKey) {
        this.turn = turn;
        this.type = type;
        this.message = message;
    }

    public int getTurn() {
        return turn;
    }

    public EntryType getType() {
        return type;
    }

    public class_2561 getMessage() {
        return message;
    }
}
