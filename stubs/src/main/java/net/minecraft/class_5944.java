// Stand-in for Minecraft's ShaderInstance (class_5944): a shader known by its name.
package net.minecraft;

public record class_5944(String name) {
}
