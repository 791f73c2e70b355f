// Stand-in for Fabric API's ClientPlayConnectionEvents: the client fires JOIN and DISCONNECT.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_634;

/**
 * Join's sender is an Object here, where Fabric API passes a PacketSender.
 */
public final class ClientPlayConnectionEvents {
    public static final Event<Join> JOIN = new Event<>(l -> (handler, sender, client) -> {
        for (Join j : l) j.onPlayReady(handler, sender, client);
    });
    public static final Event<Disconnect> DISCONNECT = new Event<>(l -> (handler, client) -> {
        for (Disconnect d : l) d.onPlayDisconnect(handler, client);
    });

    @FunctionalInterface
    public interface Join {
        void onPlayReady(class_634 handler, Object sender, class_310 client);
    }

    @FunctionalInterface
    public interface Disconnect {
        void onPlayDisconnect(class_634 handler, class_310 client);
    }
}
