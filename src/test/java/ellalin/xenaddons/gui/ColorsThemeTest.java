/*
 * Drives a client started in a temporary folder through the Colors settings: /xa opens the menu, a
 * right click on the Colors row opens its settings, then Menu Color is clicked and two spots of
 * its picker are clicked in quick succession. The colour saved to the config is read back, and the
 * checks follow the ClickGUI screen over time. The theme must not change on the next tick. After a
 * 2.3 s wait it must change, with exactly one ClickGUI reopening. After another 2.3 s wait nothing
 * reopens again.
 */
package ellalin.xenaddons.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.main.StandInClient;

/** Colors: two quick Menu Color changes reach the theme once, 2 s after the last, reopening the screen. */
class ColorsThemeTest {
    @TempDir
    static Path dir;

    @Test
    void menuColorReachesTheThemeOnce2sAfterTheLastChange() throws Exception {
        StandInClient client = StandInClient.start(dir);
        client.run("say /xa");
        client.run("tick");
        String frame = client.run("frame");
        int[] colors = at(frame, "Colors");
        // The +2 offsets put the click just inside the top-left corner of the label that at()
        // found.
        client.run("click " + (colors[0] + 2) + " " + (colors[1] + 2) + " right");
        int[] menu = at(client.run("frame"), "Menu Color");
        client.run("click " + (menu[0] + 2) + " " + (menu[1] + 2));
        // The clicks here and on the next line hit two different spots of the picker, giving the
        // two quick changes; the file is read only after both.
        client.run("click " + (menu[0] + 60) + " " + (menu[1] + 40));
        client.run("click " + (menu[0] + 20) + " " + (menu[1] + 20));
        // The colour comes from the stored config, so the header pattern follows whatever value
        // was saved; %08X writes it as eight upper-case hex digits, the form the frame uses for
        // colours.
        int saved = JsonParser.parseString(Files.readString(dir.resolve("config/xenaddons_config.json"))).getAsJsonObject()
                .getAsJsonObject("Modules").getAsJsonObject("Colors").getAsJsonObject("settings").get("Menu Color").getAsInt();
        // The Dev panel's header is filled with the theme's primary colour.
        Pattern header = Pattern.compile(String.format("#%08X\n\\[draw\\] text \\S+ x0.5 #FFFFFFFF \"Dev\"", saved));

        assertFalse(client.run("tick").contains("[screen]"));
        assertFalse(header.matcher(client.run("frame")).find());
        client.run("wait 2300");
        String reopened = client.run("tick");
        // split with limit -1 keeps trailing empty pieces, so pieces minus one counts the matches
        // even when the output ends with one; one reopening gives 2 pieces, hence 1.
        assertEquals(1, reopened.split("\\[screen\\] ClickGUI", -1).length - 1, reopened);
        assertTrue(header.matcher(client.run("frame")).find());
        client.run("wait 2300");
        assertFalse(client.run("tick").contains("[screen]"));
    }

    static int[] at(String frame, String text) {
        // Finds the first text draw whose quoted string is the given text (Pattern.quote keeps its
        // characters literal) and returns the x and y written on that draw line; a miss fails the
        // test.
        Matcher m = Pattern.compile("\\[draw\\] text (\\d+),(\\d+) .*\"" + Pattern.quote(text) + "\"").matcher(frame);
        assertTrue(m.find(), text);
        return new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
    }
}
