/*
 * Checks that toggling Custom Size changes the draw scale of one specific player and leaves
 * another alone. The config enables nothing at start, so the first frame is the baseline at 1.0.
 * The module is then toggled on to see 0.5, and off again to see 1.0 return.
 */
package ellalin.xenaddons.features.impl.misc;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.main.StandInClient;

import ellalin.xenaddons.ConfiguredClient;

class CustomSizeTest {
    @TempDir
    static Path dir;

    /**
     * LISTED stops at "scale " so that the three axis values for each state can be appended.
     */
    static final String LISTED = "[draw] player Tiny 5c2a7e1b-3f4d-4a8e-9b61-0d7c2f9e4a13 scale ";
    /**
     * Other's line must stay at 1.0 in every state.
     */
    static final String OTHER = "[draw] player Other 0f0f0f0f-0000-4000-8000-000000000001 scale 1.0 1.0 1.0\n";

    @Test
    void aPlayerListedInCosmeticPeopleIsDrawnAtItsScaleWhileCustomSizeIsOn() throws Exception {
        StandInClient client = ConfiguredClient.start(dir, "");
        client.run("spawn 5 player Tiny 5c2a7e1b-3f4d-4a8e-9b61-0d7c2f9e4a13 1 64 1");
        client.run("spawn 6 player Other 0f0f0f0f-0000-4000-8000-000000000001 2 64 2");
        String off = client.run("frame");
        assertTrue(off.contains(LISTED + "1.0 1.0 1.0\n") && off.contains(OTHER), off);
        ConfiguredClient.toggle(client, "Custom Size");
        String on = client.run("frame");
        assertTrue(on.contains(LISTED + "0.5 0.5 0.5\n") && on.contains(OTHER), on);
        ConfiguredClient.toggle(client, "Custom Size");
        assertTrue(client.run("frame").contains(LISTED + "1.0 1.0 1.0\n"));
    }
}
