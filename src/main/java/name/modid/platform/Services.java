package name.modid.platform;

import java.util.ServiceLoader;

import name.modid.platform.services.IClientEventHelper;
import name.modid.platform.services.IPlatformHelper;

/**
 * The loader-specific parts, found through ServiceLoader (META-INF/services) so common code names no loader.
 * Only client code uses them.
 */
public class Services {
    public static final IPlatformHelper PLATFORM = load(IPlatformHelper.class);
    public static final IClientEventHelper EVENTS = load(IClientEventHelper.class);

    public static <T> T load(Class<T> service) {
        return ServiceLoader.load(service, Services.class.getClassLoader()).findFirst()
            .orElseThrow(() -> new IllegalStateException("No implementation of " + service.getName()));
    }
}
