package name.modid.platform.services;

/**
 * What the mod asks of the mod loader.
 */
public interface IPlatformHelper {
    boolean isModLoaded(String modId);
}
