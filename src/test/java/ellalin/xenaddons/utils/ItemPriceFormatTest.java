/*
 * Checks ItemPriceManager.formatCoins on six values: K, M and B suffixes with up to two decimals
 * and trailing zeros dropped, 999.6 rounding to a comma-grouped 1,000 without a suffix, 42.4
 * rounding to 42, and a minus sign kept for negatives.
 */
package ellalin.xenaddons.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The coin formatting rules ItemPriceManager documents. */
class ItemPriceFormatTest {
    @Test
    void formatsWithSuffixesAndKeepsTheSign() {
        assertEquals("1.23M", ItemPriceManager.formatCoins(1_234_567));
        assertEquals("1.5K", ItemPriceManager.formatCoins(1500));
        assertEquals("1,000", ItemPriceManager.formatCoins(999.6));
        assertEquals("3B", ItemPriceManager.formatCoins(3_000_000_000D));
        assertEquals("-2.5K", ItemPriceManager.formatCoins(-2500));
        assertEquals("42", ItemPriceManager.formatCoins(42.4));
    }
}
