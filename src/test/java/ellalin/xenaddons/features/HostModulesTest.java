/*
 * Drives the modules that need no server on one shared StandInClient whose config enables Command
 * Aliases with /pt off, Custom Keybinds with Wardrobe bound to 87, and several chat, title,
 * tooltip and overlay modules. Each test acts as a user, by sending chat, pressing keys or
 * hovering items, and checks the printed lines or the drawn frame.
 */
package ellalin.xenaddons.features;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.main.StandInClient;

import ellalin.xenaddons.ConfiguredClient;

/**
 * The modules that need only the host, driven as a user would from the stand-in client.
 */
class HostModulesTest {
    @TempDir
    static Path dir;
    static StandInClient client;

    @BeforeAll
    static void start() throws Exception {
        client = ConfiguredClient.start(dir, "\"Command Aliases\": {\"enabled\": true, \"settings\": {\"/pt\": false}},"
                + "\"Custom Keybinds\": {\"enabled\": true, \"settings\": {\"Wardrobe\": 87}},"
                + "\"Compact Potion Message\": {\"enabled\": true}, \"ZguegAddons\": {\"enabled\": true},"
                + "\"AutoPet Title\": {\"enabled\": true}, \"Item Quality\": {\"enabled\": true},"
                + "\"Spotify Overlay\": {\"enabled\": true},"
                + "\"Better Party Finder\": {\"enabled\": true, \"settings\": {\"Display stats\": false}}");
    }

    static String say(String line) throws Exception {
        // A tick's output is appended so commands sent on the next tick appear too.
        return client.run("say " + line) + client.run("tick");
    }

    @Test
    void commandAliasesSendTheirCommands() throws Exception {
        assertEquals("[server] /warp dungeon_hub\n", say("/d"));
        // /Pk matches the /pk alias despite its capital letter, and the name is passed on.
        assertEquals("[server] /p kick Bob\n", say("/Pk Bob"));
        assertEquals("[server] /joininstance MASTER_CATACOMBS_FLOOR_SEVEN\n", say("/m7"));
        assertEquals("", say("/pt Bob"), "its setting is off");
        // The three commands are collected in order across the say, its tick and a 3000 ms wait.
        assertEquals("[server] /l\n[server] /play sb\n[server] /warp dungeon_hub\n", say("/ld") + client.run("wait 3000"));
    }

    @Test
    void customKeybindSendsOncePerPressWithNoScreenOpen() throws Exception {
        client.run("key w down");
        // Holding W sends /wardrobe on the first tick only; a second tick while still held sends
        // nothing.
        assertTrue(client.run("tick").contains("[server] /wardrobe"));
        assertFalse(client.run("tick").contains("wardrobe"));
        client.run("key w up");
        // With the inventory open the same press sends nothing; the key is released and the screen
        // closed so later tests start with neither.
        client.run("open inventory");
        client.run("key w down");
        assertFalse(client.run("tick").contains("wardrobe"));
        client.run("key w up");
        client.run("close");
    }

    @Test
    void compactPotionMessageReplacesBuffLines() throws Exception {
        String out = client.run("msg §a§lBUFF! §fYou were splashed by §bBob §fwith §6Haste III§f! Press TAB or type /effects to view your active effects!");
        // The BUFF! line gets a Potion Effect! prefix and keeps the effect; an uncoloured line is
        // rewritten too, and an unrelated line passes through unchanged.
        assertTrue(out.contains("[chat] §a§lPotion Effect! §r") && out.contains("Haste III") && !out.contains("BUFF"), out);
        out = client.run("msg BUFF! You have gained Speed V! Press TAB or type /effects to view your active effects!");
        assertTrue(out.contains("Potion Effect!") && out.contains("Speed V"), out);
        assertEquals("[chat] An ordinary line\n", client.run("msg An ordinary line"));
    }

    @Test
    void zguegAddonsHidesLinesAndAnswersPartyCommands() throws Exception {
        // An empty result means the line was hidden; in a two-line message only the security
        // warning line is dropped.
        assertEquals("", client.run("msg Your radio signal is strong!"));
        String out = client.run("msg Hello\nPlease be mindful of Discord links in chat as they may pose a security risk");
        assertTrue(out.contains("[chat] Hello") && !out.contains("Discord"), out);
        for (String command : new String[] {"!boom", "!rng", "!gay", "!racist", "!py", "!gwer", "!size"}) {
            out = client.run("msg §9Party §8> §b[VIP] Bob§f: " + command);
            assertTrue(out.contains("[server] /pc "), command + ": " + out);
        }
    }

    @Test
    void autoPetLineBecomesATitle() throws Exception {
        String out = client.run("msg §cAutopet §eequipped your §7[Lvl 100] §6Golden Dragon§e! §a§lVIEW RULE");
        // The line is hidden at once, its short form prints on the next tick, and the title leaves
        // the frame later.
        assertFalse(out.contains("[chat] §cAutopet §eequipped"), out);
        out = client.run("tick");
        assertTrue(out.contains("[chat] §cAutopet §7> §6Golden Dragon"), out);
        String frame = client.run("frame");
        assertTrue(frame.contains("§6Golden Dragon") && frame.contains("§cAutopet§r"), frame);
        client.run("tick 8");
        assertFalse(client.run("frame").contains("§cAutopet§r"), "gone after its 8 ticks");
    }

    @Test
    void itemQualityAddsItsLineBelowTheRarity() throws Exception {
        client.run("open inventory");
        // The item gets a name, a data string and two lore lines; the quality line must land after
        // the rarity line and before the last lore line.
        client.run("item 9 diamond_sword 1 \"Giant's Sword\" {\"id\":\"GIANTS_SWORD\",\"baseStatBoostPercentage\":50,\"item_tier\":7}"
                + " \"§6§lLEGENDARY DUNGEON SWORD\" \"§8Extra\"");
        String out = client.run("hover 9");
        client.run("close");
        int rarity = out.indexOf("LEGENDARY DUNGEON SWORD");
        int quality = out.indexOf("Quality Bonus: ");
        assertTrue(rarity >= 0 && quality > rarity && quality < out.indexOf("Extra"), out);
    }

    @Test
    void spotifyOverlayDrawsItsLine() throws Exception {
        client.run("tick");
        assertTrue(client.run("frame").contains("Spotify §7> §cNot open"));
    }

    /**
     * The outputs of three lines and a tick are joined; with Display stats off, only the rewritten
     * lines are expected.
     */
    @Test
    void betterPartyFinderRewritesItsLines() throws Exception {
        String out = client.run("msg Party Finder > Bob joined the dungeon group! (Mage Level 42)");
        out += client.run("msg Party Finder > Bob set their class to Archer Level 30!");
        out += client.run("msg Party Finder > Your party has been queued in the dungeon finder!");
        out += client.run("tick");
        assertTrue(out.contains("PF > §rBob §8| §bMage 42") && out.contains("§echanged to §bArcher 30")
                && out.contains("Party Queued.") && !out.contains("joined the dungeon group"), out);
    }
}
