// Stand-in for Minecraft's SimpleSoundInstance (class_1109): a sound to play at a pitch; method_47978 is forUI.
package net.minecraft;

public record class_1109(class_3414 sound, float pitch) {
    public static class_1109 method_47978(class_3414 sound, float pitch) {
        return new class_1109(sound, pitch);
    }
}
