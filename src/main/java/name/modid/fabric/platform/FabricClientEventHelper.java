/*
 * Adapts the loader-neutral client hooks to Fabric API events. The HUD callback gets a float
 * partial tick from Fabric's tick counter, the tick consumer runs at the end of each client tick,
 * and the screen callback is attached to each screen as it is initialised.
 */
package name.modid.fabric.platform;

import java.util.function.Consumer;

import name.modid.platform.services.IClientEventHelper;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.class_310;

public class FabricClientEventHelper implements IClientEventHelper {
    @Override
    public void registerHudRender(HudRender renderer) {
        HudRenderCallback.EVENT.register((graphics, tickCounter) -> renderer.render(graphics, tickCounter.method_60637(false)));
    }

    @Override
    public void registerClientTick(Consumer<class_310> tick) {
        ClientTickEvents.END_CLIENT_TICK.register(tick::accept);
    }

    @Override
    public void registerScreenRender(ScreenRender renderer) {
        // Fabric's afterRender event belongs to one screen, so it has to be attached inside
        // AFTER_INIT for each screen that opens; registering it once would cover only a single
        // screen.
        ScreenEvents.AFTER_INIT.register((client, screen, width, height) ->
            ScreenEvents.afterRender(screen).register(renderer::render));
    }
}
