// Stand-in for Fabric API's HudRenderCallback: fired by the in-game HUD at the end of its render.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_332;

@FunctionalInterface
public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = new Event<>(l -> (context, tickDelta) -> {
        for (HudRenderCallback c : l) c.onHudRender(context, tickDelta);
    });

    void onHudRender(class_332 drawContext, float tickDelta);
}
