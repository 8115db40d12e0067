// Stand-in for Fabric API's KeyBindingHelper: a registered key mapping joins the game's key mappings.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 mapping) {
        if (class_304.ALL.putIfAbsent(mapping.method_1431(), mapping) != null) {
            throw new IllegalArgumentException("Key mapping already registered: " + mapping.method_1431());
        }
        return mapping;
    }
}
