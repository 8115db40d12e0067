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
}
