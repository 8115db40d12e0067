// Stand-in for Fabric Loader's FabricLoader: answers from the mods the stand-in loader (Knot) found.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Optional;

import net.fabricmc.loader.impl.launch.knot.Knot;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return Knot.get();
    }

    boolean isModLoaded(String id);

    Optional<ModContainer> getModContainer(String id);

    Path getConfigDir();

    Path getGameDir();
}
