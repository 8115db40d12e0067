// Stand-in for Minecraft's ClientLevel (class_638): the entities of the client's world.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_638 {
    private final List<class_1297> entities = new CopyOnWriteArrayList<>();

    public void addEntity(class_1297 entity) {
        entities.add(entity);
    }

    public void removeEntity(class_1297 entity) {
        entities.remove(entity);
    }

    /** entitiesForRendering */
    public Iterable<class_1297> method_18112() {
        return entities;
    }

    private final class_5455 registryAccess = new class_5455() {
    };

    /** registryAccess */
    public class_5455 method_30349() {
        return registryAccess;
    }
}
