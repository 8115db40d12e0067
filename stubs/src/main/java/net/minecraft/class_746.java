// Stand-in for Minecraft's LocalPlayer (class_746): the stand-in client's player; the chat and action-bar lines
// shown to it are kept and printed.
package net.minecraft;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_746 extends class_1657 {
    /** The lines shown, "[chat] ..." or "[action bar] ...". */
    public final List<String> shown = new CopyOnWriteArrayList<>();

    public class_746(String name, UUID uuid) {
        super(name, uuid);
    }

    public void method_7353(class_2561 message, boolean actionBar) {
        String line = (actionBar ? "[action bar] " : "[chat] ") + message.getString();
        shown.add(line);
        System.out.println(line);
    }

    // The player's movement input, read from the key mappings each tick; a jump is printed.
    public final class_744 field_3913 = new class_743(class_310.method_1551().field_1690);

    /** tick: reads the input; jumping is printed as "[player] jumps". */
    public void method_5773() {
        field_3913.method_3129(false, 0F);
        if (field_3913.field_3904) {
            System.out.println("[player] jumps");
        }
    }
}
