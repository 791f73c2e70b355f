// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): records what the player sends to the server
// (printed "[server] /command" or "[server] text"; client commands run locally), keeps the tab list entries, and handles what the server sends: messages (through Fabric's message events into the
// chat HUD) and entity status packets.
package net.minecraft;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;

public class class_634 {
    private final class_310 client;
    public final List<String> sent = Collections.synchronizedList(new ArrayList<>());
    public final List<class_640> playerList = new ArrayList<>();

    public class_634(class_310 client) {
        this.client = client;
    }

    public void send(String packet) {
        sent.add(packet);
        class_310.OUT.add("[server] " + packet);
    }

    // send chat command (without its slash): a Fabric client command of that name runs instead
    public void method_45730(String command) {
        if (!ClientCommandManager.execute(command)) send("/" + command);
    }

    // send chat message
    public void method_45729(String message) {
        send(message);
    }

    // tab list entries
    public Collection<class_640> method_2880() {
        return playerList;
    }

    public void onGameMessage(class_2561 message, boolean overlay) {
        if (!ClientReceiveMessageEvents.ALLOW_GAME.invoker().allowReceiveGameMessage(message, overlay)) return;
        if (overlay) client.field_1705.setOverlayMessage(message);
        else client.field_1705.method_1743().method_1812(message);
        ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(message, overlay);
    }

    // a player's chat message, shown as "<sender> text"
    public void onChatMessage(String sender, class_2561 text) {
        class_2561 message = class_2561.method_43470("<" + sender + "> ").method_10852(text);
        Instant now = Instant.now();
        if (!ClientReceiveMessageEvents.ALLOW_CHAT.invoker().allowReceiveChatMessage(message, null, sender, null, now)) return;
        client.field_1705.method_1743().method_1812(message);
        ClientReceiveMessageEvents.CHAT.invoker().onReceiveChatMessage(message, null, sender, null, now);
    }

    // entity status packet: the stand-in world plays no status effects
    public void onEntityStatus(class_2663 packet) {
    }
}
