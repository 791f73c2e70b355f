package ellalin.xenaddons.features.impl.dungeons;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.main.StandInClient;

import ellalin.xenaddons.ConfiguredClient;

/**
 * SecretRoutes in a dungeon: each test builds the "Pillars" room of the shipped data in its own cell,
 * turned "W" (its marker at the cell's max x / min z corner), so relative (x, y, z) lies at
 * (cx + 30 - z, y, cz + x).
 */
class SecretRoutesTest {
    @TempDir
    static Path dir;
    static StandInClient client;

    @BeforeAll
    static void start() throws Exception {
        client = ConfiguredClient.start(dir, "\"SecretRoutes\": {\"enabled\": true,"
            + " \"settings\": {\"Interact secrets\": true, \"Item secrets\": true, \"Bat secrets\": true,"
            + " \"Next secret\": 78, \"Previous secret\": 80}}"); // N, P
        run("tab Dungeon: Catacombs");
    }

    static String run(String line) throws Exception {
        return client.run(line);
    }

    /** Builds Pillars in the cell at (cx, cz) and walks into it from outside, so its route starts afresh. */
    static void enterPillars(int cx, int cz, String marker) throws Exception {
        run("setblock " + (cx + 15) + " 68 " + (cz + 15) + " stone");
        run("setblock " + (cx + 15) + " 69 " + (cz + 15) + " stone");
        run("setblock " + (cx + 15) + " 70 " + (cz + 15) + " gold_block");
        run("setblock " + marker + " blue_terracotta");
        run("tp -1000 69 -1000");
        run("tick 2");
        run("tp " + (cx + 15) + " 69 " + (cz + 15));
        run("tick 2");
    }

    static void enterPillars(int cx, int cz) throws Exception {
        enterPillars(cx, cz, (cx + 30) + " 100 " + cz);
    }

    /** The first edge of a block's outline box. */
    static String box(int x, int y, int z) {
        return "[draw] line " + x + ".00 " + y + ".00 " + z + ".00 -> " + (x + 1) + ".00 " + y + ".00 " + z + ".00";
    }

    @Test
    void frameDrawsTheFirstStepWhereTheRotationPutsIt() throws Exception {
        enterPillars(24, 24);
        String out = run("frame");
        assertTrue(out.contains(box(44, 68, 34) + " #FFFF00FF normal 1.00 0.00 0.00"), out); // etherwarp (10, 68, 10)
        assertTrue(out.contains(box(50, 69, 29) + " #FF00FF00"), out); // interact secret (5, 69, 4)
        assertTrue(out.contains("[draw] line 39.50 69.50 39.50 -> 44.50 69.50 34.50 #FFFF0000 normal 0.71 0.00 -0.71"), out); // path
        assertTrue(out.contains("[draw] line 44.00 68.00 34.00 -> 44.00 69.00 34.00 #FFFF00FF normal 0.00 1.00 0.00"), out); // along the edge
    }

    @Test
    void theLastColumnOfACellAtNegativeXStaysInItsRoom() throws Exception {
        enterPillars(-40, 24);
        run("tp -9 69 39");
        run("tick 2");
        assertTrue(run("frame").contains(box(-20, 68, 34))); // etherwarp (10, 68, 10)
    }

    @Test
    void usingTheInteractSecretAdvances() throws Exception {
        enterPillars(56, 24);
        run("setblock 82 69 29 chest");
        run("useblock 82 69 29");
        String out = run("frame");
        assertFalse(out.contains(box(76, 68, 34)), out); // step 1's etherwarp is gone
        assertTrue(out.contains(box(81, 69, 39) + " #FFFFAA00"), out); // step 2's mine (15, 69, 5)
    }

    @Test
    void pickingUpASecretItemNearItAdvances() throws Exception {
        enterPillars(88, 24);
        SecretRoutesModule.INSTANCE.nextSecret();
        run("tp 112 69 45"); // 3 blocks from the item secret (24, 69, 6) at 112 69 48
        run("tick 5");
        run("item 0 ender_pearl 1 \"Spirit Leap\"");
        run("tick 5");
        String out = run("frame");
        assertTrue(out.contains(box(103, 69, 48)), out); // step 3's superboom (24, 69, 15)
    }

