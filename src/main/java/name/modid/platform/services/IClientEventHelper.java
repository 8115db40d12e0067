package name.modid.platform.services;

import java.util.function.Consumer;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Client hooks: HUD drawing, the end of each client tick, and drawing after any screen.
 */
public interface IClientEventHelper {
    void registerHudRender(HudRender renderer);

    void registerClientTick(Consumer<class_310> tick);

    void registerScreenRender(ScreenRender renderer);

    @FunctionalInterface
    interface HudRender {
        void render(class_332 graphics, float tickDelta);
    }

    @FunctionalInterface
    interface ScreenRender {
        void render(class_437 screen, class_332 graphics, int mouseX, int mouseY, float tickDelta);
    }
}
