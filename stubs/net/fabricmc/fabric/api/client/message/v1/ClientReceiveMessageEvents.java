// Stand-in for Fabric API's ClientReceiveMessageEvents: the network handler asks ALLOW_* (any false hides the
// message), then fires GAME / CHAT for messages it shows.
package net.fabricmc.fabric.api.client.message.v1;

import java.time.Instant;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2561;

/**
 * Each ALLOW invoker returns false at the first listener that refuses and skips the rest; the chat
 * parameters are typed Object here, where Fabric API uses specific Minecraft types.
 */
public final class ClientReceiveMessageEvents {
    public static final Event<AllowGame> ALLOW_GAME = new Event<>(l -> (message, overlay) -> {
        for (AllowGame a : l) if (!a.allowReceiveGameMessage(message, overlay)) return false;
        return true;
    });
    public static final Event<AllowChat> ALLOW_CHAT = new Event<>(l -> (message, signed, sender, params, time) -> {
        for (AllowChat a : l) if (!a.allowReceiveChatMessage(message, signed, sender, params, time)) return false;
        return true;
    });
    public static final Event<Game> GAME = new Event<>(l -> (message, overlay) -> {
        for (Game g : l) g.onReceiveGameMessage(message, overlay);
    });
    public static final Event<Chat> CHAT = new Event<>(l -> (message, signed, sender, params, time) -> {
        for (Chat c : l) c.onReceiveChatMessage(message, signed, sender, params, time);
    });

    @FunctionalInterface
    public interface AllowGame {
        boolean allowReceiveGameMessage(class_2561 message, boolean overlay);
    }

    @FunctionalInterface
    public interface AllowChat {
        boolean allowReceiveChatMessage(class_2561 message, Object signedMessage, Object sender, Object params, Instant receptionTimestamp);
    }

    @FunctionalInterface
    public interface Game {
        void onReceiveGameMessage(class_2561 message, boolean overlay);
    }

    @FunctionalInterface
    public interface Chat {
        void onReceiveChatMessage(class_2561 message, Object signedMessage, Object sender, Object params, Instant receptionTimestamp);
    }
}
