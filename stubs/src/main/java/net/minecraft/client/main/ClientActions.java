// Stand-in game's client actions for the script (see Main): input through the X server, ticks and frames.
package net.minecraft.client.main;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

import name.modid.client.BattleExtrasConfig;

import net.minecraft.class_310;
import net.minecraft.class_332;

public final class ClientActions {
    private ClientActions() {
    }

    /** A local web server answering {@code body} at /version. */
    public static HttpServer serve(String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/version", exchange -> {
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        http.start();
        return http;
    }

    static void close() {
        if (versionServer != null) {
            versionServer.stop(0);
        }
    }

    private static HttpServer versionServer;

    static void register(Map<String, Main.Action> actions) {
        class_310 client = class_310.method_1551();
        actions.put("key", args -> XInput.key(args[0], args.length > 1 ? args[1].equals("down") : null));
        actions.put("mouse", args -> XInput.move(Integer.parseInt(args[0]), Integer.parseInt(args[1])));
        actions.put("click", args -> XInput.click(args.length > 0 && args[0].equals("right") ? 1 : 0));
        actions.put("scroll", args -> XInput.scroll(Integer.parseInt(args[0])));
        actions.put("tick", args -> {
            int n = args.length > 0 ? Integer.parseInt(args[0]) : 1;
            for (int i = 0; i < n; i++) {
                client.tick();
            }
            System.out.println("screen: " + (client.field_1755 == null ? "none" : client.field_1755.getClass().getSimpleName()));
        });
        actions.put("wait", args -> {
            Thread.sleep(Long.parseLong(args[0]));
            client.tick();
        });
        actions.put("frame", args -> {
            class_332 frame = client.frame();
            System.out.println("frame: " + frame.drawn.size() + " drawn, screen: "
                + (client.field_1755 == null ? "none" : client.field_1755.getClass().getSimpleName()));
            frame.drawn.forEach(d -> System.out.println("  " + d));
        });
        // A web server on 127.0.0.1 answers VERSION (or, with "down", nothing listens) and the client config's
        // update address points at it, as a player would set it.
        actions.put("version-server", args -> {
            String url;
            if (args[0].equals("down")) {
                try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                    url = "http://127.0.0.1:" + free.getLocalPort() + "/version";
                }
            } else {
                versionServer = serve(args[0]);
                url = "http://127.0.0.1:" + versionServer.getAddress().getPort() + "/version";
            }
            BattleExtrasConfig.get().updateCheckUrl = url;
            BattleExtrasConfig.save();
            System.out.println("update address: " + url);
        });
    }
}
