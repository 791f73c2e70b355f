/*
 * Exercises the /xa debug subcommands on one StandInClient shared by every test, started with
 * Debug enabled, the Invisibility timer on and ZguegAddons with Class Notify. Each test sends a
 * line through say and checks the printed output or the drawn frame.
 */
package ellalin.xenaddons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.main.StandInClient;

/**
 * The /xa debug subcommands, each allowed by the Debug module and its flag ("/xa title" is off here).
 */
class DebugCommandsTest {
    @TempDir
    static Path dir;
    static StandInClient client;

    @BeforeAll
    static void start() throws Exception {
        client = ConfiguredClient.start(dir, "\"Debug\": {\"enabled\": true, \"settings\": {\"/xa title\": false}},"
                + "\"Invisibility timer\": {\"enabled\": true},"
                + "\"ZguegAddons\": {\"enabled\": true, \"settings\": {\"Class Notify\": true}}");
    }

    @Test
    void flagOrModuleOffRunsNothing() throws Exception {
        // An empty result means the client printed nothing for the command.
        assertEquals("", client.run("say /xa title"));
        ConfiguredClient.toggle(client, "Debug");
        // The second toggle sits in finally so Debug is back on even when the assertion fails,
        // since the other tests share this client.
        try {
            assertEquals("", client.run("say /xa ticlass"));
        } finally {
            ConfiguredClient.toggle(client, "Debug");
        }
    }

    @Test
    void petruleShowsTheNotificationAndItsChatLine() throws Exception {
        String out = client.run("say /xa petrule");
        assertTrue(out.contains("[chat] §cAutopet §7> §6Golden Dragon"), out);
        String frame = client.run("frame");
        assertTrue(frame.contains("§6Golden Dragon") && frame.contains("§cAutopet§r"), frame);
    }

    @Test
    void ticlassSendsTheClassNoteToPartyChat() throws Exception {
        String out = client.run("say /xa ticlass");
        assertTrue(out.contains("[server] /pc You have selected the Mage Dungeon Class!"), out);
    }

    @Test
    void secretroomSaysWhenThereIsNoRoom() throws Exception {
        assertTrue(client.run("say /xa secretroom").contains("No scanned room"));
    }

    @Test
    void procsStartTheTimerOrTheAlert() throws Exception {
        client.run("say /xa procs phoenix");
        String frame = client.run("frame");
        // With phoenix the drawn timer text reads 4.000; a bare /xa procs plays a sound and draws
        // the Bonzo alert instead.
        assertTrue(frame.contains("4.000"), frame);
        String out = client.run("say /xa procs");
        assertTrue(out.contains("[sound]"), out);
        assertTrue(client.run("frame").contains("Bonzo"));
    }

    @Test
    void pfPostsTheJoinLineForTheGivenName() throws Exception {
        client.run("say /xa pf Bob");
        // The join line shows only in the output of the tick after the wait, so that output is
        // what gets checked.
        client.run("wait 500");
        String out = client.run("tick");
        assertTrue(out.contains("[chat] §d§lPF > §rBob §8| §bMage 0"), out);
    }
}
