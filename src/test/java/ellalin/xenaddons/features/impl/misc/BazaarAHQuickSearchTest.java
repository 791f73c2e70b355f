/*
 * Drives a client configured with only Bazaar/AH Quick Search enabled and checks which chat
 * command a held M key sends for a hovered container item. Each test calls search, which builds
 * the screen, places and hovers the item and returns only what the three held ticks printed, so an
 * exact single-line result shows the command fired once per press.
 */
package ellalin.xenaddons.features.impl.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.main.StandInClient;

import ellalin.xenaddons.ConfiguredClient;

class BazaarAHQuickSearchTest {
    @TempDir
    static Path dir;
    static StandInClient client;

    @BeforeAll
    static void start() throws Exception {
        // The --data argument points the client at the web folder among the test resources, which
        // the price fetch below reads from.
        client = ConfiguredClient.start(dir, "\"Bazaar/AH Quick Search\": {\"enabled\": true}",
            "--data", Path.of(BazaarAHQuickSearchTest.class.getResource("/web").toURI()).toString());
        // The first search fetches the bazaar prices.
        search("Auctions Browser", "diamond 1 Diamond");
        // One second of wall time lets that fetch finish before any test depends on a bazaar
        // price.
        client.run("wait 1000");
    }

    /** Hovers the item in a container with that title and holds M for three ticks. */
    static String search(String title, String item) throws Exception {
        client.run("open container 6 " + title);
        client.run("tick");
        client.run("item 10 " + item);
        client.run("hover 10");
        client.run("key m down");
        // Only this call's output is returned, so anything printed by the ticks around the press
        // never appears in the result.
        String sent = client.run("tick 3");
        client.run("key m up");
        client.run("tick");
        return sent;
    }

    @Test
    void anItemWithABazaarPriceIsSearchedOnTheBazaarOncePerPress() throws Exception {
        // The "[Lvl 5] " prefix is dropped from the name, and the id ENCHANTED_DIAMOND is what
        // sends it to /bz.
        assertEquals("[server] /bz Enchanted Diamond\n",
            search("Auctions Browser", "diamond 1 \"[Lvl 5] Enchanted Diamond\" {\"ExtraAttributes\": {\"id\": \"ENCHANTED_DIAMOND\"}}"));
    }

    @Test
    void otherItemsAreSearchedInTheAuctionHouseWithoutPrefixes() throws Exception {
        // The colour code, the Withered and Heroic words and the stars all disappear, leaving the
        // bare name.
        assertEquals("[server] /ahs Hyperion\n", search("Chest",
            "diamond_sword 1 \"§6Withered Heroic Hyperion ✪✪✪\" {\"ExtraAttributes\": {\"id\": \"HYPERION\", \"modifier\": \"withered\"}}"));
        assertEquals("[server] /ahs Golden Dragon\n", search("Auctions Browser", "player_head 1 \"[Lvl 100] Golden Dragon\""));
    }

    @Test
    void aBazaarScreenSearchesTheBazaar() throws Exception {
        // Coal has no id at all; the "Bazaar ➜" title alone picks /bz.
        assertEquals("[server] /bz Coal\n", search("Bazaar ➜ Mining", "coal 1 Coal"));
    }
}
