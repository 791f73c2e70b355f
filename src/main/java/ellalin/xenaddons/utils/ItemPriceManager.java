/*
 * Keeps in-memory price tables for auction and bazaar items, refreshes them in the background, and
 * maps a stack to the id used to look them up. requestRefreshIfNeeded starts at most one virtual
 * thread at a time. That thread fetches both JSON feeds over HTTP and merges each non-empty result
 * into its concurrent map, dropping ids that are no longer present. Readers call getLowestBin or
 * getBazaarPrice with an id from resolvePricingId. That id comes from the item's custom data, and
 * for enchanted books it is built from the first lore line instead. formatCoins renders amounts
 * with K, M or B suffixes.
 */
package ellalin.xenaddons.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.text.DecimalFormat;
import java.time.Duration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_9279;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import ellalin.xenaddons.XenAddons;

@Environment(EnvType.CLIENT)
public final class ItemPriceManager {
	/**
	 * Both endpoints can be overridden by JVM system properties; the defaults apply otherwise.
	 */
	private static final String HYPIXEL_BAZAAR_API_URL = System.getProperty("xenaddons.bazaarApi", "https://api.hypixel.net/v2/skyblock/bazaar");
	private static final String LOWEST_BIN_API_URL = System.getProperty("xenaddons.lowestBinApi", "https://whatyouth.ing/api/nofrills/v2/economy/get-item-pricing/");
	/**
	 * Five minutes in milliseconds (300,000).
	 */
	private static final long REFRESH_MS = 5 * 60 * 1000L;

	/**
	 * A concurrent map because the fetch thread writes while callers on other threads read.
	 * Entries are updated in place rather than the map being swapped, so a reader can briefly see
	 * old and new prices mixed.
	 */
	private static final Map<String, Double> LOWEST_BIN_BY_ID = new ConcurrentHashMap<>();
	private static final Map<String, BazaarPrice> BAZAAR_BY_ID = new ConcurrentHashMap<>();
	private static final HttpClient HTTP_CLIENT = HttpClient.newHttpClient();
	/**
	 * True while a fetch thread is running; compareAndSet on it stops a second fetch from
	 * starting.
	 */
	private static final AtomicBoolean FETCHING = new AtomicBoolean(false);

	/**
	 * volatile so the timestamp written by the fetch thread is visible to callers. The start value
	 * of 0 makes the first call always fetch.
	 */
	private static volatile long lastFetchAt = 0L;

	private ItemPriceManager() {
	}

	/**
	 * Any component can be null when the feed lacks it. buy and sell come from the first summary
	 * order; instaBuy and instaSell come from quick_status.
	 */
	@Environment(EnvType.CLIENT)
	public record BazaarPrice(Double buy, Double sell, Double instaBuy, Double instaSell) {
	}

	/**
	 * Returns at once and the tables fill in later, so lookups made just after the first call
	 * return null.
	 */
	public static void requestRefreshIfNeeded() {
		long now = System.currentTimeMillis();
		// Skips only when the last fetch is recent and both tables hold data. An empty table
		// forces a new attempt on every call, even inside the five-minute window.
		if (now - lastFetchAt < REFRESH_MS && !LOWEST_BIN_BY_ID.isEmpty() && !BAZAAR_BY_ID.isEmpty()) {
			return;
		}

		// Only the call that flips the flag from false to true runs a fetch; the finally block
		// clears it again even when the fetch fails.
		if (!FETCHING.compareAndSet(false, true)) {
			return;
		}

		Thread.startVirtualThread(() -> {
			try {
				Map<String, BazaarPrice> bz = fetchBazaarPrices();
				// An empty result (bad status, timeout, unparseable body) leaves the previous
				// table as it was instead of wiping it.
				if (!bz.isEmpty()) {
					BAZAAR_BY_ID.putAll(bz);
					// putAll runs before retainAll so the map never goes empty mid-update; ids
					// missing from the new result are removed afterwards.
					BAZAAR_BY_ID.keySet().retainAll(bz.keySet());
				}

				Map<String, Double> lb = fetchLowestBins();
				if (!lb.isEmpty()) {
					LOWEST_BIN_BY_ID.putAll(lb);
					LOWEST_BIN_BY_ID.keySet().retainAll(lb.keySet());
				}

				// Set even when one or both fetches came back empty, so a table that already holds
				// data waits a full interval before the next attempt.
				lastFetchAt = System.currentTimeMillis();
			} catch (Exception e) {
				XenAddons.LOGGER.warn("Failed to load Item Price data", e);
			} finally {
				FETCHING.set(false);
			}
		});
	}

