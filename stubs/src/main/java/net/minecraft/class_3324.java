// Stand-in for Minecraft's PlayerList (class_3324): the players on the stand-in server.
package net.minecraft;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_3324 {
    private final List<class_3222> players = new CopyOnWriteArrayList<>();

    public List<class_3222> method_14571() {
        return players;
    }

    public class_3222 method_14602(UUID uuid) {
        for (class_3222 player : players) {
            if (player.method_5667().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    public class_3222 byName(String name) {
        for (class_3222 player : players) {
            if (player.method_5477().getString().equals(name)) {
                return player;
            }
        }
        return null;
    }
}
