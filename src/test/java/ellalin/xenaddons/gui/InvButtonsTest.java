/*
 * Four ordered tests share one client and its config folder, so each test starts from what the
 * earlier ones left behind. The first test enables InvButtons and adds a /warp hub button in the
 * position editor. The next two toggle Show Tooltips and switch profiles, checking that button
 * each time. The last turns Hide Recipe Book on. Every click goes to a fixed screen point, so a
 * layout change in the config screen or the editor moves the targets these tests hit.
 */
package ellalin.xenaddons.gui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.main.StandInClient;

/**
 * InvButtons, driven from the config screen (its settings open with a right click on its row). The
 * inventory and the editor put the inventory's corner at (125, 37); a button is 18x18.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class InvButtonsTest {
    /**
     * The 18x18 button square, from the inventory corner (125,37) plus (180,10). The first test
     * drops the button at 310,52, inside this square, which is also where inventoryFrame puts the
     * mouse.
     */
    static final String BUTTON = "[draw] fill 305,47 323,65";
    @TempDir
    static Path dir;
    /**
     * Started once in start() and changed by every test, hence the fixed method order.
     */
    static StandInClient client;

    @BeforeAll
    static void start() throws Exception {
        client = StandInClient.start(dir);
    }

    /**
     * Runs each line in turn and joins their outputs, so a caller can search what any of them
     * printed.
     */
    static String run(String... lines) throws Exception {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(client.run(line));
        return out.toString();
    }

    static void openSettings() throws Exception {
        run("say /xa", "tick", "click 250 162 right");
    }

    /** The inventory's frame with the mouse on the button's place. */
    static String inventoryFrame() throws Exception {
        return run("open inventory", "tick", "move 310 52", "frame");
    }

    @Test
    @Order(1)
    void editorPlacesAButtonThatRunsItsCommand() throws Exception {
        run("say /xa", "tick", "click 250 162"); // enable
        openSettings();
        run("click 250 204", "tick"); // Edit Buttons Position
        run("click 130 215", "type /warp hub", "click 270 215"); // the field, then Add
        run("drag 130 22 310 52", "close", "close");
        String frame = inventoryFrame();
        assertTrue(frame.contains(BUTTON), frame);
        assertTrue(frame.contains("\"/warp hub\""), frame); // the tooltip
        // A left click on the button sends its command, which shows in the output as a [server]
        // line.
        assertTrue(run("click 310 52").contains("[server] /warp hub"));
        // Buttons are saved to xenaddons.json, a different file from the xenaddons_config.json the
        // other tests read.
        assertTrue(Files.readString(dir.resolve("config/xenaddons.json")).contains("/warp hub"));
        run("close");
    }

    @Test
    @Order(2)
    void noTooltipWhenShowTooltipsIsOff() throws Exception {
        openSettings();
        run("click 350 178", "close"); // Show Tooltips off
        String frame = inventoryFrame();
        run("close");
        // Show Tooltips is clicked again after the frame is taken, switching it back on for the
        // later tests.
        openSettings();
        run("click 350 178", "close");
        assertTrue(frame.contains(BUTTON), frame);
        assertFalse(frame.contains("\"/warp hub\""), frame);
    }

    @Test
    @Order(3)
    void profilesSwitchTheButtonSet() throws Exception {
        openSettings();
        run("click 250 219", "tick"); // Profiles & Advanced
        run("click 120 80", "type Second", "click 280 80", "click 150 70", "close", "close"); // add Second, select it
        String frame = inventoryFrame();
        // The new profile has no buttons, so the square is not drawn.
        assertFalse(frame.contains(BUTTON), frame);
        openSettings();
        run("click 250 219", "tick", "click 150 46", "close", "close"); // select Default
        // Going back to Default brings back the button added in the first test.
        assertTrue(inventoryFrame().contains(BUTTON));
        run("close");
    }

    @Test
    @Order(4)
    void hideRecipeBookHidesTheToggle() throws Exception {
        // The fill drawn for the recipe-book toggle. It is asserted present first, so that its
        // later absence comes from the setting.
        String toggle = "[draw] fill 130,71 150,89";
        assertTrue(run("open crafting", "frame", "close").contains(toggle));
        openSettings();
        run("click 350 193", "close"); // Hide Recipe Book on
        String frame = run("open crafting", "frame", "close");
        assertFalse(frame.contains(toggle), frame);
    }
}