	/**
	 * Null for a blank id, and for any id absent from the last fetch, including before the first
	 * fetch finishes.
	 */
	public static Double getLowestBin(String itemId) {
		if (itemId == null || itemId.isBlank()) {
			return null;
		}
		return LOWEST_BIN_BY_ID.get(itemId);
	}

	public static BazaarPrice getBazaarPrice(String itemId) {
		if (itemId == null || itemId.isBlank()) {
			return null;
		}
		return BAZAAR_BY_ID.get(itemId);
	}

	/**
	 * Tries "id" and then "ID" inside ExtraAttributes, then "id" and then "ID" at the root of the
	 * custom data; the first non-blank value wins.
	 */
	public static String extractSkyBlockId(class_1799 stack) {
		if (stack == null || stack.method_7960()) {
			return null;
		}

		class_9279 customData = stack.method_58694(class_9334.field_49628);
		if (customData == null) {
			return null;
		}

		class_2487 root = customData.method_57461();
		if (root == null) {
			return null;
		}

		// A missing ExtraAttributes compound becomes null here, so the lookup falls through to the
		// root-level keys.
		class_2487 extra = root.method_10562("ExtraAttributes").orElse(null);
		if (extra != null) {
			String id = readString(extra, "id");
			if (id != null) {
				return id;
			}

			id = readString(extra, "ID");
			if (id != null) {
				return id;
			}
		}

		String direct = readString(root, "id");
		if (direct != null) {
			return direct;
		}

		return readString(root, "ID");
	}

	/**
	 * Only ENCHANTED_BOOK is rewritten: a first lore line "Sharpness V" becomes
	 * ENCHANTMENT_SHARPNESS_5. If the lore is missing or cannot be parsed, the plain book id is
	 * returned.
	 */
	public static String resolvePricingId(class_1799 stack) {
		String sbId = extractSkyBlockId(stack);
		if (sbId == null) {
			return null;
		}

		if (!"ENCHANTED_BOOK".equals(sbId)) {
			return sbId;
		}

		String firstLore = getFirstLoreLine(stack);
		if (firstLore == null || firstLore.isBlank()) {
			return sbId;
		}

		String converted = enchantNameToId(firstLore);
		return converted != null ? converted : sbId;
	}

	/**
	 * Examples: 1234 gives "1.23K", 1500000 gives "1.5M", and -2500 gives "-2.5K".
	 */
	public static String formatCoins(double value) {
		double abs = Math.abs(value);
		// Two-decimal rounding carries 999.995 of a unit up to 1.00 of the next one.
		if (abs >= 999_995_000D) {
			return trim(value / 1_000_000_000D) + "B";
		}
		if (abs >= 999_995D) {
			return trim(value / 1_000_000D) + "M";
		}
		if (abs >= 1_000D) {
			return trim(value / 1_000D) + "K";
		}
		// Below 1000 the value is rounded to a whole number, so 999.6 becomes 1000 and prints as
		// "1,000" with default-locale grouping.
		return new DecimalFormat("#,###").format(Math.round(value));
	}

	/**
	 * Drops ".00" entirely or a single trailing zero: 2.00 gives "2", 2.50 gives "2.5", and 2.05
	 * stays "2.05". Locale.US keeps the dot separator that these suffix checks rely on.
	 */
	private static String trim(double value) {
		String s = String.format(Locale.US, "%.2f", value);
		if (s.endsWith(".00")) {
			return s.substring(0, s.length() - 3);
		}
		if (s.endsWith("0")) {
			return s.substring(0, s.length() - 1);
		}
		return s;
	}

