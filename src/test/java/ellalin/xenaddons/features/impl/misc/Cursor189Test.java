/*
 * Checks where the cursor lands when the inventory opens with Cursor 1.8.9 enabled. All tests
 * share one client, so closeEverything clears the screen and the tab list and runs a tick before
 * each one. reopenFromChat follows the inventory-to-chat-to-inventory path and returns the cursor
 * position that the client reports.
 */
package ellalin.xenaddons.features.impl.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.main.StandInClient;

import ellalin.xenaddons.ConfiguredClient;

/** The window is 854x480 pixels at GUI scale 2, so the centre is 427 240. */
class Cursor189Test {
    @TempDir
    static Path dir;
    static StandInClient client;

    @BeforeAll
    static void start() throws Exception {
        client = ConfiguredClient.start(dir, "\"Cursor 1.8.9\": {\"enabled\": true}");
    }

    @BeforeEach
    void closeEverything() throws Exception {
        client.run("close");
        client.run("tabclear");
        client.run("tick");
    }

    /** Moves in the inventory, goes to the chat screen, moves there and comes back. */
    static String reopenFromChat() throws Exception {
        client.run("open inventory");
        client.run("tick");
        // Only this position should come back; the later move on the chat screen must not carry
        // over.
        client.run("move 100 50");
        client.run("open chat");
        client.run("move 150 150");
        client.run("open inventory");
        client.run("tick");
        return client.run("cursor");
    }

    @Test
    void reopeningTheInventoryPutsTheCursorBack() throws Exception {
        // The inventory move of 100 50 comes back as 200 100, twice the moved values at GUI scale
        // 2.
        assertEquals("[cursor] 200 100\n", reopenFromChat());
    }

    @Test
    void afterClosingTheInventoryItOpensAtTheCentre() throws Exception {
        client.run("open inventory");
        client.run("tick");
        client.run("move 100 50");
        client.run("close");
        client.run("tick");
        client.run("open inventory");
        // Closing, rather than switching to chat, drops the kept position, so the inventory opens
        // at the window centre.
        assertEquals("[cursor] 427 240\n", client.run("cursor"));
    }

    @Test
    void inADungeonTheCursorIsCentredWhenItReappears() throws Exception {
        // A tab line naming the Catacombs is what marks being in a dungeon here; the tick lets the
        // client read it before the screens change.
        client.run("tab Dungeon: Catacombs");
        client.run("tick");
        assertEquals("[cursor] 427 240\n", reopenFromChat());
    }
}
