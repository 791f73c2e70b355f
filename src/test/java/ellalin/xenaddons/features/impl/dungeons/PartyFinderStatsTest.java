/*
 * Checks Better Party Finder's stats lookup on a StandInClient given a --data folder that answers
 * name and profile requests. join sends a join line and polls until an expected last line appears;
 * the tests then compare the full stats block, the failure line, an own join that prints no lookup
 * and an empty profile's numbers.
 */
package ellalin.xenaddons.features.impl.dungeons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.main.StandInClient;

import ellalin.xenaddons.ConfiguredClient;

/** Better Party Finder: join lines and stats from the stand-in name and profile servers (src/test/resources/web). */
class PartyFinderStatsTest {
    @TempDir
    static Path dir;
    static StandInClient client;

    @BeforeAll
    static void start() throws Exception {
        // The /web resource folder becomes a file path, passed as --data after the config is
        // written.
        client = ConfiguredClient.start(dir, "\"Better Party Finder\": {\"enabled\": true}", "--data", Path.of(PartyFinderStatsTest.class.getResource("/web").toURI()).toString());
    }

    /** A join message, then ticks until the lookup's last line (kick prompt or failure) has been printed. */
    static String join(String name, String last) throws Exception {
        String out = client.run("msg Party Finder > " + name + " joined the dungeon group! (Mage Level 42)");
        // At most 50 rounds, about 5 seconds of waits; if the line never comes, the returned
        // output simply lacks it and the caller's assertion fails.
        for (int i = 0; i < 50 && !out.contains(last); i++) out += client.run("wait 100") + client.run("tick");
        return out;
    }

    @Test
    void joinShowsTheRewrittenLineAndTheStatsBlock() throws Exception {
        // The whole output must match, so the kick prompt has to be the last line printed; \s
        // keeps the trailing space of blank chat lines, which a text block would strip.
        assertEquals("""
                [chat] §d§lPF > §r[MVP+] Bob §8| §bMage 42 §8| §c[Kick] §7[Block] §d[PV]
                [chat] §a§l---------- §r§bBob's Dungeon Stats §a§l----------§r
                [chat]   §4Cata Level: §b52 §f| §dClass Avg: §b42.0 §f| §bClass: §eMage §f| §dMP: §e1400
                [chat]   §bSecrets: §d5000 §b(§d20.00§b) §f| §cBlood Mobs: §f1500
                [chat]   Pets: §a✔ Edrag §7| §r§c✘ Gdrag §7| §r§c✘ Jellyfish §7| §r§c✘ Phoenix §7| §r§a✔ Spirit
                [chat]   §9Power Stone: §eBloody §f| §6Arrows: §eToxic arrow
                [chat]   §6Key Items → §eTerminator: §aYes §7| §eHyperion: §aYes
                [chat] \s
                [chat]   §7Armor:
                [chat]   §6Ancient Necron's Helmet
                [chat]   §6Ancient Necron's Chestplate
                [chat]   §6Ancient Necron's Leggings
                [chat]   §6Ancient Necron's Boots
                [chat] \s
                [chat]   §aFloor Completions §7(F7): 4:05
                [chat]   §l§4Master Completions §7(M7): 5:30
                [chat] §a§l------------------------------------§r
                [chat] §8[§6XenAddons§8] §ePress to kick §bBob
                """, join("[MVP+] Bob", "Press to kick"));
    }

    @Test
    void unknownNamePrintsTheFailureLine() throws Exception {
        assertTrue(join("Nobody", "Failed").contains("[chat] §8[§6XenAddons§8] §e§7PF Stats §8> §cFailed to fetch stats for §eNobody\n"));
    }

    @Test
    void ownJoinIsNotLookedUp() throws Exception {
        // With the name Player, a second's wait and a tick still print only the rewritten line,
        // nothing from a lookup.
        String out = client.run("msg Party Finder > Player joined the dungeon group! (Mage Level 42)");
        out += client.run("wait 1000") + client.run("tick");
        assertEquals("[chat] §d§lPF > §rPlayer §8| §bMage 42\n", out);
    }

    /** Level is the first xp threshold above the xp (50 gives 1, 124 gives 1, -5 gives 0); no runs average 0.00. */
    @Test
    void statsArithmeticForAnEmptyProfile() throws Exception {
        // An empty profile gives level 1, a 0.5 class average, 0.00 secrets per run and API-off
        // markers, with no completion lines.
        String out = join("Ann", "Press to kick");
        assertTrue(out.contains("[chat]   §4Cata Level: §b1 §f| §dClass Avg: §b0.5 §f| §bClass: §eNone §f| §dMP: §cAPI off\n"), out);
        assertTrue(out.contains("[chat]   §bSecrets: §d7 §b(§d0.00§b) §f| §cBlood Mobs: §f0\n"), out);
        assertTrue(out.contains("[chat]   §cInventory Api is Off\n"), out);
        assertFalse(out.contains("Completions"), out);
    }
}
