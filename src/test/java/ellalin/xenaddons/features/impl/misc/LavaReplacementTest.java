/*
 * Checks that Lava Remplacement makes lava draw as water while the module is on. The client starts
 * with nothing enabled and places lava next to water. The test then compares the fluid draw lines
 * before, during and after toggling the module.
 */
package ellalin.xenaddons.features.impl.misc;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.main.StandInClient;

import ellalin.xenaddons.ConfiguredClient;

class LavaReplacementTest {
    @TempDir
    static Path dir;

    @Test
    void lavaIsDrawnAsWaterWhileTheModuleIsOn() throws Exception {
        StandInClient client = ConfiguredClient.start(dir, "");
        client.run("block 0 64 0 lava");
        client.run("block 1 64 0 water");
        // Both lines must appear together and in this order, so a wrongly drawn water block would
        // also fail.
        assertTrue(client.run("frame").contains("[draw] fluid 0 64 0 lava\n[draw] fluid 1 64 0 water\n"));
        ConfiguredClient.toggle(client, "Lava Remplacement");
        assertTrue(client.run("frame").contains("[draw] fluid 0 64 0 water\n[draw] fluid 1 64 0 water\n"));
        ConfiguredClient.toggle(client, "Lava Remplacement");
        // Toggling the module off brings the lava back.
        assertTrue(client.run("frame").contains("[draw] fluid 0 64 0 lava\n"));
    }
}
