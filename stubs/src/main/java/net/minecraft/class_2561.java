// Stand-in for Minecraft's Component (class_2561): a piece of text.
package net.minecraft;

public interface class_2561 {
    String getString();

    static class_2561 method_43470(String text) {
        return () -> text;
    }
}
