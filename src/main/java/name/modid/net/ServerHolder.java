package name.modid.net;

import net.minecraft.server.MinecraftServer;

/**
 * The running server, kept from start to stop so the battle mixins can find players by UUID.
 */
public class ServerHolder {
    public static volatile MinecraftServer CURRENT_SERVER;
}
