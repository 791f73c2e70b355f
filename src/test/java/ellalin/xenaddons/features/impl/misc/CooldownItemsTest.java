/*
 * Checks the Cooldown Items text drawn at 136,230 for a held item whose custom data lists ability
 * scrolls. Every test shares one client, so expireCooldowns first runs 300 ticks to end any
 * cooldown left by an earlier test. hold then swaps hotbar slot 0 and selects it, and use starts
 * the cooldown that the next frame shows as a counted-down number, or as a ✔ once ready.
 */
package ellalin.xenaddons.features.impl.misc;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.main.StandInClient;

import ellalin.xenaddons.ConfiguredClient;

class CooldownItemsTest {
    @TempDir
    static Path dir;
    static StandInClient client;

    @BeforeAll
    static void start() throws Exception {
        client = ConfiguredClient.start(dir, "\"Cooldown Items\": {\"enabled\": true}");
    }

    /** Hotbar slot 0 holds an item with these ability scrolls in its custom data. */
    static void hold(String customData) throws Exception {
        // Replacing the item in the same slot keeps the sword selected between the two holds of
        // one test.
        client.run("item 0 diamond_sword 1 Blade " + customData);
        client.run("hold 0");
    }

    @BeforeEach
    void expireCooldowns() throws Exception {
        client.run("tick 300");
    }

    @Test
    void hyperionCooldownCountsDownOverTheSlotThenShowsReady() throws Exception {
        hold("{\"ExtraAttributes\": {\"id\": \"HYPERION\", \"ability_scroll\": [\"WITHER_SHIELD\", \"SHADOW_WARP\", \"IMPLOSION\"]}}");
        assertTrue(client.run("frame").contains("text 136,230 #FF55FF55 \"✔\""));
        client.run("use");
        // Right after use the frame reads 5, and 20 ticks later it reads 4, so each number stands
        // for one second of 20 ticks.
        assertTrue(client.run("frame").contains("text 136,230 #FFFF55FF \"5\""));
        client.run("tick 20");
        client.run("use");
        assertTrue(client.run("frame").contains("#FFFF55FF \"4\""), "a use while cooling down does not restart it");
        client.run("open inventory");
        assertTrue(client.run("frame").contains("#FFFF55FF \"4\""), "See In Inventory");
        client.run("close");
        // 20 + 80 = 100 ticks have passed since the first use, which takes the count from 5 down
        // to the ✔.
        client.run("tick 80");
        assertTrue(client.run("frame").contains("#FF55FF55 \"✔\""));

        // Toggling off, waiting 300 ticks and using shows that the off module neither draws nor
        // records a use; it is toggled back on before the asserts, so a failure cannot leave it
        // off for later tests.
        ConfiguredClient.toggle(client, "Cooldown Items");
        client.run("tick 300");
        client.run("use");
        String off = client.run("frame");
        ConfiguredClient.toggle(client, "Cooldown Items");
        assertFalse(off.contains("text 136,230"), off);
        assertFalse(client.run("frame").contains("\"5\""), "a use while off starts nothing");
    }

    @Test
    void scrollsAreReadInEitherCaseAndKeyAndFromTheRootTag() throws Exception {
        hold("{\"ExtraAttributes\": {\"ability_scroll\": [\"wither_shield\", \"shadow_warp\"]}}");
        client.run("use");
        // Lower-case scroll ids under ExtraAttributes are still read, and two of the three scrolls
        // give a 10.
        assertTrue(client.run("frame").contains("\"10\""));
        // Here the upper-case key sits at the root of the custom data with no ExtraAttributes, and
        // the count is drawn in a different colour from the Hyperion one.
        hold("{\"ABILITY_SCROLL\": [\"IMPLOSION\"]}");
        client.run("use");
        assertTrue(client.run("frame").contains("#FFFF5555 \"10\""));
    }

    @Test
    void unknownScrollsAndPlainItemsShowNothing() throws Exception {
        // FIREBALL is not a scroll the module reacts to, so using the sword draws nothing at the
        // cooldown position.
        hold("{\"ExtraAttributes\": {\"ability_scroll\": [\"FIREBALL\"]}}");
        client.run("use");
        assertFalse(client.run("frame").contains("text 136,230"));
    }
}
