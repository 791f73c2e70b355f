/*
 * Checks word replacement in received chat, the typed chat field and item tooltips, and how the
 * chat field turns & codes into § codes, on a StandInClient with default settings.
 */
package ellalin.xenaddons.chat;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.main.StandInClient;

/** Visual words (the shipped list turns "goat" into "§6G.O.A.T§r") and the chat field's code parsing. */
class VisualWordsTest {
    @TempDir
    static Path dir;
    static StandInClient client;

    @BeforeAll
    static void start() throws Exception {
        client = StandInClient.start(dir);
    }

    @AfterEach
    void closeScreen() throws Exception {
        client.run("close");
    }

    /** What the chat field shows for typed text. */
    static String typed(String text) throws Exception {
        client.run("open chat");
        client.run("type " + text);
        // The frame shows the chat field's text in double quotes, which the typing tests look for.
        return client.run("frame");
    }

    @Test
    void receivedMessageShowsReplaced() throws Exception {
        assertTrue(client.run("msg my goat won").contains("[chat] my §6G.O.A.T§r won"));
    }

    @Test
    void typedWordShowsReplacedAndColoured() throws Exception {
        String out = typed("goat &aok");
        // &a in typed text becomes §a, while the replacement keeps its own §6 and trailing §r.
        assertTrue(out.contains("\"§6G.O.A.T§r §aok\""), out);
    }

    @Test
    void tooltipShowsReplaced() throws Exception {
        client.run("open inventory");
        client.run("item 0 diamond_sword 1 \"goat blade\"");
        String out = client.run("hover 0");
        assertTrue(out.contains("[tooltip] §6G.O.A.T§r blade"), out);
    }

    @Test
    void hexCodeColoursTheRest() throws Exception {
        String out = typed("a&x&f&f&8&0&0&0hex");
        // &x and each of the six following &-digits all become § codes, keeping the whole hex
        // colour.
        assertTrue(out.contains("\"a§x§f§f§8§0§0§0hex\""), out);
    }

    @Test
    void resetEndsTheColour() throws Exception {
        String out = typed("&cred&rplain");
        assertTrue(out.contains("\"§cred§rplain\""), out);
    }

    @Test
    void unknownCodeIsDropped() throws Exception {
        String out = typed("a§qb&qc");
        // A § with an unknown letter is removed together with that letter, while & with an unknown
        // letter stays as typed.
        assertTrue(out.contains("\"ab&qc\""), out);
    }
}
