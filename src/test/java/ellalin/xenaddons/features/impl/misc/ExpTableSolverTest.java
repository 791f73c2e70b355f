/*
 * Checks the Exp Table Solver highlights on six-row Chronomatron, Ultrasequencer and Superpairs
 * screens. open builds a container and names the clock in slot 49, which the tests use to switch a
 * game from memorising to answering. flash shows a slot as terracotta for one tick and then back
 * as glass, which is how a Chronomatron colour reaches the solver. fill rebuilds the exact fill
 * line a highlighted slot draws, and click clicks a slot's centre and returns what went to the
 * server, empty when the solver held the click back.
 */
package ellalin.xenaddons.features.impl.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.main.StandInClient;

import ellalin.xenaddons.ConfiguredClient;

/** Six-row games: slot i is drawn at (133 + 18 * (i % 9), 27 + 18 * (i / 9)). */
class ExpTableSolverTest {
    @TempDir
    static Path dir;
    static StandInClient client;

    /**
     * GREEN marks the next slot to click, ORANGE the one after and RED the third, each written as
     * the colour suffix printed in the frame.
     */
    static final String GREEN = " #A000FF00", ORANGE = " #A0FFAA00", RED = " #A0FF5555";

    @BeforeAll
    static void start() throws Exception {
        client = ConfiguredClient.start(dir, "\"Exp Table Solver\": {\"enabled\": true}");
    }

    static String run(String line) throws Exception {
        return client.run(line);
    }

    static String click(int slot) throws Exception {
        // The +8 on both axes hits the middle of the 16-pixel slot: slot 10 is drawn at 151,45 and
        // clicked at 159,53.
        return run("click " + (141 + 18 * (slot % 9)) + " " + (35 + 18 * (slot / 9)));
    }

    static String fill(int slot, String color) {
        // Example: slot 14 gives x = 133 + 18 * 5 = 223 and y = 27 + 18 * 1 = 45, so the line
        // reads fill 223,45 239,61 followed by the colour.
        int x = 133 + 18 * (slot % 9), y = 27 + 18 * (slot / 9);
        return "fill " + x + "," + y + " " + (x + 16) + "," + (y + 16) + color;
    }

    static void open(String title, String phase) throws Exception {
        run("open container 6 " + title);
        run("tick");
        run("item 49 clock 1 \"" + phase + "\"");
    }

    /**
     * Both ticks are needed: the first lets the solver see the terracotta flash, and the second
     * its return to glass.
     */
    static void flash(int slot, String dye, String name) throws Exception {
        run("item " + slot + " " + dye + "_terracotta 1 " + name);
        run("tick");
        run("item " + slot + " " + dye + "_stained_glass 1 " + name);
        run("tick");
    }

    static void chronomatron() throws Exception {
        open("Chronomatron ➜ Expert", "Remember the pattern!");
        run("item 10 lime_stained_glass 1 Green");
        run("item 12 pink_stained_glass 1 Pink");
        run("item 14 cyan_stained_glass 1 Cyan");
    }

    @Test
    void chronomatronHighlightsTheNextColoursAndDropsAWrongClick() throws Exception {
        chronomatron();
        // Each round replays the whole sequence so far plus one more colour, so after round 3 the
        // sequence is Green, Pink, Cyan.
        run("item 4 bookshelf 1 \"Round: 1\"");
        flash(10, "lime", "Green");
        run("item 4 bookshelf 1 \"Round: 2\"");
        flash(10, "lime", "Green");
        flash(12, "pink", "Pink");
        run("item 4 bookshelf 1 \"Round: 3\"");
        flash(10, "lime", "Green");
        flash(12, "pink", "Pink");
        flash(14, "cyan", "Cyan");
        // Changing the clock to a timer starts the answering phase, and only then do the
        // highlights appear.
        run("item 49 clock 1 \"Timer: 10s\"");
        run("tick");
        String frame = run("frame");
        assertTrue(frame.contains(fill(10, GREEN)) && frame.contains(fill(12, ORANGE)) && frame.contains(fill(14, RED)), frame);
        // Pink is second, so clicking it now sends nothing; the correct click on slot 10 moves
        // GREEN on to slot 12.
        assertEquals("", click(12), "a misclick is dropped");
        assertEquals("[server] click slot 10 button 0\n", click(10));
        assertTrue(run("frame").contains(fill(12, GREEN)));
    }

