/*
 * Answers the common code's mod-loaded check by asking Fabric Loader whether a mod with that ID is
 * present.
 */
package name.modid.fabric.platform;

import name.modid.platform.services.IPlatformHelper;

import net.fabricmc.loader.api.FabricLoader;

public class FabricPlatformHelper implements IPlatformHelper {
    @Override
    public boolean isModLoaded(String modId) {
        return FabricLoader.getInstance().isModLoaded(modId);
    }
}
