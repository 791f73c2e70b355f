/*
 * Checks the Item Price tooltip lines for bazaar, auction and enchanted book items, and the cases
 * where they are left out. Every test shares one client and the inventory opened at start. tooltip
 * puts an item in slot 9 and returns the hovered tooltip as lines joined by " | ". Tests that
 * change the module or the screen put it back before returning, so later tests see the start
 * state.
 */
package ellalin.xenaddons.features.impl.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ellalin.xenaddons.features.ModuleManager;
import net.minecraft.client.main.StandInClient;

import ellalin.xenaddons.ConfiguredClient;

/** Item Price: tooltip lines from the stand-in bazaar and lowest-BIN servers (src/test/resources/web). */
class ItemPriceTooltipTest {
    static final String DIAMOND = "{\"ExtraAttributes\":{\"id\":\"ENCHANTED_DIAMOND\"}}";
    @TempDir
    static Path dir;
    static StandInClient client;

    @BeforeAll
    static void start() throws Exception {
        // --data points the client at the web folder in the test resources, which the price fetch
        // reads.
        client = ConfiguredClient.start(dir, "\"Item Price\": {\"enabled\": true}", "--data", Path.of(ItemPriceTooltipTest.class.getResource("/web").toURI()).toString());
        client.run("open inventory");
        // The first tooltip starts the price fetch; prices show once it is done.
        for (int i = 0; i < 50 && !tooltip("diamond 1 - " + DIAMOND).contains("Bazaar"); i++) client.run("wait 100");
    }

    static String tooltip(String item) throws Exception {
        client.run("item 9 " + item);
        return client.run("hover 9");
    }

    @Test
    void bazaarItemShowsFourPricesAndShiftMultiplies() throws Exception {
        // The SHIFT hint shows x64 for a single item and x10 for a stack of 10, the multiplier
        // that applies once shift is held.
        assertEquals("[tooltip] Diamond |  | §7[SHIFT show x64] | §b§lBazaar Buy: §61.5K | §b§lBazaar Sell: §61.23K"
                + " | §b§lBazaar Insta-Buy: §61.4K | §b§lBazaar Insta-Sell: §61,000\n", tooltip("diamond 1 - " + DIAMOND));
        assertEquals("[tooltip] Diamond |  | §7[SHIFT show x10] | §b§lBazaar Buy: §61.5K | §b§lBazaar Sell: §61.23K"
                + " | §b§lBazaar Insta-Buy: §61.4K | §b§lBazaar Insta-Sell: §61,000\n", tooltip("diamond 10 - " + DIAMOND));
        client.run("key shift_l down");
        try {
            // With shift held the prices are multiplied: Insta-Buy 1.4K x 64 = 89.6K, and the x10
            // sell of 12.35K shows that the unit sell price is near 1,235, even though it is shown
            // as 1.23K.
            assertEquals("[tooltip] Diamond |  | §b§lBazaar Buy: §696.03K | §b§lBazaar Sell: §679.01K"
                    + " | §b§lBazaar Insta-Buy: §689.6K | §b§lBazaar Insta-Sell: §663.97K\n", tooltip("diamond 1 - " + DIAMOND));
            assertEquals("[tooltip] Diamond |  | §b§lBazaar Buy: §615K | §b§lBazaar Sell: §612.35K"
                    + " | §b§lBazaar Insta-Buy: §614K | §b§lBazaar Insta-Sell: §610K\n", tooltip("diamond 10 - " + DIAMOND));
        } finally {
            // Shift is released in the finally, even when an assert fails, so that later tooltips
            // are not multiplied.
            client.run("key shift_l up");
        }
    }

    @Test
    void auctionItemShowsLowestBin() throws Exception {
        assertEquals("[tooltip] Hyperion |  | §b§lLowest BIN: §61.23B\n",
                tooltip("iron_sword 1 Hyperion {\"ExtraAttributes\":{\"id\":\"HYPERION\"}}"));
    }

    @Test
    void enchantedBookIsPricedByItsFirstLoreLine() throws Exception {
        // The book is priced from its first lore line, Ultimate Wise V, and unlike the diamond it
        // gets no Bazaar Sell line.
        assertEquals("[tooltip] Enchanted Book | §9Ultimate Wise V |  | §7[SHIFT show x64] | §b§lBazaar Buy: §62.5M"
                + " | §b§lBazaar Insta-Buy: §62.4M | §b§lBazaar Insta-Sell: §62.1M\n",
                tooltip("enchanted_book 1 - {\"ExtraAttributes\":{\"id\":\"ENCHANTED_BOOK\"}} \"§9Ultimate Wise V\""));
    }

    @Test
    void bazaarSettingOffShowsTheBinAndModuleOffShowsNothing() throws Exception {
        ItemPriceModule module = ModuleManager.getModule(ItemPriceModule.class);
        // With bazaar prices off, the same diamond falls back to its Lowest BIN; both settings are
        // restored before the test ends.
        module.showBzPrice.setValue(false);
        assertEquals("[tooltip] Diamond |  | §b§lLowest BIN: §61.6K\n", tooltip("diamond 1 - " + DIAMOND));
        module.showBzPrice.setValue(true);
        module.setEnabled(false);
        assertEquals("[tooltip] Diamond\n", tooltip("diamond 1 - " + DIAMOND));
        module.setEnabled(true);
    }

    @Test
    void partyFinderScreenIsLeftAlone() throws Exception {
        client.run("open container 6 Party Finder");
        assertEquals("[tooltip] Diamond\n", tooltip("diamond 1 - " + DIAMOND));
        // Reopening the inventory returns the shared client to the screen the other tests expect.
        client.run("open inventory");
    }
}
