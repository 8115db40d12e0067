// Stand-in for Minecraft's SoundManager (class_1144): plays a sound by printing it.
package net.minecraft;

public class class_1144 {
    public void method_4873(class_1109 sound) {
        // Prints the sound instead of playing it, unlike Minecraft's SoundManager.
        System.out.println("[sound] " + sound.sound().id() + " pitch " + sound.pitch());
    }
}
