/*
 * Drives the /xa config screen through one shared client and reads the results from the frame dump
 * and the saved config file. at finds where a text is drawn, and click clicks at an offset from
 * that spot. module parses config/xenaddons_config.json and returns one module's object, so most
 * tests make a change on screen and then read it back from disk. The start config, with Custom
 * Hyperon Sound enabled at Pitch 1.5, is what savedValuesAreBackAfterARestart checks.
 */
package ellalin.xenaddons.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.main.StandInClient;

import ellalin.xenaddons.ConfiguredClient;

/** The config screen opened by /xa: rows toggle modules, right click shows settings, each element saves. */
class ClickGuiTest {
    @TempDir
    static Path dir;
    static StandInClient client;

    @BeforeAll
    static void start() throws Exception {
        // As a previous session saved it.
        client = ConfiguredClient.start(dir, "\"Custom Hyperon Sound\": {\"enabled\": true, \"settings\": {\"Pitch\": 1.5}}, \"Debug\": {\"enabled\": true}");
    }

    static String run(String line) throws Exception {
        return client.run(line);
    }

    /** Opens the config screen afresh (every row folded) and returns what was printed. */
    static String open() throws Exception {
        // Both outputs are joined, so the [screen] line is seen whichever of the two steps prints
        // it.
        return run("say /xa") + run("tick");
    }

    /** Where the current frame draws the given text, in GUI coordinates. */
    static int[] at(String text) throws Exception {
        String frame = run("frame");
        // The first draw line for the exact quoted text wins, and Pattern.quote keeps every
        // character of the text literal.
        Matcher m = Pattern.compile("\\[draw\\] text (\\d+),(\\d+) .*\"" + Pattern.quote(text) + "\"").matcher(frame);
        // The failure prints the whole frame, which shows what was drawn instead.
        if (!m.find()) throw new AssertionError("not drawn: " + text + "\n" + frame);
        return new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
    }

    /** Clicks (dx, dy) from where the text is drawn. */
    static String click(String text, int dx, int dy, String button) throws Exception {
        int[] p = at(text);
        return run("click " + (p[0] + dx) + " " + (p[1] + dy) + " " + button);
    }

    static JsonObject module(String name) throws Exception {
        String json = Files.readString(dir.resolve("config/xenaddons_config.json"));
        // The file is read fresh on each call, so a test sees whatever the last click saved.
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("Modules").getAsJsonObject(name);
    }

    @Test
    void xaOpensTheScreenAndALeftClickOnARowTogglesTheModule() throws Exception {
        assertTrue(open().contains("[screen] ClickGUI"));
        // White row text marks a module that is off; after the left click the row is drawn in
        // another colour, and the saved enabled flag is true.
        assertTrue(run("frame").contains("#FFFFFFFF \"Players Leaped\""));
        click("Players Leaped", 2, 2, "left");
        assertFalse(run("frame").contains("#FFFFFFFF \"Players Leaped\""));
        run("close");
        assertTrue(module("Players Leaped").get("enabled").getAsBoolean());
    }

    @Test
    void rightClickShowsAndHidesTheVisibleSettings() throws Exception {
        open();
        click("Invisibility timer", 2, 2, "right");
        String frame = run("frame");
        // Hidden settings such as HUD Offset X are not listed when the row unfolds.
        assertTrue(frame.contains("\"Mask procs alert\"") && frame.contains("\"Display Mode\"") && frame.contains("\"Note play\""));
        assertFalse(frame.contains("HUD Offset X"));
        click("Invisibility timer", 2, 2, "right");
        assertFalse(run("frame").contains("\"Display Mode\""));
    }

    @Test
    void switchTurnsTheSettingOffAndSaves() throws Exception {
        open();
        click("Invisibility timer", 2, 2, "right");
        // The offset of 160 to the right of the label reaches the switch, and the saved value
        // changes without the screen being closed.
        click("Mask procs alert", 160, 3, "left");
        assertFalse(module("Invisibility timer").getAsJsonObject("settings").get("Mask procs alert").getAsBoolean());
    }

    @Test
    void sliderSetsTheNumberAndSaves() throws Exception {
        open();
        click("Invisibility timer", 2, 2, "right");
        int[] label = at("Sound Volume");
        // x 95, 22 pixels below the label, lands on the slider, and the saved volume is expected
        // at 2.5 within 0.05.
        run("click 95 " + (label[1] + 22) + " left");
        assertEquals(2.5, module("Invisibility timer").getAsJsonObject("settings").get("Sound Volume").getAsDouble(), 0.05);
    }

    @Test
    void dropdownSwitchesTheTimerToTicks() throws Exception {
        open();
        // The left click turns Invisibility timer on before its settings are opened, so the timer
        // is active for the procs command that follows.
        click("Invisibility timer", 2, 2, "left");
        click("Invisibility timer", 2, 2, "right");
        click("Display Mode", 2, 2, "left");
        click("Ticks", 2, 2, "left");
        run("close");
        run("say /xa procs spirit");
        // In tick mode the timer text ends in t, as in 60t.
        assertTrue(run("frame").contains("\"60t\""));
    }

    @Test
    void colorPickerChangesTheMenuColorAndSaves() throws Exception {
        open();
        click("Colors", 2, 2, "right");
        click("Menu Color", 2, 2, "left");
        // The second click, 10 right of and 20 below the label, lands inside the picker opened by
        // the first; any change to the saved colour passes.
        click("Menu Color", 10, 20, "left");
        assertTrue(module("Colors").getAsJsonObject("settings").get("Menu Color").getAsInt() != 0xFFA020F0);
    }

    @Test
    void keybindTakesTheNextKeyOrMouseButton() throws Exception {
        open();
        click("Bazaar/AH Quick Search", 2, 2, "right");
        click("Search Key", 2, 2, "left");
        // The key pressed after clicking Search Key is saved as an integer, 78 for N here.
        run("key n down");
        run("key n up");
        assertEquals(78, module("Bazaar/AH Quick Search").getAsJsonObject("settings").get("Search Key").getAsInt());
        click("Search Key", 2, 2, "left");
        // A middle click while the binding waits shows as Mouse 2 and is saved as -102.
        click("Search Key", 2, 2, "middle");
        assertTrue(run("frame").contains("\"Mouse 2\""));
        assertEquals(-102, module("Bazaar/AH Quick Search").getAsJsonObject("settings").get("Search Key").getAsInt());
    }

    @Test
    void savedValuesAreBackAfterARestart() throws Exception {
        open();
        // The row is not drawn white, so the module is on from the start config, and its settings
        // show the saved pitch of 1.5.
        assertFalse(run("frame").contains("#FFFFFFFF \"Custom Hyperon Sound\""));
        click("Custom Hyperon Sound", 2, 2, "right");
        assertTrue(run("frame").contains("\"1.5\""));
    }

    @Test
    void buttonRunsItsAction() throws Exception {
        open();
        click("Custom Hyperon Sound", 2, 2, "right");
        // The output of the Play Sound click contains a [sound] line.
        assertTrue(click("Play Sound", 2, 2, "left").contains("[sound] "));
    }
}