    @Test
    void aFlashLastingSeveralTicksIsReadOnce() throws Exception {
        chronomatron();
        run("item 4 bookshelf 1 \"Round: 1\"");
        // Terracotta held over three ticks must still count as one flash, or the sequence would
        // hold Green more than once.
        run("item 10 lime_terracotta 1 Green");
        run("tick 3");
        run("item 10 lime_stained_glass 1 Green");
        run("item 49 clock 1 \"Timer: 10s\"");
        run("tick");
        assertTrue(run("frame").contains(fill(10, GREEN)));
        click(10);
        // Once the only colour is clicked, no slot is highlighted green.
        assertFalse(run("frame").contains(GREEN), "the one-colour sequence is done");
    }

    @Test
    void ultrasequencerHighlightsTheNumbersInOrder() throws Exception {
        open("Ultrasequencer ➜ Expert", "Remember the pattern!");
        int[] slots = {20, 12, 30, 15};
        // Lime dye named 1 to 4 sets the order 20, 12, 30, 15, which the gray glass then hides.
        for (int i = 0; i < 4; i++) run("item " + slots[i] + " lime_dye 1 " + (i + 1));
        run("tick");
        for (int slot : slots) run("item " + slot + " gray_stained_glass 1 \" \"");
        run("item 49 clock 1 \"Timer: 10s\"");
        run("tick");
        String frame = run("frame");
        assertTrue(frame.contains(fill(20, GREEN)) && frame.contains(fill(12, ORANGE)) && frame.contains(fill(30, RED))
            && frame.contains(fill(15, " #25FF5555")), frame);
        assertEquals("", click(12));
        assertEquals("[server] click slot 20 button 0\n", click(20));
        assertTrue(run("frame").contains(fill(12, GREEN)));
    }

    @Test
    void superpairsShowsARevealedItemOverItsHiddenSlot() throws Exception {
        open("Superpairs (Metaphysical)", "Remaining Clicks: 5");
        run("item 10 purple_stained_glass 1 ?");
        run("item 11 purple_stained_glass 1 ?");
        run("tick");
        // The revealed book is seen for one tick before slot 10 turns back to glass; the frame
        // then still draws the book and its 12.5k amount at 151,45, while slot 11 keeps its glass
        // at 169,45.
        run("item 10 enchanted_book 1 \"+12.5k Enchanting Exp\"");
        run("tick");
        run("item 10 purple_stained_glass 1 ?");
        String frame = run("frame");
        assertTrue(frame.contains("item 151,45 1 enchanted_book") && frame.contains("\"12.5k\"")
            && frame.contains("item 169,45 1 purple_stained_glass"), frame);
    }

    @Test
    void theStakesChainSetsTheMaxClicksNote() throws Exception {
        run("open container 6 Superpairs ➜ Stakes");
        // The Chain of 2 line on the Stakes screen is read and kept across the switch to the
        // Chronomatron screen opened next.
        run("item 22 bookshelf 1 Expert - \"Chain of 2:\"");
        run("tick");
        chronomatron();
        run("item 4 bookshelf 1 \"Round: 2\"");
        // With a chain of 2, round 2 prints nothing, and round 3 posts the maximum-clicks chat
        // note.
        assertFalse(run("tick").contains("maximum"));
        run("item 4 bookshelf 1 \"Round: 3\"");
        assertTrue(run("tick").contains("[chat] §8[§6XenAddons§8] §eYou have reached the maximum extra Superpairs clicks from this add-on!"));
        // Closing leaves the shared client without an open container for the other tests.
        run("close");
    }
}