	private static String readString(class_2487 nbt, String key) {
		if (nbt == null || key == null) {
			return null;
		}

		// The empty default turns a missing key into a blank value, which is then mapped to null.
		String value = nbt.method_68564(key, "");
		if (value == null || value.isBlank()) {
			return null;
		}
		return value;
	}

	private static String getFirstLoreLine(class_1799 stack) {
		class_9290 lore = stack.method_58694(class_9334.field_49632);
		if (lore == null || lore.comp_2400().isEmpty()) {
			return null;
		}

		class_2561 first = lore.comp_2400().getFirst();
		return first == null ? null : stripFormatting(first.getString());
	}

	private static String stripFormatting(String input) {
		if (input == null) {
			return null;
		}

		// Removes two-character codes made of § or & followed by a hex digit, k–o or r, in either
		// case; "§9Sharpness V" becomes "Sharpness V".
		return input.replaceAll("(?i)[§&][0-9A-FK-OR]", "").trim();
	}

	private static String enchantNameToId(String loreLine) {
		if (loreLine == null || loreLine.isBlank()) {
			return null;
		}

		String cleaned = stripFormatting(loreLine);
		// The last space splits the name from the level; with no space, or a space at position 0,
		// there is no level and the result is null.
		int lastSpace = cleaned.lastIndexOf(' ');
		if (lastSpace <= 0 || lastSpace >= cleaned.length() - 1) {
			return null;
		}

		String namePart = cleaned.substring(0, lastSpace).trim();
		String levelPart = cleaned.substring(lastSpace + 1).trim();
		int level = parseLevel(levelPart);
		if (level <= 0) {
			return null;
		}

		// Multi-word names are joined with underscores: "Ultimate Wise II" becomes
		// ENCHANTMENT_ULTIMATE_WISE_2.
		boolean ultimate = namePart.toLowerCase(Locale.ROOT).startsWith("ultimate ");
		String normalized = namePart.toUpperCase(Locale.ROOT).replace(' ', '_');

		if (ultimate && !normalized.startsWith("ULTIMATE_")) {
			normalized = "ULTIMATE_" + normalized;
		}

		return "ENCHANTMENT_" + normalized + "_" + level;
	}

	/**
	 * Tries Arabic digits first, as in "10", then Roman numerals. A parsed 0 or a negative number
	 * is rejected by the level check in enchantNameToId.
	 */
	private static int parseLevel(String level) {
		try {
			return Integer.parseInt(level);
		} catch (Exception ignored) {
		}

		return romanToInt(level);
	}

	/**
	 * Scans right to left and subtracts a numeral smaller than the one to its right. For "XIV": V
	 * adds 5, I (less than 5) subtracts 1, and X adds 10, giving 14. Any other letter returns -1,
	 * and non-canonical forms are still summed, so "IIII" gives 4.
	 */
	private static int romanToInt(String roman) {
		if (roman == null || roman.isBlank()) {
			return -1;
		}

		String upper = roman.toUpperCase(Locale.ROOT);
		int total = 0;
		int prev = 0;

		for (int i = upper.length() - 1; i >= 0; i--) {
			int curr = switch (upper.charAt(i)) {
				case 'I' -> 1;
				case 'V' -> 5;
				case 'X' -> 10;
				case 'L' -> 50;
				case 'C' -> 100;
				case 'D' -> 500;
				case 'M' -> 1000;
				default -> -1;
			};

			if (curr < 0) {
				return -1;
			}

			if (curr < prev) {
				total -= curr;
			} else {
				total += curr;
			}
			prev = curr;
		}

		return total;
	}

