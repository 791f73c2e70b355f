/*
 * Checks the Custom Hyperon Sound module, which, after a wither blade is used, swaps the next
 * explosion sound for a configured note block sound and mutes some other sounds for a short
 * window. The client starts with Volume 2.0 and Pitch 1.5. sound asks the client to play an id and
 * returns what it actually played, or an empty string when the sound was dropped.
 */
package ellalin.xenaddons.features.impl.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.main.StandInClient;

import ellalin.xenaddons.ConfiguredClient;

class CustomHyperionSoundTest {
    @TempDir
    static Path dir;
    static StandInClient client;

    /**
     * The printed line gives the id, the volume and the pitch; the volume shows as 5.0 for the
     * configured 2.0, while the pitch passes through as 1.5.
     */
    static final String CUSTOM = "[sound] minecraft:block.note_block.iron_xylophone 5.0 1.5\n";

    @BeforeAll
    static void start() throws Exception {
        client = ConfiguredClient.start(dir, "\"Custom Hyperon Sound\": {\"enabled\": true,"
            + " \"settings\": {\"Volume\": 2.0, \"Pitch\": 1.5}}");
    }

    static String sound(String id) throws Exception {
        return client.run("sound " + id);
    }

    @Test
    void witherBladeUseSwapsTheExplosionForTheCustomSoundForTwoSeconds() throws Exception {
        client.run("item 0 diamond_sword 1 Hyperion {\"ExtraAttributes\": {\"id\": \"HYPERION\"}}");
        client.run("use");
        assertEquals(CUSTOM, sound("entity.generic.explode"));
        // A second explosion in the same window is dropped rather than replaced again.
        assertEquals("", sound("entity.generic.explode"), "the custom sound plays once per window");
        assertEquals("", sound("entity.enderman.teleport"));
        // Sounds outside the handled set play unchanged at 1.0 1.0.
        assertEquals("[sound] minecraft:entity.bat.death 1.0 1.0\n", sound("entity.bat.death"));
        // 2100 ms outlasts the two-second window, so the explosion and the teleport both play
        // normally again.
        client.run("wait 2100");
        assertEquals("[sound] minecraft:entity.generic.explode 1.0 1.0\n", sound("entity.generic.explode"));
        assertEquals("[sound] minecraft:entity.enderman.teleport 1.0 1.0\n", sound("entity.enderman.teleport"));

        // Swapping slot 0 to another sword and using it must not open a new window.
        client.run("item 0 diamond_sword 1 Aspect {\"ExtraAttributes\": {\"id\": \"ASPECT_OF_THE_END\"}}");
        client.run("use");
        assertEquals("[sound] minecraft:entity.generic.explode 1.0 1.0\n", sound("entity.generic.explode"), "not a wither blade");
    }

    @Test
    void bladeNameCountsWithoutAnIdAndCureAndFizzAreDropped() throws Exception {
        // With no ExtraAttributes id, the name containing Astraea alone makes this count as a
        // wither blade.
        client.run("item 0 iron_sword 1 \"Heroic Astraea\"");
        client.run("use");
        assertEquals("", sound("entity.zombie_villager.cure"));
        assertEquals("", sound("entity.generic.extinguish_fire"));
        assertEquals(CUSTOM, sound("entity.generic.explode"));
    }

    @Test
    void playSoundButtonPlaysTheChosenSound() throws Exception {
        client.run("say /xa");
        client.run("tick");
        // The regex takes the x,y of the module row's text from the frame dump, and the right
        // click 4,2 inside it unfolds the row's settings.
        Matcher row = Pattern.compile("text (\\d+),(\\d+)[^\"\\n]*\"Custom Hyperon Sound\"").matcher(client.run("frame"));
        row.find();
        client.run("click " + (Integer.parseInt(row.group(1)) + 4) + " " + (Integer.parseInt(row.group(2)) + 2) + " right");
        Matcher button = Pattern.compile("text (\\d+),(\\d+)[^\"\\n]*\"Play Sound\"").matcher(client.run("frame"));
        button.find();
        // The click's own output holds the sound the button played, captured before the screen is
        // closed.
        String out = client.run("click " + (Integer.parseInt(button.group(1)) + 4) + " " + (Integer.parseInt(button.group(2)) + 2));
        client.run("close");
        assertEquals(CUSTOM, out);
    }
}
