// Stand-in for Minecraft's client main: plays the host's part from a script (a file, or standard input), one
// action a line, and prints what happens. Runs inside the stand-in loader (Knot), after the mod's entrypoints.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class Main {
    /** Script actions: the first word of a line, and what it does with the words after it. */
    public static final Map<String, Action> ACTIONS = new LinkedHashMap<>();
    public static MinecraftServer server;

    @FunctionalInterface
    public interface Action {
        void run(String[] args) throws Exception;
    }

    static {
        ClientActions.register(ACTIONS);
        ACTIONS.put("server", args -> {
            if (args[0].equals("start")) {
                server = new MinecraftServer(FabricLoader.getInstance().getGameDir());
                server.start();
                System.out.println("server started in " + server.method_3831());
            } else {
                server.stop();
                ClientPlayNetworking.connection = null;
                System.out.println("server stopped");
            }
        });
        ACTIONS.put("join", args -> join(args[0], args.length > 1 && args[1].equals("op")));
        // The stand-in client (or another player, named first) sends the op config update.
        ACTIONS.put("update", args -> {
            if (args.length == 3) {
                class_3222 player = server.method_3760().byName(args[0]);
                net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.receive(player,
                    new name.modid.net.payload.UpdateServerConfigPayload(Boolean.parseBoolean(args[1]), Float.parseFloat(args[2])));
            } else {
                ClientPlayNetworking.send(new name.modid.net.payload.UpdateServerConfigPayload(Boolean.parseBoolean(args[0]), Float.parseFloat(args[1])));
            }
        });
        com.cobblemon.mod.common.battles.BattleScript.register(ACTIONS);
        com.cobblemon.mod.common.client.ClientBattleScript.register(ACTIONS);
        com.cobblemon.mod.common.client.BattleControlsScript.register(ACTIONS);
        HudActions.register(ACTIONS);
    }

    /** A player joins the running server; the first one is the player of the stand-in client. */
    public static class_3222 join(String name, boolean op) {
        boolean local = ClientPlayNetworking.connection == null;
        class_3222 player = server.join(name, op, local ? ClientPlayNetworking::receive : null);
        if (local) {
            ClientPlayNetworking.connection = player;
        }
        System.out.println(name + " joined" + (op ? " (op)" : "") + (local ? " as the client's player" : ""));
        if (local) {
            class_310.method_1551().join(player);
        }
        return player;
    }

    public static void run(BufferedReader script) throws Exception {
        String line;
        while ((line = script.readLine()) != null) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] words = line.split("\\s+");
            Action action = ACTIONS.get(words[0]);
            if (action == null) {
                System.out.println("unknown action: " + words[0]);
                continue;
            }
            action.run(Arrays.copyOfRange(words, 1, words.length));
        }
    }

    public static void main(String[] args) throws Exception {
        try (BufferedReader script = args.length > 0
                ? Files.newBufferedReader(Path.of(args[0]), StandardCharsets.UTF_8)
                : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            run(script);
        }
        if (server != null) {
            server.stop();
        }
        ClientActions.close();
    }
}
