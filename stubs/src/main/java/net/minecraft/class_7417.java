// Stand-in for Minecraft's ComponentContents (class_7417): what a component says before its siblings.
package net.minecraft;

public interface class_7417 {
    String text();

    /** Plain literal text. */
    record Literal(String text) implements class_7417 {
    }
}
