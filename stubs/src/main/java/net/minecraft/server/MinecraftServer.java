// Stand-in for Minecraft's MinecraftServer: a server directory, a player list, start, stop and join.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_8710;

public class MinecraftServer implements Executor {
    private final Path directory;
    private final class_3324 playerList = new class_3324();

    public MinecraftServer(Path directory) {
        this.directory = directory;
    }

    public Path method_3831() {
        return directory;
    }

    public class_3324 method_3760() {
        return playerList;
    }

    @Override
    public void execute(Runnable task) {
        task.run();
    }

    public void start() {
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    public void stop() {
        playerList.method_14571().clear();
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    /**
     * A player logs in: added to the player list, then JOIN fires. Op players have permission level 4.
     * {@code client} receives what is sent to this player (the stand-in client's connection), or is null.
     */
    public class_3222 join(String name, boolean op, Consumer<class_8710> client) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
        class_3222 player = new class_3222(this, name, uuid, op ? 4 : 0);
        player.field_13987.client = client;
        playerList.method_14571().add(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, payload -> ServerPlayNetworking.send(player, payload), this);
        return player;
    }
}