	/**
	 * Builds a fresh map keyed by product id and skips products that have none of the four prices;
	 * an empty map means the request failed or no product had a price.
	 */
	private static Map<String, BazaarPrice> fetchBazaarPrices() {
		Map<String, BazaarPrice> out = new HashMap<>();

		JsonObject root = fetchJsonObject(HYPIXEL_BAZAAR_API_URL);
		if (root == null || !root.has("products") || !root.get("products").isJsonObject()) {
			return out;
		}

		JsonObject products = root.getAsJsonObject("products");
		for (Map.Entry<String, JsonElement> entry : products.entrySet()) {
			String id = entry.getKey();
			// A product value that is not an object makes this throw. The exception reaches the
			// refresh thread's catch, which skips the rest of that refresh, the auction fetch
			// included.
			JsonObject product = entry.getValue().getAsJsonObject();

			Double buy = readSummaryPrice(product, "buy_summary");
			Double sell = readSummaryPrice(product, "sell_summary");
			Double instaBuy = readQuickStatusPrice(product, "buyPrice");
			Double instaSell = readQuickStatusPrice(product, "sellPrice");

			if (buy == null && sell == null && instaBuy == null && instaSell == null) {
				continue;
			}

			out.put(id, new BazaarPrice(buy, sell, instaBuy, instaSell));
		}

		return out;
	}

	/**
	 * Keeps only the numeric values under "auction", keyed by item id.
	 */
	private static Map<String, Double> fetchLowestBins() {
		Map<String, Double> out = new HashMap<>();

		JsonElement rootElement = fetchJsonElement(LOWEST_BIN_API_URL);
		if (rootElement == null || !rootElement.isJsonObject()) {
			return out;
		}

		JsonObject root = rootElement.getAsJsonObject();
		if (!root.has("auction") || !root.get("auction").isJsonObject()) {
			return out;
		}

		JsonObject source = root.getAsJsonObject("auction");
		for (Map.Entry<String, JsonElement> entry : source.entrySet()) {
			JsonElement value = entry.getValue();
			if (!value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) {
				continue;
			}

			out.put(entry.getKey(), value.getAsDouble());
		}

		return out;
	}

	/**
	 * Uses pricePerUnit of the first array element; null if the array is absent or empty, or if
	 * that element has no primitive pricePerUnit.
	 */
	private static Double readSummaryPrice(JsonObject product, String field) {
		if (!product.has(field) || !product.get(field).isJsonArray()) {
			return null;
		}

		JsonArray arr = product.getAsJsonArray(field);
		if (arr.isEmpty() || !arr.get(0).isJsonObject()) {
			return null;
		}

		JsonObject first = arr.get(0).getAsJsonObject();
		if (!first.has("pricePerUnit") || !first.get("pricePerUnit").isJsonPrimitive()) {
			return null;
		}

		return first.get("pricePerUnit").getAsDouble();
	}

	private static Double readQuickStatusPrice(JsonObject product, String field) {
		if (!product.has("quick_status") || !product.get("quick_status").isJsonObject()) {
			return null;
		}

		JsonObject quick = product.getAsJsonObject("quick_status");
		if (!quick.has(field) || !quick.get(field).isJsonPrimitive()) {
			return null;
		}

		return quick.get(field).getAsDouble();
	}

	/**
	 * A blocking request with a 7-second timeout, run on the refresh thread. A non-2xx status, any
	 * exception or a non-object body all become null, so callers need only a null check.
	 */
	private static JsonObject fetchJsonObject(String url) {
		try {
			HttpRequest request = HttpRequest.newBuilder()
				.uri(URI.create(url))
				.timeout(Duration.ofSeconds(7))
				.GET()
				.build();
			HttpResponse<String> response = HTTP_CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
			if (response.statusCode() < 200 || response.statusCode() >= 300) {
				return null;
			}

			JsonElement root = JsonParser.parseString(response.body());
			if (!root.isJsonObject()) {
				return null;
			}

			return root.getAsJsonObject();
		} catch (Exception ignored) {
			return null;
		}
	}

	/**
	 * Same as fetchJsonObject but returns any JSON element and leaves the type check to the
	 * caller.
	 */
	private static JsonElement fetchJsonElement(String url) {
		try {
			HttpRequest request = HttpRequest.newBuilder()
				.uri(URI.create(url))
				.timeout(Duration.ofSeconds(7))
				.GET()
				.build();
			HttpResponse<String> response = HTTP_CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
			if (response.statusCode() < 200 || response.statusCode() >= 300) {
				return null;
			}

			return JsonParser.parseString(response.body());
		} catch (Exception ignored) {
			return null;
		}
	}
}
