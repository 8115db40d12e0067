// Stand-in for Fabric API's HudRenderCallback: called with the frame's graphics when the stand-in client draws the HUD.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_332;
import net.minecraft.class_9779;

@FunctionalInterface
public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = new Event<>(list -> (graphics, tick) -> list.forEach(l -> l.onHudRender(graphics, tick)));

    void onHudRender(class_332 graphics, class_9779 tickCounter);
}
