// Stand-in for Fabric Loader's Version: the version string of a mod.
package net.fabricmc.loader.api;

public interface Version {
    String getFriendlyString();
}
