package name.modid.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import name.modid.client.battlelog.BattleLogEntry;
import name.modid.client.battlelog.BattleLogManager;
import name.modid.client.battlelog.EnhancedBattleLogWidget;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * The battle log (key B): the entries of the current or last battle, by turn, with filter tabs by category.
 */
public class BattleLogScreen extends class_437 {
    private static final int MARGIN = 10;
    private static final int TAB_Y = 22;
    private static final int TAB_HEIGHT = 12;
    /**
     * Tab order on screen; null is the "all" tab and makes refresh show every entry.
     */
    private static final BattleLogEntry.EntryType[] FILTERS = {
        null, BattleLogEntry.EntryType.MOVE, BattleLogEntry.EntryType.HP, BattleLogEntry.EntryType.HEALING,
        BattleLogEntry.EntryType.EFFECT, BattleLogEntry.EntryType.FIELD, BattleLogEntry.EntryType.OTHER
    };

    /**
     * One {left, right} x-range per FILTERS entry, at the same index; rebuilt on every init
     * because the widths depend on the font.
     */
    private final List<int[]> tabBounds = new ArrayList<>();
    /**
     * Kept across init, so a resize reapplies the chosen tab.
     */
    private BattleLogEntry.EntryType filter = null;
    private EnhancedBattleLogWidget list;

    public BattleLogScreen() {
        super(class_2561.method_43471("screen.cobblemon-battle-extras.battle_log"));
    }

    public static void open() {
        class_310.method_1551().method_1507(new BattleLogScreen());
    }

    private static class_2561 tabLabel(BattleLogEntry.EntryType type) {
        // Locale.ROOT keeps the translation key the same whatever the system locale; HEALING gives
        // "...filter.healing".
        return class_2561.method_43471("battlelog.cobblemon-battle-extras.filter." + (type == null ? "all" : type.name().toLowerCase(Locale.ROOT)));
    }

    @Override
    protected void method_25426() {
        tabBounds.clear();
        int x = MARGIN;
        for (BattleLogEntry.EntryType type : FILTERS) {
            // 4 px of padding on each side of the label, matching the text drawn at bounds[0] + 4.
            int tabWidth = field_22793.method_27525(tabLabel(type)) + 8;
            tabBounds.add(new int[] {x, x + tabWidth});
            // 2 px gap between tabs; a click there hits no tab and falls through to super.
            x += tabWidth + 2;
        }
        // The list starts 4 px below the tab row: 22 + 12 + 4 = 38.
        int top = TAB_Y + TAB_HEIGHT + 4;
        list = new EnhancedBattleLogWidget(MARGIN, top, field_22789 - 2 * MARGIN, field_22790 - top - MARGIN);
        refresh();
    }

    private void refresh() {
        list.setEntries(filter == null ? BattleLogManager.getEntries() : BattleLogManager.getEntriesByType(filter));
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        graphics.method_25294(0, 0, field_22789, field_22790, 0xA0000000);
        class_2561 title = method_25440();
        graphics.method_51439(field_22793, title, (field_22789 - field_22793.method_27525(title)) / 2, 8, 0xFFFFFFFF, true);
        for (int i = 0; i < FILTERS.length; i++) {
            int[] bounds = tabBounds.get(i);
            boolean selected = FILTERS[i] == filter;
            graphics.method_25294(bounds[0], TAB_Y, bounds[1], TAB_Y + TAB_HEIGHT, selected ? 0xFF505080 : 0xFF303030);
            graphics.method_51439(field_22793, tabLabel(FILTERS[i]), bounds[0] + 4, TAB_Y + 2, selected ? 0xFFFFFF55 : 0xFFC0C0C0, false);
        }
        list.render(graphics, field_22793);
        if (list.isEmpty()) {
            class_2561 empty = class_2561.method_43471("battlelog.cobblemon-battle-extras.empty");
            graphics.method_51439(field_22793, empty, (field_22789 - field_22793.method_27525(empty)) / 2, field_22790 / 2, 0xFF808080, false);
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only left clicks inside the tab row; ranges are half-open, so no point lies in two tabs.
        if (button == 0 && mouseY >= TAB_Y && mouseY < TAB_Y + TAB_HEIGHT) {
            for (int i = 0; i < FILTERS.length; i++) {
                if (mouseX >= tabBounds.get(i)[0] && mouseX < tabBounds.get(i)[1]) {
                    filter = FILTERS[i];
                    refresh();
                    return true;
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling outside the list is not consumed.
        return list.isMouseOver(mouseX, mouseY) && list.scroll(scrollY);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
