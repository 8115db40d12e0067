// Stand-in for Minecraft's RegistryAccess (class_5455): the registries of a world (none are looked up here).
package net.minecraft;

public interface class_5455 {
}
