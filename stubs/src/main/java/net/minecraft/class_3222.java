// Stand-in for Minecraft's ServerPlayer (class_3222): a player on the stand-in server, with its connection.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final MinecraftServer field_13995;
    public final class_3244 field_13987;

    public class_3222(MinecraftServer server, String name, UUID uuid, int permissionLevel) {
        super(name, uuid);
        this.field_13995 = server;
        this.permissionLevel = permissionLevel;
        this.field_13987 = new class_3244(this);
    }
}
