// Stand-in for Fabric Loader's KnotClient: the JVM entry point. Boots Knot, then runs the game's main inside it.
package net.fabricmc.loader.impl.launch.knot;

public final class KnotClient {
    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        Knot knot = Knot.boot();
        Class<?> main = Class.forName("net.minecraft.client.main.Main", true, knot.getClassLoader());
        main.getMethod("main", String[].class).invoke(null, (Object) args);
    }
}
