/*
 * Turns a list of log entries into display lines, with a styled header before the first entry of
 * each new turn, and draws a window of those lines clipped to its rectangle, with a scrollbar when
 * they overflow. A static instance is drawn after each render of a screen whose class name
 * contains BattleGUI. It is reused while the pane's x position stays the same, and its lines are
 * rebuilt only when the entry count changes, which also scrolls back to the newest line. Wheel
 * events reach it through onScrollScreen, which takes them only when the mouse is over the pane.
 */
package name.modid.client.battlelog;

import java.util.ArrayList;
import java.util.List;

import name.modid.client.BattleExtrasConfig;
import name.modid.platform.Services;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * A scrollable list of battle log entries with a "Turn N" header wherever the turn changes.
 * It opens scrolled to the newest line. On the battle screen one of them shows the battle's coloured log over
 * Cobblemon's message pane.
 */
public class EnhancedBattleLogWidget {
    private static final int LINE_HEIGHT = 10;
    private static final int LINES_PER_SCROLL = 3;
    private static final int PANE_WIDTH = 169;
    private static final int PANE_HEIGHT = 100;
    private static final int PANE_MARGIN = 12;
    private static EnhancedBattleLogWidget onBattleScreen;
    /**
     * -1 matches no real count, so the first render after a rebuild always calls setEntries.
     */
    private static int shownEntries = -1;

    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final List<class_2561> lines = new ArrayList<>();
    private int scrollOffset = 0;

    public EnhancedBattleLogWidget(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setEntries(List<BattleLogEntry> entries) {
        lines.clear();
        Integer lastTurn = null;
        for (BattleLogEntry entry : entries) {
            // TURN entries get no header but still set lastTurn. For entries turn 0 MOVE, turn 1
            // MOVE and turn 1 HP the lines are the start header, a message, the Turn 1 header and
            // two messages.
            if (entry.getType() != BattleLogEntry.EntryType.TURN && (lastTurn == null || entry.getTurn() != lastTurn)) {
                lines.add(entry.getTurn() == 0
                    ? class_2561.method_43471("battlelog.cobblemon-battle-extras.start").method_27695(class_124.field_1065, class_124.field_1067)
                    : class_2561.method_43469("battlelog.cobblemon-battle-extras.turn", entry.getTurn()).method_27695(class_124.field_1065, class_124.field_1067));
            }
            lastTurn = entry.getTurn();
            lines.add(entry.getMessage());
        }
        // Jumps to the newest lines on every rebuild, even when the user had scrolled up.
        scrollOffset = maxScroll();
    }

    public boolean isEmpty() {
        return lines.isEmpty();
    }

    private int visibleLines() {
        // With the pane's 100-pixel height this is 10 lines.
        return height / LINE_HEIGHT;
    }

    private int maxScroll() {
        return Math.max(0, lines.size() - visibleLines());
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /** Scrolls by wheel notches (positive is up, towards older lines); true when the list moved. */
    public boolean scroll(double amount) {
        int before = scrollOffset;
        // Any positive notch moves three lines towards the top, whatever its size, and the result
        // stays within 0 to maxScroll.
        scrollOffset = Math.max(0, Math.min(maxScroll(), scrollOffset - (int) Math.signum(amount) * LINES_PER_SCROLL));
        return scrollOffset != before;
    }

    public void render(class_332 graphics, class_327 font) {
        graphics.method_25294(x, y, x + width, y + height, 0xC0101010);
        graphics.method_44379(x, y, x + width, y + height);
        // Draws only the lines in the window that starts at scrollOffset, each placed relative to
        // that offset.
        int end = Math.min(lines.size(), scrollOffset + visibleLines());
        for (int i = scrollOffset; i < end; i++) {
            graphics.method_51439(font, lines.get(i), x + 4, y + 1 + (i - scrollOffset) * LINE_HEIGHT, 0xFFFFFFFF, false);
        }
        graphics.method_44380();
        if (maxScroll() > 0) {
            // The bar is proportional to the visible share, with a minimum of 8 pixels. With 25
            // lines and 10 visible it is 100*10/25 = 40 high, and at offset 15 of 15 it sits at
            // y+60, ending at the pane's bottom.
            int barHeight = Math.max(8, height * visibleLines() / lines.size());
            int barY = y + (height - barHeight) * scrollOffset / maxScroll();
            graphics.method_25294(x + width - 3, barY, x + width, barY + barHeight, 0xFFA0A0A0);
        }
    }

    /** Draws the battle log over Cobblemon's message pane after each render of the battle screen. */
    public static void init() {
        Services.EVENTS.registerScreenRender((screen, graphics, mouseX, mouseY, tickDelta) -> {
            // The name is matched by substring, so any screen class whose name contains it gets
            // the pane.
            if (screen.getClass().getName().contains("BattleGUI")) {
                renderOnScreen(screen, graphics);
            }
        });
    }

    private static void renderOnScreen(class_437 screen, class_332 graphics) {
        List<BattleLogEntry> entries = BattleLogManager.getEntries();
        // Clearing the instance also makes onScrollScreen return false, so the wheel passes
        // through to the screen.
        if (!BattleExtrasConfig.isBattleLogColoringEnabled() || entries.isEmpty()) {
            onBattleScreen = null;
            return;
        }
        int paneX = screen.field_22789 - PANE_WIDTH - PANE_MARGIN;
        // A change in screen width moves paneX and forces a new widget, which resets the scroll
        // position.
        if (onBattleScreen == null || onBattleScreen.x != paneX) {
            onBattleScreen = new EnhancedBattleLogWidget(paneX, PANE_MARGIN, PANE_WIDTH, PANE_HEIGHT);
            shownEntries = -1;
        }
        // Only the size is compared, so the lines are rebuilt when entries are added or removed,
        // not when an entry changes in place.
        if (entries.size() != shownEntries) {
            onBattleScreen.setEntries(entries);
            shownEntries = entries.size();
        }
        onBattleScreen.render(graphics, screen.field_22787.field_1772);
    }

    /** The mouse wheel on the battle screen: scrolls the log when the mouse is over it (and takes the scroll). */
    public static boolean onScrollScreen(double mouseX, double mouseY, double scrollY) {
        if (onBattleScreen == null || !onBattleScreen.isMouseOver(mouseX, mouseY)) {
            return false;
        }
        // Returns true even when the list was already at its limit, so while the mouse is over the
        // pane the wheel never reaches the screen beneath.
        onBattleScreen.scroll(scrollY);
        return true;
    }
}
