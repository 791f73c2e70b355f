/*
 * Starts a client whose config enables Spotify Overlay and Debug, left-clicks the Invisibility
 * timer row in the /xa menu and opens the HUD editor. In the editor each preview is located by its
 * drawn text. The Spotify line is dragged 20 right and 30 down, and the timer preview is scrolled
 * by 2. Closing the editor returns to ClickGUI and must have written the offsets and a 1.2 scale
 * to the config. Once the menu is closed and a spirit proc is sent, the live HUD must follow those
 * saved values.
 */
package ellalin.xenaddons.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.main.StandInClient;

import ellalin.xenaddons.ConfiguredClient;

/** Edit HUD: previews drawn, drag moves the Spotify line, scroll scales the timer, close saves and the HUD follows. */
class HudEditorTest {
    @TempDir
    static Path dir;

    @Test
    void dragAndScrollPlaceTheHudAndCloseSavesIt() throws Exception {
        StandInClient client = ConfiguredClient.start(dir, "\"Spotify Overlay\": {\"enabled\": true}, \"Debug\": {\"enabled\": true}");
        client.run("say /xa");
        client.run("tick");
        String menu = client.run("frame");
        int[] timerRow = at(menu, "Invisibility timer");
        client.run("click " + (timerRow[0] + 2) + " " + (timerRow[1] + 2));
        // Edit HUD is looked up in the frame taken before the row click, so this only works while
        // that click leaves the button where it was.
        int[] editHud = at(menu, "Edit HUD");
        assertTrue(client.run("click " + (editHud[0] + 2) + " " + (editHud[1] + 2)).contains("[screen] HudEditorScreen"));

        String previews = client.run("frame");
        int[] spotify = at(previews, "§6Spotify §7> §aAuthor §7- §bSong Title");
        int[] timer = at(previews, "2.500");
        at(previews, "Bonzo");
        at(previews, "§6Golden Dragon");
        // From (x+5, y+2) to (x+25, y+32), a move of 20 across and 30 down.
        client.run("drag " + (spotify[0] + 5) + " " + (spotify[1] + 2) + " " + (spotify[0] + 25) + " " + (spotify[1] + 32));
        client.run("scroll " + (timer[0] + 5) + " " + (timer[1] + 2) + " 2");
        assertTrue(client.run("close").contains("[screen] ClickGUI"));

        JsonObject settings = JsonParser.parseString(Files.readString(dir.resolve("config/xenaddons_config.json"))).getAsJsonObject()
                .getAsJsonObject("Modules");
        JsonObject spotifySettings = settings.getAsJsonObject("Spotify Overlay").getAsJsonObject("settings");
        // The x move is stored as an offset, 20. HUD Y holds the absolute position instead: the
        // preview's y plus 30.
        assertEquals(20, spotifySettings.get("HUD Offset X").getAsInt());
        assertEquals(spotify[1] + 30, spotifySettings.get("HUD Y").getAsInt());
        // Scrolling 2 over the timer must leave HUD Scale at 1.2; the 1e-9 delta absorbs double
        // rounding.
        assertEquals(1.2, settings.getAsJsonObject("Invisibility timer").getAsJsonObject("settings").get("HUD Scale").getAsDouble(), 1e-9);

        // The first close went from the editor back to ClickGUI; this one closes ClickGUI too
        // before the proc is sent.
        client.run("close");
        client.run("say /xa procs spirit");
        // The running timer is drawn at 1.2 where the preview was (centred the same way), the Spotify
        // line where it was dragged.
        String hud = client.run("frame");
        assertTrue(hud.contains("x1.2 #FF45E164 \"3.000\""), hud);
        // Spotify now draws its Not open text rather than the preview text, and it starts at the
        // preview's x and y moved by 20 and 30.
        assertTrue(hud.contains("text " + (spotify[0] + 20) + "," + (spotify[1] + 30) + " #FFFFFFFF \"§6Spotify §7> §cNot open\""), hud);
    }

    static int[] at(String frame, String text) {
        // Same lookup as in ColorsThemeTest, but a miss also prints the whole frame.
        Matcher m = Pattern.compile("\\[draw\\] text (\\d+),(\\d+) .*\"" + Pattern.quote(text) + "\"").matcher(frame);
        assertTrue(m.find(), text + "\n" + frame);
        return new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
    }
}
