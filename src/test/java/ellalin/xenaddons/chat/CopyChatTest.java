/*
 * Drives chat clicks on one shared StandInClient with Copy Chat enabled: right clicks on the
 * newest line copy its text with or without codes, and left clicks send the commands attached to
 * lines. clickLineRunning builds a clickable line by handing a styled message to
 * client().field_1724.field_3944.onGameMessage rather than using msg.
 */
package ellalin.xenaddons.chat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.client.main.StandInClient;

import ellalin.xenaddons.ConfiguredClient;

/** Copy Chat and the chat clicks that send commands; the newest chat line sits at (10, 195). */
class CopyChatTest {
    @TempDir
    static Path dir;
    static StandInClient client;

    @BeforeAll
    static void start() throws Exception {
        client = ConfiguredClient.start(dir, "\"Copy Chat\": {\"enabled\": true}");
    }

    @AfterEach
    void closeScreen() throws Exception {
        // Each test starts with no screen open, whatever the previous one opened.
        client.run("close");
    }

    static class_2583 runs(String command) {
        // A copy of class_2583.field_24360 carrying a click event for command; the same style
        // serves chat lines and handleTextClick.
        return class_2583.field_24360.method_10958(new class_2558.class_10609(command));
    }

    /** A server message whose text runs command when clicked, then a left click on it. */
    static String clickLineRunning(String command) throws Exception {
        // The visible text is always [PV], so the click at (10, 195) lands on it as the newest
        // line.
        client.client().field_1724.field_3944.onGameMessage(class_2561.method_43470("[PV]").method_10862(runs(command)), false);
        client.run("open chat");
        return client.run("click 10 195");
    }

    @Test
    void rightClickCopiesTheOriginalText() throws Exception {
        client.run("msg §ahello goat");
        client.run("open chat");
        String out = client.run("click 10 195 right");
        // The clipboard gets the text without its §a code, followed by a newline, and a chat line
        // confirms the copy.
        assertTrue(out.contains("[clipboard] hello goat\n"), out);
        assertTrue(out.contains("Copied message to clipboard"), out);
    }

    @Test
    void altKeepsTheCodes() throws Exception {
        client.run("msg §ahello");
        client.run("open chat");
        client.run("key alt down");
        // Alt is released in finally so a failed assertion can't leave it held for later tests.
        try {
            assertTrue(client.run("click 10 195 right").contains("[clipboard] §r§ahello\n"));
        } finally {
            client.run("key alt up");
        }
    }

    @Test
    void moduleOffCopiesNothing() throws Exception {
        client.run("say /xa");
        client.run("tick");
        client.run("click 250 87"); // the Copy Chat row
        client.run("close");
        client.run("msg hello");
        client.run("open chat");
        String out = client.run("click 10 195 right");
        // Copy Chat is toggled back on before the assertion, so a failure can't leave it off for
        // the other tests.
        client.run("say /xa");
        client.run("tick");
        client.run("click 250 87");
        assertFalse(out.contains("[clipboard]"), out);
    }

    @Test
    void leftClickOnKickPromptKicks() throws Exception {
        client.run("msg §8[§6XenAddons§8] §ePress to kick §bBob");
        client.run("open chat");
        assertTrue(client.run("click 10 195").contains("[server] /p kick Bob"));
    }

    @Test
    void listedCommandIsSentDirectly() throws Exception {
        assertTrue(clickLineRunning("/pv Bob").contains("[server] /pv Bob"));
    }

    @Test
    void commandWithExtraArgumentsIsNotSent() throws Exception {
        String out = clickLineRunning("/pv Bob extra");
        assertFalse(out.contains("[server]"), out);
        assertTrue(out.contains("[confirm] run /pv Bob extra?"), out); // left to the game, which asks first
    }

    @Test
    void directCommandOnAnyScreen() throws Exception {
        client.run("open inventory");
        // handleTextClick is called directly on the open inventory screen, and the command shows
        // only in the next tick's output.
        client.client().field_1755.handleTextClick(runs("/block add Bob"));
        assertTrue(client.run("tick").contains("[server] /block add Bob"));
    }
}
