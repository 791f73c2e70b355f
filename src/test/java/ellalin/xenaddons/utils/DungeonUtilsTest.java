/*
 * Tests the dungeon state that DungeonUtils keeps in static fields, read back after client steps.
 * One client is started for the whole class with four features enabled in its config. Before each
 * test, leave() clears the tab list, ticks and waits. enter() writes a Catacombs Dungeon line plus
 * any given lines to the tab list, then ticks once and returns what that tick printed. The tests
 * cover tab parsing, boss-line phases, the party-not-full alert, the five-crypt note, the bat
 * alert and the Invisibility timer.
 */
package ellalin.xenaddons.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.main.StandInClient;

import ellalin.xenaddons.ConfiguredClient;

/**
 * The dungeon state read from the tab list and the boss lines, and the dungeon jobs that rest on it.
 */
class DungeonUtilsTest {
    @TempDir
    static Path dir;
    /**
     * Shared by every test, so each one depends on leave() clearing what the previous one set.
     */
    static StandInClient client;

    @BeforeAll
    static void start() throws Exception {
        // Crypts Notify is a setting inside the ZguegAddons entry, switched on here for
        // cryptNoteOnceAtFive.
        client = ConfiguredClient.start(dir, "\"Dungeon not full alert\": {\"enabled\": true}, \"Bat Death Alert\": {\"enabled\": true},"
                + "\"Invisibility timer\": {\"enabled\": true},"
                + "\"ZguegAddons\": {\"enabled\": true, \"settings\": {\"Crypts Notify\": true}}");
    }

    /** Leaves the dungeon, which also resets the boss phase. */
    @BeforeEach
    void leave() throws Exception {
        client.run("tabclear");
        // The tab list is read on a tick, as the first test shows: without this tick, inDungeon
        // and the phase would still hold the previous test's values.
        client.run("tick");
        client.run("wait 350");
    }

    static String enter(String... tab) throws Exception {
        client.run("tab §b§lDungeon: §7Catacombs");
        for (String line : tab) client.run("tab " + line);
        // Entry-time output such as the crypt note appears in what this single tick prints.
        return client.run("tick");
    }

    @Test
    void readsTheTabListWithColourCodes() throws Exception {
        // The colour-coded Party (3) and Crypts: 4 lines must give 3 and 4, the same as plain text
        // would.
        enter("§e§lParty §f(3)", " §7Crypts: §a4");
        assertTrue(DungeonUtils.inDungeon());
        assertEquals(3, DungeonUtils.getDungeonPartyCountFromTab());
        assertEquals(4, DungeonUtils.crypts);
        client.run("tabclear");
        client.run("tabfooter Dungeon: Catacombs");
        client.run("tick");
        assertTrue(DungeonUtils.inDungeon(), "the footer names the dungeon too");
        // A dungeon named only in the footer has no party line, so the count is 0.
        assertEquals(0, DungeonUtils.getDungeonPartyCountFromTab());
        client.run("tabfooter ");
        client.run("tick");
        assertFalse(DungeonUtils.inDungeon());
    }

    @Test
    void bossLinesSetThePhaseButTheWatcherDoesNot() throws Exception {
        enter();
        // A boss line from The Watcher is not treated as a phase line; Storm's line sets phase 2
        // and a later Maxor line does not lower it.
        client.run("msg [BOSS] The Watcher: Congratulations, you made it through the Entrance.");
        assertEquals(0, DungeonUtils.currentPhase);
        client.run("msg §4[BOSS] Storm: Pathetic Maxor, just like expected.");
        assertEquals(2, DungeonUtils.currentPhase);
        client.run("msg [BOSS] Maxor: WELL! WELL! WELL!");
        assertEquals(2, DungeonUtils.currentPhase, "the phase never goes back during the fight");
        client.run("tabclear");
        client.run("tick");
        // Leaving the dungeon (an empty tab list plus a tick) puts the phase back to 0.
        assertEquals(0, DungeonUtils.currentPhase);
    }

    @Test
    void notFullAlertOnlyWhenThePartyIsShort() throws Exception {
        enter("Party (3)");
        client.run("msg §aStarting in 4 seconds.");
        // Within 20 ticks of the start line, both a title and a chat line must name the 3/5 count.
        // The next two cases send the start line without its § prefix.
        String out = client.run("tick 20");
        assertTrue(out.contains("[title] §cNot 5/5!"), out);
        assertTrue(out.contains("Dungeon not full (3/5)!"), out);

        client.run("tabclear");
        enter("Party (5)");
        client.run("msg Starting in 4 seconds.");
        assertFalse(client.run("tick 20").contains("Not 5/5"));

        client.run("tabclear");
        // With no party line at all, 80 ticks pass without the alert.
        enter();
        client.run("msg Starting in 4 seconds.");
        assertFalse(client.run("tick 80").contains("Not 5/5"), "silent after the retries");
    }

    @Test
    void cryptNoteOnceAtFive() throws Exception {
        // 4 crypts give no note. At 5, the note goes to party chat as /pc on the entry tick and is
        // not repeated on the next tick.
        assertFalse(enter("Crypts: 4").contains("crypts reached"));
        client.run("tabclear");
        String out = enter("Crypts: 5");
        assertTrue(out.contains("[server] /pc [ZguegAddons] 5 crypts reached!"), out);
        assertFalse(client.run("tick").contains("crypts reached"));
    }

    @Test
    void batDeathAlertWhileClearingOnly() throws Exception {
        enter();
        client.run("spawn 1 bat 0 70 0");
        // A status event for the plain bat, entity 1, raises the Bat Dead title.
        String out = client.run("status 1 3");
        assertTrue(out.contains("[title] §cBat Dead!"), out);

        client.run("wait 350");
        client.run("spawn 2 armorstand 5 70 5");
        // Bat 3 rides armour stand 2 at the same spot, and killing it gives no alert; killing the
        // free bat 4 does.
        client.run("spawn 3 bat 5 70 5 riding 2");
        assertFalse(client.run("remove 3 killed").contains("Bat Dead"), "a bat riding an armour stand");

        client.run("spawn 4 bat 6 70 6");
        assertTrue(client.run("remove 4 killed").contains("Bat Dead"));

        client.run("wait 350");
        // After a boss line, a bat status event gives no alert.
        client.run("msg [BOSS] Maxor: WELL! WELL! WELL!");
        client.run("spawn 5 bat 0 70 0");
        assertFalse(client.run("status 5 3").contains("Bat Dead"), "not after a boss line");
    }

    @Test
    void invisibilityTimerOnlyInADungeon() throws Exception {
        // Outside a dungeon the mask line plays no sound. Inside, it plays one and the timer shows
        // 3.000, and 20 ticks later it shows 2.000.
        assertFalse(client.run("msg Your Bonzo's Mask saved your life!").contains("[sound]"));
        enter();
        String out = client.run("msg Your ⚚ Bonzo's Mask saved your life!");
        assertTrue(out.contains("[sound]"), out);
        assertTrue(client.run("frame").contains("3.000"));
        client.run("tick 20");
        assertTrue(client.run("frame").contains("2.000"));
    }
}