    @Test
    void comingNearTheBatSecretAdvancesPastTheLastStep() throws Exception {
        enterPillars(120, 24);
        SecretRoutesModule.INSTANCE.nextSecret();
        SecretRoutesModule.INSTANCE.nextSecret();
        assertTrue(run("frame").contains(box(126, 72, 48) + " #FF00FF00")); // bat secret (24, 72, 24)
        run("tp 126 69 45");
        run("tick 1");
        assertFalse(run("frame").contains("[draw] line"));
    }

    @Test
    void aCompletedRoomDrawsNothingEvenWhenSteppedBackUntilANewRun() throws Exception {
        enterPillars(152, 24);
        for (int i = 0; i < 3; i++) SecretRoutesModule.INSTANCE.nextSecret();
        assertFalse(run("frame").contains("[draw] line"));
        SecretRoutesModule.INSTANCE.previousSecret();
        assertFalse(run("frame").contains("[draw] line"));
        run("tabclear");
        run("tick");
        run("tab Dungeon: Catacombs");
        enterPillars(152, 24);
        assertTrue(run("frame").contains(box(172, 68, 34))); // step 1's etherwarp
    }

    @Test
    void lockedChestStepsBackAndDrawsTheLeverUntilItIsUsed() throws Exception {
        enterPillars(184, 24);
        run("setblock 210 69 29 chest");
        run("useblock 210 69 29");
        run("msg §cThat chest is locked!");
        String out = run("frame");
        assertTrue(out.contains(box(204, 68, 34)), out); // back on step 1
        assertTrue(out.contains("[draw] quad 210.00 69.00 50.00 -> 211.00 69.00 50.00"), out); // lever (26, 69, 4)
        run("setblock 210 69 50 lever");
        run("useblock 210 69 50");
        assertFalse(run("frame").contains("[draw] quad 210.00 69.00 50.00"));
    }

    @Test
    void nextAndPreviousSecretKeysMoveTheStepOncePerPress() throws Exception {
        enterPillars(216, 24);
        run("key n down");
        run("tick 3");
        run("key n up");
        run("tick");
        assertTrue(run("frame").contains(box(241, 69, 39))); // step 2's mine
        run("key p down");
        run("tick");
        run("key p up");
        assertTrue(run("frame").contains(box(236, 68, 34))); // step 1's etherwarp
    }

    @Test
    void theMarkedCornerGivesTheRotation() throws Exception {
        // etherwarp (10, 68, 10): S from min x/min z, W from max x/min z, N from max x/max z, E from min x/max z
        enterPillars(24, 56, "24 100 56");
        assertTrue(run("frame").contains(box(34, 68, 66)));
        enterPillars(56, 56, "86 100 56");
        assertTrue(run("frame").contains(box(76, 68, 66)));
        enterPillars(88, 56, "118 100 86");
        assertTrue(run("frame").contains(box(108, 68, 76)));
        enterPillars(120, 56, "120 100 86");
        assertTrue(run("frame").contains(box(130, 68, 76)));
    }

    @Test
    void scannerJoinsARoomsCellsAndIgnoresUnknownCellsAndTheWorldOutside() throws Exception {
        // "Long Hall": two cells side by side, marked at min x/min z ("S")
        run("setblock 39 68 135 stone");
        run("setblock 39 69 135 coal_block");
        run("setblock 71 68 135 stone");
        run("setblock 71 69 135 iron_block");
        run("setblock 24 100 120 blue_terracotta");
        run("tp 71 69 135");
        run("tick 2");
        assertTrue(run("frame").contains(box(54, 68, 135))); // etherwarp (30, 68, 15), read from the second cell

        run("setblock 103 68 135 stone");
        run("tp 103 69 135");
        run("tick 2");
        assertFalse(run("frame").contains("[draw] line"));

        run("tp 71 69 135");
        run("tabclear");
        run("tick 2");
        assertFalse(run("frame").contains("[draw] line"));
        run("tab Dungeon: Catacombs");
    }
}
