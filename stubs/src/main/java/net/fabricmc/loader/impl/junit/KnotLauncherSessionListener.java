// Stand-in for fabric-loader-junit: boots the stand-in loader (Knot) when a JUnit session opens and makes it the
// thread's context class loader, so test classes, the mod and the stand-ins load through Mixin.
package net.fabricmc.loader.impl.junit;

import net.fabricmc.loader.impl.launch.knot.Knot;
import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

public class KnotLauncherSessionListener implements LauncherSessionListener {
    private ClassLoader previous;

    @Override
    public void launcherSessionOpened(LauncherSession session) {
        previous = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(Knot.boot().getClassLoader());
    }

    @Override
    public void launcherSessionClosed(LauncherSession session) {
        Thread.currentThread().setContextClassLoader(previous);
    }
}
