/*
 * Watches incoming game and chat messages, strips color codes and recognizes the Party Finder
 * join, class-change, queue and de-list lines, then either lets each one through or hides it and
 * posts a shorter rewritten line. A join also starts a virtual thread that resolves the name to a
 * UUID, fetches the profile JSON, reshapes it into a flat stats object and decodes base64 NBT
 * inventory blobs to find item ids and armor. That thread then prints a multi-line stats summary.
 * The UUID, stats and recent-trigger maps are static, so every instance and thread shares them.
 * All chat output is handed to the client's execute queue so it runs on the client thread.
 */
package ellalin.xenaddons.features.impl.dungeons;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2520;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_5250;

import ellalin.xenaddons.features.Category;
import ellalin.xenaddons.features.Module;
import ellalin.xenaddons.features.ModuleManager;
import ellalin.xenaddons.settings.BooleanSetting;
import ellalin.xenaddons.utils.ChatUtils;

/**
 * Both settings are checked per message: displayStats decides whether a join starts a stats fetch,
 * and betterJoin decides whether Party Finder lines are replaced by rewritten ones.
 */
@Environment(EnvType.CLIENT)
public class DungeonsStatsPFModule extends Module {
    /**
     * Floor for the footer dash count. The header is drawn 5 wider, so short names still get a
     * banner of fixed size.
     */
    private static final int MIN_STATS_LINE_WIDTH = 36;

    /**
     * Matches a section sign followed by one formatting character. Removing these leaves plain
     * text, which the anchored patterns and the literal string comparisons below need.
     */
    private static final Pattern COLOR_PATTERN = Pattern.compile("§[0-9A-FK-ORa-fk-or]");
    /**
     * Group 1 is the player text, which may still carry a rank tag. Group 2 is the class word and
     * group 3 the level digits. Example: "Party Finder > [MVP+] Name_1 joined the dungeon group!
     * (Mage Level 40)" gives "[MVP+] Name_1", "Mage" and "40".
     */
    private static final Pattern PF_JOIN_PATTERN = Pattern.compile("^Party Finder\\s*>\\s*(.+?)\\s+joined the dungeon group!\\s*\\((\\w+) Level (\\d+)\\)$");
    /**
     * Same three groups as the join pattern, taken from the class-change line that ends in "!".
     */
    private static final Pattern PF_CLASS_CHANGE_PATTERN = Pattern.compile("^Party Finder\\s*>\\s*(.+?)\\s+set their class to\\s+(\\w+) Level (\\d+)!$");
    /**
     * A run of 2 to 16 letters, digits or underscores. extractPlayerName keeps only the last such
     * run.
     */
    private static final Pattern MINECRAFT_NAME_PATTERN = Pattern.compile("[A-Za-z0-9_]{2,16}");

    /**
     * Base for profile requests, read once when the class loads and overridable with the
     * xenaddons.profilesApi system property. The UUID is appended with no separator, so the value
     * must end where the id belongs.
     */
    private static final String ODIN_HYPIXEL_API =
        System.getProperty("xenaddons.profilesApi", "https://api.odtheking.com/hypixel/get/");

    /**
     * One client shared by all lookups. It sets only a 5 second connect timeout; readUrl adds a 7
     * second timeout to each request.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder()
        .connectTimeout(Duration.ofSeconds(5))
        .build();

    /**
     * Base for name-to-UUID requests, overridable with xenaddons.uuidApi. The raw player name is
     * appended directly.
     */
    private static final String MINECRAFT_SERVICES_UUID_API =
        System.getProperty("xenaddons.uuidApi", "https://api.minecraftservices.com/minecraft/profile/lookup/name/");

    /**
     * Only pet keys in this set are recorded as owned. They are the keys normalizePetName
     * produces, and formatPets prints them in the same order.
     */
    private static final Set<String> ALLOWED_PF_PETS = Set.of(
        "EDRAG",
        "GDRAG",
        "JELLYFISH",
        "PHOENIX",
        "SPIRIT"
    );

    /**
     * Keyed by the uppercased name. An empty value means a lookup is in flight or the lookup
     * returned no id; getUuid treats both as "no UUID".
     */
    private static final Map<String, String> UUID_CACHE = new ConcurrentHashMap<>();
    /**
     * Keyed by the uppercased name and holding the normalized object. Nothing in this class
     * removes entries, so a player's stats stay as first fetched while the class is loaded.
     */
    private static final Map<String, JsonObject> DUNGEON_CACHE = new ConcurrentHashMap<>();
    /**
     * Last trigger time in milliseconds, keyed by the name exactly as extracted, so the key is
     * case-sensitive.
     */
    private static final Map<String, Long> RECENT_TRIGGER = new ConcurrentHashMap<>();
    /**
     * Plain static flag, so the chat listeners are registered only by the first instance
     * constructed.
     */
    private static boolean listenersRegistered = false;

    public final BooleanSetting displayStats = new BooleanSetting("Display stats", true);
    public final BooleanSetting betterJoin = new BooleanSetting("Better Join", true);

    public DungeonsStatsPFModule() {
        super("Better Party Finder", "Show dungeon stats when players join through Party Finder", Category.DUNGEON);
        registerSetting(displayStats);
        registerSetting(betterJoin);

        if (!listenersRegistered) {
            listenersRegistered = true;

            // Both listeners return handleIncomingMessage's result. With Fabric's ALLOW events,
            // false stops the original message from showing.
            ClientReceiveMessageEvents.ALLOW_GAME.register((message, overlay) -> handleIncomingMessage(message));
            ClientReceiveMessageEvents.ALLOW_CHAT.register((message, signedMessage, sender, params, receptionTimestamp) -> handleIncomingMessage(message));
        }
    }

    @SuppressWarnings("null")
    private static boolean handleIncomingMessage(class_2561 message) {
        // The module is looked up on every message because the listeners are static. A missing or
        // disabled module lets everything through untouched.
        DungeonsStatsPFModule module = ModuleManager.getModule(DungeonsStatsPFModule.class);
        if (module == null || !module.isEnabled() || message == null) return true;

        String rawMessage = message.getString();
        if (rawMessage == null || rawMessage.isBlank()) return true;

        // Color codes are removed before trimming, so color codes that sit outside the spaces
        // cannot defeat the anchored patterns.
        String clean = COLOR_PATTERN.matcher(rawMessage).replaceAll("").trim();
        Matcher matcher = PF_JOIN_PATTERN.matcher(clean);
        if (matcher.matches()) {
            String playerFormatted = matcher.group(1);
            String clazz = matcher.group(2);
            String level = matcher.group(3);
            String playerName = extractPlayerName(playerFormatted);

            if (playerName != null && !playerName.isBlank() && module.displayStats.getValue()) {
                // The player's own join never triggers a fetch. If there is no local player yet,
                // the fetch still runs.
                if (module.mc.field_1724 == null || !playerName.equalsIgnoreCase(module.mc.field_1724.method_7334().name())) {
                    long now = System.currentTimeMillis();
                    // put stores the new time even when the fetch is skipped, so the 1800 ms
                    // window restarts on each repeat. Example: joins at 1000, 2500 and 4000 ms
                    // fetch only at 1000, because each later gap is 1500 ms.
                    Long last = RECENT_TRIGGER.put(playerName, now);
                    if (last == null || now - last >= 1800L) {
                        // Network and decoding run on a virtual thread, so the chat handler
                        // returns at once.
                        Thread.startVirtualThread(() -> fetchAndPrint(playerName));
                    }
                }
            }

            // Rewriting does not depend on displayStats, so a join line can be replaced even when
            // no stats are fetched.
            if (module.betterJoin.getValue()) {
                postChat(buildBetterJoinMessage(playerFormatted, clazz, level, playerName));
                return false;
            }

            return true;
        }

        // The class-change, queue and de-list rewrites only happen with betterJoin on. Otherwise
        // these lines fall through to return true.
        if (module.betterJoin.getValue()) {
            Matcher classChange = PF_CLASS_CHANGE_PATTERN.matcher(clean);
            if (classChange.matches()) {
                String player = classChange.group(1);
                String clazz = classChange.group(2);
                String level = classChange.group(3);
                postChat(class_2561.method_43470("§d§lPF > §r" + player + " §echanged to §b" + clazz + " " + level + "§e!"));
                return false;
            }

            // Exact comparison against the color-stripped, trimmed text, so any change in wording
            // lets the original line through.
            if ("Party Finder > Your party has been queued in the dungeon finder!".equals(clean)) {
                postChat(class_2561.method_43470("§d§lPF > §aParty Queued."));
                return false;
            }

            if ("Party Finder > Your group has been de-listed!".equals(clean)) {
                postChat(class_2561.method_43470("§d§lPF > §aParty Delisted.."));
                return false;
            }
        }

        return true;
    }

    /**
     * Test entry point that skips the throttle, the own-name check before fetching and the pattern
     * matching. It posts a join line with a fixed class of "Mage" and level "0", then fetches,
     * both in order on one virtual thread.
     */
    public static void debugTrigger(String playerName) {
        if (playerName == null || playerName.isBlank()) return;

        Thread.startVirtualThread(() -> {
            postChat(buildBetterJoinMessage(playerName, "Mage", "0", playerName));
            fetchAndPrint(playerName);
        });
    }

    /**
     * The rank-bearing text goes into the visible line. The extracted name goes into the commands,
     * so a rank tag never ends up in a /p kick argument.
     */
    private static class_2561 buildBetterJoinMessage(String playerFormatted, String clazz, String level, String playerName) {
        class_5250 msg = class_2561.method_43470("§d§lPF > §r" + playerFormatted + " §8| §b" + clazz + " " + level);
        // Self is "" when there is no client or player. A non-blank name never equals it, so the
        // buttons are added.
        String self = mcRef() == null || mcRef().field_1724 == null ? "" : mcRef().field_1724.method_7334().name();
        if (playerName == null || playerName.isBlank() || playerName.equalsIgnoreCase(self)) {
            return msg;
        }


        // Three click segments are appended in order. Each one runs its command on click and shows
        // that command as hover text.
        msg.method_10852(clickableSegment(" §8| §c[Kick]", "/p kick " + playerName, "§c/p kick " + playerName));
        msg.method_10852(clickableSegment(" §7[Block]", "/block add " + playerName, "§7/block add " + playerName));
        msg.method_10852(clickableSegment(" §d[PV]", "/pv " + playerName, "§d/pv " + playerName));
        return msg;

    }

    /**
     * Returns a new component that carries the label plus a click action running the command and a
     * hover tooltip, built from the style the component already has.
     */
    private static class_2561 clickableSegment(String label, String command, String hover) {
        class_5250 out = class_2561.method_43470(label);
        out.method_10862(out.method_10866()
            .method_10958(new class_2558.class_10609(command))
            .method_10949(new class_2568.class_10613(class_2561.method_43470(hover))));
        return out;
    }

    /**
     * Keeps the last matching run, so a leading rank tag is skipped. Example: "[MVP+] Name_1"
     * first matches "MVP", then "Name_1", and returns "Name_1". Returns null when nothing matches.
     */
    private static String extractPlayerName(String raw) {
        if (raw == null || raw.isBlank()) return null;
        Matcher matcher = MINECRAFT_NAME_PATTERN.matcher(raw);
        String last = null;
        while (matcher.find()) {
            last = matcher.group();
        }
        return last;
    }

    @SuppressWarnings("null")
    private static void fetchAndPrint(String playerName) {
        try {
            JsonObject stats = getDungeonStats(playerName);
            if (stats == null) {
                chat("§7PF Stats §8> §cFailed to fetch stats for §e" + playerName);
                return;
            }

            // The normalized object always has a "dungeons" member, so this branch only fires if a
            // cached or reshaped object lacks it.
            JsonObject dungeons = getObj(stats, "dungeons");
            if (dungeons == null) {
                chat("§7PF Stats §8> §cNo dungeon data for §e" + playerName);
                return;
            }

            JsonObject catacombs = getObj(dungeons, "catacombs");
            JsonObject masterCatacombs = getObj(dungeons, "master_catacombs");

            // Normalization adds experience only when catacombs data exists, so a player without
            // it reads as 0 XP and level 0.
            double cataXp = getDouble(dungeons, "catacombs_experience", 0);
            int cataLevel = getCatacombsLevel(cataXp);
            double classAvg = getClassAverageLevel(getObj(dungeons, "player_classes"));

            int secrets = getInt(dungeons, "secrets", 0);
            int totalRuns = getInt(dungeons, "total_runs", 0);
            // Guarded against division by zero. Example: 5000 secrets over 1000 runs gives 5.00.
            double secretAvg = totalRuns > 0 ? (double) secrets / totalRuns : 0;
            int blood = getInt(stats, "blood_mobs_killed", 0);

            // -1 marks an absent value. sendOverviewLine turns it into "N/A" or "API off"
            // depending on inventoryApi.
            int magicalPower = getInt(stats, "magical_power", -1);
            String selectedArrow = uppercaseFirst(getString(stats, "favorite_arrow"));
            String powerStone = uppercaseFirst(getString(stats, "selected_power"));
            String selectedClass = uppercaseFirst(getString(stats, "selected_dungeon_class"));
            Map<String, Integer> tunings = readTunings(stats);

            // Personal bests are stored in milliseconds under the floor key "7". A missing entry
            // becomes "N/A".
            String f7Pb = formatPb(getNestedInt(getObj(catacombs, "fastest_time_s_plus"), "7"));
            String m7Pb = formatPb(getNestedInt(getObj(masterCatacombs, "fastest_time_s_plus"), "7"));
            String pets = formatPets(stats);

            String armorBlob = getString(stats, "armor_data");
            List<String> allInvBlobs = getAllInventoryBlobs(stats);
            // A non-blank armor blob is the only test for whether inventory data is available. The
            // inventory, ender chest and backpack blobs are not consulted.
            boolean inventoryApi = armorBlob != null && !armorBlob.isBlank();
            List<DecodedItem> armorItems = decodeItemsFromBlob(armorBlob);

            // Ids from every blob, armor included, are uppercased and pooled, so the armor blob is
            // decoded a second time here.
            Set<String> allItemIds = new HashSet<>();
            for (String blob : allInvBlobs) {
                for (DecodedItem item : decodeItemsFromBlob(blob)) {
                    if (item.id != null && !item.id.isBlank()) {
                        allItemIds.add(item.id.toUpperCase());
                    }
                }
            }


            boolean hasTerminator = allItemIds.contains("TERMINATOR");
            // Returns the first match in a fixed priority order, or null.
            String witherBladeName = detectWitherBladeName(allItemIds);
            boolean hasWitherBlade = witherBladeName != null;

            // Example: "Name_1" gives "Name_1's Dungeon Stats" of 22 characters, plus 2 is 24,
            // below 36. The footer is therefore 36 dashes and the header is built for 41.
            int lineWidth = getStatsLineWidth(playerName);
            sendLine(buildStatsHeader(playerName, lineWidth + 5));
            sendOverviewLine(cataLevel, classAvg, selectedClass, magicalPower, inventoryApi, tunings);
            sendLine("  §bSecrets: §d" + secrets + " §b(§d" + String.format("%.2f", secretAvg) + "§b) §f| §cBlood Mobs: §f" + blood);
            sendLine("  Pets: " + pets);
            sendLine("  §9Power Stone: §e" + (powerStone == null ? "N/A" : powerStone) + " §f| §6Arrows: §e" + (selectedArrow == null ? "N/A" : selectedArrow));
            // With no blade found, the label falls back to "Hyperion" and shows "No".
            String bladeLabel = hasWitherBlade ? witherBladeName : "Hyperion";
            sendLine("  §6Key Items → §eTerminator: " + (hasTerminator ? "§aYes" : "§cNo") + " §7| §e" + bladeLabel + ": " + (hasWitherBlade ? "§aYes" : "§cNo"));
            sendLine(" ");
            // There are three cases: no armor blob shows the API-off line, a blob that decodes to
            // nothing shows "No data", and otherwise each decoded piece gets its own line.
            if (!inventoryApi) {
                sendLine("  §cInventory Api is Off");
            } else if (armorItems.isEmpty()) {
                sendLine("  §7Armor: §8No data");
            } else {
                sendLine("  §7Armor:");
                for (DecodedItem armor : armorItems) {
                    sendArmorLine(armor);
                }
            }
            sendLine(" ");
            sendCompletionComponents(catacombs, masterCatacombs, f7Pb, m7Pb);
            sendLine("§a§l" + "-".repeat(lineWidth) + "§r");
            sendKickPrompt(playerName);
        } catch (Exception e) {
            chat("§7PF Stats §8> §cError while reading stats for §e" + playerName);
        }
    }

    /**
     * The cache is checked first. A missing UUID or a null normalized result returns null and is
     * not cached, so a later join retries. HTTP and parse errors propagate to fetchAndPrint's
     * catch.
     */
    private static JsonObject getDungeonStats(String playerName) throws Exception {
        String key = playerName.toUpperCase();
        JsonObject cached = DUNGEON_CACHE.get(key);
        if (cached != null) return cached;

        String uuid = getUuid(playerName);
        if (uuid == null || uuid.isBlank()) return null;

        String body = readUrl(ODIN_HYPIXEL_API + uuid);
        // getAsJsonObject throws if the body is not a JSON object. That also ends in
        // fetchAndPrint's error line.
        JsonObject raw = JsonParser.parseString(body).getAsJsonObject();
        JsonObject data = normalizeFromOdin(raw, uuid);
        if (data == null) return null;

        DUNGEON_CACHE.put(key, data);
        return data;
    }

    /**
     * Writing "" before the request marks the name as looked up. A concurrent or later call sees
     * the key and returns null without sending a second request. The entry is replaced on
     * success, an answer without an id stays cached as "", and a failed request (an error status
     * included) removes it so a later call asks again.
     */
    private static String getUuid(String playerName) throws Exception {
        String key = playerName.toUpperCase();
        if (UUID_CACHE.containsKey(key)) {
            String cached = UUID_CACHE.get(key);
            return cached == null || cached.isBlank() ? null : cached;
        }

        UUID_CACHE.put(key, "");
        try {
            String body = readUrl(MINECRAFT_SERVICES_UUID_API + playerName);
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            String uuid = getString(json, "id");
            if (uuid == null || uuid.isBlank()) return null;
            UUID_CACHE.put(key, uuid);
            return uuid;
        } catch (Exception ignored) {
            UUID_CACHE.remove(key);
            return null;
        }
    }

    /**
     * Reshapes the profile response into the flat keys fetchAndPrint reads. It picks the profile
     * whose "selected" is a primitive true, else the first element if that is an object. It
     * returns null when no profile or member object exists for the UUID. Missing sections become
     * defaults, empty objects or absent keys.
     */
    private static JsonObject normalizeFromOdin(JsonObject raw, String uuid) {
        if (raw == null || uuid == null || uuid.isBlank()) return null;
        JsonArray profiles = raw.getAsJsonArray("profiles");
        if (profiles == null || profiles.isEmpty()) return null;

        JsonObject selectedProfile = null;
        for (JsonElement el : profiles) {
            if (!el.isJsonObject()) continue;
            JsonObject p = el.getAsJsonObject();
            if (p.has("selected") && p.get("selected").isJsonPrimitive() && p.get("selected").getAsBoolean()) {
                selectedProfile = p;
                break;
            }
        }
        if (selectedProfile == null && !profiles.isEmpty() && profiles.get(0).isJsonObject()) {
            selectedProfile = profiles.get(0).getAsJsonObject();
        }
        if (selectedProfile == null) return null;

        JsonObject members = getObj(selectedProfile, "members");
        // The member is looked up by the UUID string exactly as the lookup service returned it.
        if (members == null || !members.has(uuid) || !members.get(uuid).isJsonObject()) return null;
        JsonObject member = members.getAsJsonObject(uuid);

        JsonObject out = new JsonObject();
        JsonObject dungeons = getObj(member, "dungeons");
        // An empty object lets the reads below fall back to their defaults instead of guarding
        // each one.
        if (dungeons == null) dungeons = new JsonObject();

        JsonObject dungeonTypes = getObj(dungeons, "dungeon_types");
        JsonObject catacombs = dungeonTypes == null ? null : getObj(dungeonTypes, "catacombs");
        JsonObject master = dungeonTypes == null ? null : getObj(dungeonTypes, "master_catacombs");

        JsonObject normalizedDungeons = new JsonObject();
        normalizedDungeons.addProperty("secrets", getInt(dungeons, "secrets", 0));
        // Runs are the sum of the "total" entries in both tier_completions objects. Example: 300
        // normal plus 200 master gives 500.
        normalizedDungeons.addProperty("total_runs", readTotalRunsFromTierCompletions(catacombs, master));

        if (catacombs != null) {
            JsonObject cat = new JsonObject();
            cat.add("tier_completions", copyObjOrEmpty(getObj(catacombs, "tier_completions")));
            cat.add("fastest_time_s_plus", copyObjOrEmpty(getObj(catacombs, "fastest_time_s_plus")));
            normalizedDungeons.add("catacombs", cat);
            // Experience is written only inside this branch, which is why fetchAndPrint defaults
            // it to 0.
            normalizedDungeons.addProperty("catacombs_experience", getDouble(catacombs, "experience", 0));
        }
        if (master != null) {
            JsonObject m = new JsonObject();
            m.add("tier_completions", copyObjOrEmpty(getObj(master, "tier_completions")));
            m.add("fastest_time_s_plus", copyObjOrEmpty(getObj(master, "fastest_time_s_plus")));
            normalizedDungeons.add("master_catacombs", m);
        }

        // Each class is reduced to its experience number. Entries that are not objects are
        // skipped, and a class without experience maps to 0.
        JsonObject classes = getObj(dungeons, "player_classes");
        JsonObject normalizedClasses = new JsonObject();
        if (classes != null) {
            for (Map.Entry<String, JsonElement> entry : classes.entrySet()) {
                if (!entry.getValue().isJsonObject()) continue;
                JsonObject classObj = entry.getValue().getAsJsonObject();
                normalizedClasses.addProperty(entry.getKey(), getDouble(classObj, "experience", 0));
            }
        }
        normalizedDungeons.add("player_classes", normalizedClasses);
        out.add("dungeons", normalizedDungeons);

        JsonObject playerStats = getObj(member, "player_stats");
        JsonObject kills = playerStats == null ? null : getObj(playerStats, "kills");
        int bloodKills = 0;
        if (kills != null) {
            // The two kill counts are rounded separately and then added.
            bloodKills += (int) Math.round(getDouble(kills, "watcher_summon_undead", 0));
            bloodKills += (int) Math.round(getDouble(kills, "master_watcher_summon_undead", 0));
        }
        out.addProperty("blood_mobs_killed", bloodKills);

        JsonObject itemData = getObj(member, "item_data");
        String favoriteArrow = itemData == null ? null : getString(itemData, "favorite_arrow");
        if (favoriteArrow != null) out.addProperty("favorite_arrow", favoriteArrow);

        JsonObject accessoryBag = getObj(member, "accessory_bag_storage");
        String selectedPower = accessoryBag == null ? null : getString(accessoryBag, "selected_power");
        if (selectedPower != null) out.addProperty("selected_power", selectedPower);

        // Only a non-negative value is written, so an absent or negative value reaches
        // fetchAndPrint as -1.
        int highestMp = accessoryBag == null ? -1 : getInt(accessoryBag, "highest_magical_power", -1);
        if (highestMp >= 0) out.addProperty("magical_power", highestMp);

        JsonObject tuning = accessoryBag == null ? null : getObj(accessoryBag, "tuning");
        JsonObject slot0 = tuning == null ? null : getObj(tuning, "slot_0");
        // Only the "slot_0" tuning object is kept, deep-copied, or an empty object when it is
        // missing.
        out.add("tunings", slot0 == null ? new JsonObject() : slot0.deepCopy());

        String selectedClass = getString(dungeons, "selected_dungeon_class");
        if (selectedClass != null) out.addProperty("selected_dungeon_class", selectedClass);

        JsonObject inventory = getObj(member, "inventory");
        JsonObject echest = inventory == null ? null : getObj(inventory, "ender_chest_contents");
        String echestData = echest == null ? null : getString(echest, "data");
        if (echestData != null) out.addProperty("talisman_bag_data", echestData.isBlank() ? "" : "1");

        JsonObject invArmor = inventory == null ? null : getObj(inventory, "inv_armor");
        String armorData = invArmor == null ? null : getString(invArmor, "data");
        if (armorData != null) out.addProperty("armor_data", armorData);

        JsonObject invContents = inventory == null ? null : getObj(inventory, "inv_contents");
        String invData = invContents == null ? null : getString(invContents, "data");
        if (invData != null) out.addProperty("inv_data", invData);
        // The full ender chest blob is stored for item-id scanning.
        if (echestData != null) out.addProperty("ender_chest_data", echestData);

        JsonObject backpackContents = inventory == null ? null : getObj(inventory, "backpack_contents");
        JsonArray backpackBlobs = new JsonArray();
        if (backpackContents != null) {
            // Only non-blank data blobs are kept. The backpack keys are dropped, so slot identity
            // is lost.
            for (Map.Entry<String, JsonElement> entry : backpackContents.entrySet()) {
                if (!entry.getValue().isJsonObject()) continue;
                String dataBlob = getString(entry.getValue().getAsJsonObject(), "data");
                if (dataBlob != null && !dataBlob.isBlank()) backpackBlobs.add(dataBlob);
            }
        }
        out.add("backpack_data", backpackBlobs);

        JsonObject petsData = getObj(member, "pets_data");
        JsonArray pets = petsData == null ? null : petsData.getAsJsonArray("pets");
        // The pets array is always present in the output, empty when absent, so formatPets reaches
        // "N/A" only if this key is missing.
        out.add("pets", pets == null ? new JsonArray() : pets.deepCopy());

        return out;
    }

    /**
     * Deep copies keep the cached object from sharing JSON trees with the raw response.
     */
    private static JsonObject copyObjOrEmpty(JsonObject obj) {
        return obj == null ? new JsonObject() : obj.deepCopy();
    }

    private static int readTotalRunsFromTierCompletions(JsonObject catacombs, JsonObject master) {
        int catTotal = readTierCompletionTotal(catacombs);
        int masterTotal = readTierCompletionTotal(master);
        return catTotal + masterTotal;
    }

    /**
     * A missing section or a missing total counts as 0.
     */
    private static int readTierCompletionTotal(JsonObject dungeonType) {
        if (dungeonType == null) return 0;
        JsonObject tier = getObj(dungeonType, "tier_completions");
        if (tier == null) return 0;
        return getInt(tier, "total", 0);
    }

    @SuppressWarnings("null")
    private static String readUrl(String url) throws Exception {
        HttpRequest request = HttpRequest.newBuilder()
            .uri(URI.create(url))
            .timeout(Duration.ofSeconds(7))
            .header("User-Agent", "XenAddons")
            .GET()
            .build();

        HttpResponse<String> response = HTTP.send(request, HttpResponse.BodyHandlers.ofString());
        if (response.statusCode() < 200 || response.statusCode() >= 300) {
            throw new IllegalStateException("HTTP " + response.statusCode());
        }
        return response.body();
    }

    @SuppressWarnings("null")
    private static void chat(String msg) {
        if (msg == null) return;
        if (mcRef() == null) return;
        mcRef().execute(() -> ChatUtils.info(msg));
    }

    @SuppressWarnings("null")
    private static void sendLine(String line) {
        class_310 mc = mcRef();
        if (mc == null || line == null) return;

        mc.execute(() -> {
            if (mc.field_1724 != null) {
                mc.field_1724.method_7353(class_2561.method_43470(line), false);
            }
        });
    }

    @SuppressWarnings("null")
    private static void sendText(class_2561 text) {
        class_310 mc = mcRef();
        if (mc == null || text == null) return;

        mc.execute(() -> {
            if (mc.field_1724 != null) {
                mc.field_1724.method_7353(text, false);
            }
        });
    }

    @SuppressWarnings("null")
    private static void postChat(class_2561 text) {
        class_310 mc = mcRef();
        if (mc == null || text == null) return;
        mc.execute(() -> {
            if (mc.field_1705 != null) {
                mc.field_1705.method_1743().method_1812(text);
            }
        });
    }

    private static class_310 mcRef() {
        return class_310.method_1551();
    }

    /**
     * Returns null for a null parent, a null key, a missing key or a non-object value, so chained
     * calls need no separate checks.
     */
    private static JsonObject getObj(JsonObject parent, String key) {
        if (parent == null || key == null || !parent.has(key)) return null;
        JsonElement e = parent.get(key);
        return e == null || !e.isJsonObject() ? null : e.getAsJsonObject();
    }

    /**
     * Accepts any primitive, so a number or boolean comes back as its string form. Arrays, objects
     * and JSON null give null.
     */
    private static String getString(JsonObject parent, String key) {
        if (parent == null || key == null || !parent.has(key)) return null;
        JsonElement e = parent.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    /**
     * Any conversion failure, such as a JSON null or an object, returns def instead of throwing.
     */
    private static int getInt(JsonObject parent, String key, int def) {
        if (parent == null || key == null || !parent.has(key)) return def;
        JsonElement e = parent.get(key);
        try {
            return e.getAsInt();
        } catch (Exception ignored) {
            return def;
        }
    }

    private static double getDouble(JsonObject parent, String key, double def) {
        if (parent == null || key == null || !parent.has(key)) return def;
        JsonElement e = parent.get(key);
        try {
            return e.getAsDouble();
        } catch (Exception ignored) {
            return def;
        }
    }

    /**
     * Returns null instead of a default, so callers can tell an absent value from zero.
     * buildCompletionComponent relies on this for "DNF".
     */
    private static Integer getNestedInt(JsonObject parent, String key) {
        if (parent == null || key == null || !parent.has(key)) return null;
        try {
            return parent.get(key).getAsInt();
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Milliseconds become minutes and seconds, with the remainder truncated. Example: 295400 ms is
     * 295 s, shown as "4:55". Null or non-positive input gives "N/A".
     */
    private static String formatPb(Integer millis) {
        if (millis == null || millis <= 0) return "N/A";
        int sec = millis / 1000;
        int min = sec / 60;
        int rem = sec % 60;
        return String.format("%d:%02d", min, rem);
    }

    /**
     * Each class's experience is converted to a level with the same table, then averaged.
     * Non-numeric entries are left out of both the sum and the count. Example: levels 40 and 30
     * average to 35.0.
     */
    private static double getClassAverageLevel(JsonObject classesObj) {
        if (classesObj == null || classesObj.entrySet().isEmpty()) return 0;
        double sum = 0;
        int count = 0;
        for (Map.Entry<String, JsonElement> entry : classesObj.entrySet()) {
            try {
                double xp = entry.getValue().getAsDouble();
                sum += getCatacombsLevel(xp);
                count++;
            } catch (Exception ignored) {
            }
        }
        return count == 0 ? 0 : (sum / count);
    }

    /**
     * Ascending cumulative thresholds, 50 entries. getCatacombsLevel returns the first index whose
     * threshold exceeds the experience.
     */
    private static final int[] CATA_XP_REQUIREMENTS = {
        50,
        125,
        235,
        395,
        625,
        955,
        1425,
        2095,
        3045,
        4385,
        6275,
        8940,
        12700,
        17960,
        25340,
        35640,
        50040,
        70040,
        97640,
        135640,
        188140,
        259640,
        356640,
        488640,
        668640,
        911640,
        1239640,
        1683640,
        2284640,
        3084640,
        4149640,
        5559640,
        7459640,
        9959640,
        13259640,
        17559640,
        23159640,
        30359640,
        39559640,
        51559640,
        66559640,
        85559640,
        109559640,
        139559640,
        177559640,
        225559640,
        285559640,
        360559640,
        453559640,
        569809640
    };

    /**
     * Example: 100 XP is below 125 at index 1, so it is level 1, and exactly 50 XP is also level
     * 1. Past the last entry the level is 50 plus one per full 2e8 of extra XP, so last plus 4e8
     * gives 52.
     */
    private static int getCatacombsLevel(double totalXp) {
        if (totalXp < 0) return 0;

        for (int i = 0; i < CATA_XP_REQUIREMENTS.length; i++) {
            if (totalXp < CATA_XP_REQUIREMENTS[i]) {
                return i;
            }
        }

        int lastLevel = CATA_XP_REQUIREMENTS.length;
        double extraXp = totalXp - CATA_XP_REQUIREMENTS[CATA_XP_REQUIREMENTS.length - 1];
        int bonus = (int) (extraXp / 2e8);
        return lastLevel + Math.max(0, bonus);
    }

    private static boolean hasNonBlankString(JsonObject obj, String key) {
        String value = getString(obj, key);
        return value != null && !value.isBlank();
    }

    /**
     * Lowercases everything, capitalizes the first character and turns underscores into spaces.
     * Example: "SOME_VALUE" becomes "Some value". Null or blank returns null, which callers render
     * as "N/A" or "None".
     */
    private static String uppercaseFirst(String value) {
        if (value == null || value.isBlank()) return null;
        String lower = value.toLowerCase();
        return Character.toUpperCase(lower.charAt(0)) + lower.substring(1).replace("_", " ");
    }

    /**
     * Always renders the same five entries in a fixed order, each marked with a check or a cross,
     * joined by gray bars. "N/A" appears only when "pets" is missing or not an array.
     */
    private static String formatPets(JsonObject data) {
        JsonElement petsElement = data.get("pets");
        if (petsElement == null || !petsElement.isJsonArray()) return "§7N/A";

        Set<String> owned = new HashSet<>();
        for (JsonElement el : petsElement.getAsJsonArray()) {
            if (!el.isJsonObject()) continue;
            JsonObject pet = el.getAsJsonObject();
            String type = getString(pet, "type");
            if (type == null) continue;
            String normalized = normalizePetName(type);
            if (normalized != null && ALLOWED_PF_PETS.contains(normalized)) {
                owned.add(normalized);
            }
        }

        List<String> ordered = List.of("EDRAG", "GDRAG", "JELLYFISH", "PHOENIX", "SPIRIT");
        List<String> rendered = new ArrayList<>();
        for (String pet : ordered) {
            boolean has = owned.contains(pet);
            rendered.add((has ? "§a✔ " : "§c✘ ") + formatPetLabel(pet));
        }
        return String.join(" §7| §r", rendered);
    }

    /**
     * The two dragon keys get fixed labels. Other keys go through uppercaseFirst; for example
     * "JELLYFISH" becomes "Jellyfish".
     */
    private static String formatPetLabel(String normalized) {
        return switch (normalized) {
            case "EDRAG" -> "Edrag";
            case "GDRAG" -> "Gdrag";
            case "BLACK_CAT" -> "Black Cat";
            default -> uppercaseFirst(normalized);
        };
    }

    /**
     * Any type ending in "_DRAGON" collapses to GDRAG when it starts with "GOLDEN" and to EDRAG
     * otherwise. Example: "GOLDEN_DRAGON" gives GDRAG. Other types are returned uppercased.
     */
    private static String normalizePetName(String type) {
        if (type == null || type.isBlank()) return null;
        String up = type.toUpperCase();
        if (up.endsWith("_DRAGON")) {
            return up.startsWith("GOLDEN") ? "GDRAG" : "EDRAG";
        }
        return up;
    }

    private static String detectWitherBladeName(Set<String> allItemIds) {
        if (allItemIds == null || allItemIds.isEmpty()) return null;
        if (allItemIds.contains("HYPERION")) return "Hyperion";
        if (allItemIds.contains("ASTRAEA")) return "Astraea";
        if (allItemIds.contains("SCYLLA")) return "Scylla";
        if (allItemIds.contains("VALKYRIE")) return "Valkyrie";
        return null;
    }

    @SuppressWarnings("null")
    private static void sendArmorLine(DecodedItem armor) {
        if (armor == null) return;

        String name = armor.name == null || armor.name.isBlank() ? "Unknown Armor Piece" : armor.name;
        class_5250 line = class_2561.method_43470("  " + name);

        if (!armor.lore.isEmpty() || (armor.name != null && !armor.name.isBlank())) {
            List<String> hoverLines = new ArrayList<>();
            hoverLines.add(name);
            if (!armor.lore.isEmpty()) {
                hoverLines.add("");
                hoverLines.addAll(armor.lore);
            }

            String hover = String.join("\n", hoverLines);
            line.method_10862(line.method_10866().method_10949(new class_2568.class_10613(class_2561.method_43470(hover))));
        }

        sendText(line);
    }

    @SuppressWarnings("null")
    private static void sendKickPrompt(String playerName) {
        if (playerName == null || playerName.isBlank()) return;
        class_5250 text = class_2561.method_43470("§8[§6XenAddons§8] §ePress to kick §b" + playerName);
        class_2583 style = text.method_10866()
            .method_10958(new class_2558.class_10609("/p kick " + playerName))
            .method_10949(new class_2568.class_10613(class_2561.method_43470("§e/p kick " + playerName)));
        text.method_10862(style);
        sendText(text);
    }

    /**
     * The center text plus 2, but never below MIN_STATS_LINE_WIDTH. A blank name uses "Player".
     */
    private static int getStatsLineWidth(String playerName) {
        String name = playerName == null || playerName.isBlank() ? "Player" : playerName;
        String center = name + "'s Dungeon Stats";
        return Math.max(MIN_STATS_LINE_WIDTH, center.length() + 2);
    }

    /**
     * Splits the leftover dashes around the center text and its two spaces, with the extra dash
     * going right. Example: width 41 and a center of 22 leave 17, so 8 dashes go left and 9 right.
     * Below 2 it falls back to 3 on each side.
     */
    private static String buildStatsHeader(String playerName, int totalWidth) {
        String name = playerName == null || playerName.isBlank() ? "Player" : playerName;
        String center = name + "'s Dungeon Stats";
        int available = totalWidth - center.length() - 2;
        if (available < 2) {
            return "§a§l" + "-".repeat(3) + " §r§b" + center + " §a§l" + "-".repeat(3) + "§r";
        }

        int left = available / 2;
        int right = available - left;
        return "§a§l" + "-".repeat(left) + " §r§b" + center + " §a§l" + "-".repeat(right) + "§r";
    }

    /**
     * Collects non-blank blobs in the order armor, inventory, ender chest, then each backpack.
     * Non-primitive backpack entries are skipped.
     */
    private static List<String> getAllInventoryBlobs(JsonObject stats) {
        List<String> blobs = new ArrayList<>();
        String armor = getString(stats, "armor_data");
        String inv = getString(stats, "inv_data");
        String echest = getString(stats, "ender_chest_data");

        if (armor != null && !armor.isBlank()) blobs.add(armor);
        if (inv != null && !inv.isBlank()) blobs.add(inv);
        if (echest != null && !echest.isBlank()) blobs.add(echest);

        JsonElement backpack = stats.get("backpack_data");
        if (backpack != null && backpack.isJsonArray()) {
            for (JsonElement e : backpack.getAsJsonArray()) {
                if (e == null || !e.isJsonPrimitive()) continue;
                String b = e.getAsString();
                if (b != null && !b.isBlank()) blobs.add(b);
            }
        }
        return blobs;
    }

    @SuppressWarnings("null")
    private static List<DecodedItem> decodeItemsFromBlob(String base64Data) {
        List<DecodedItem> out = new ArrayList<>();
        if (base64Data == null || base64Data.isBlank()) return out;

        try {
            byte[] bytes = Base64.getDecoder().decode(base64Data);
            class_2487 root = class_2507.method_10629(new ByteArrayInputStream(bytes), class_2505.method_53898());
            if (root == null) return out;

            class_2499 items = root.method_10554("i").orElse(null);
            if (items == null || items.isEmpty()) return out;

            for (class_2520 entry : items) {
                class_2487 stackCompound = entry.method_68571().orElse(null);
                if (stackCompound == null) continue;

                class_2487 tag = stackCompound.method_10562("tag").orElse(null);
                if (tag == null) continue;

                class_2487 extra = tag.method_10562("ExtraAttributes").orElse(null);
                String id = extra == null ? "" : extra.method_68564("id", "");
                if (id == null || id.isBlank()) id = extra == null ? "" : extra.method_68564("ID", "");

                class_2487 display = tag.method_10562("display").orElse(null);
                // Items without a display compound are skipped entirely, so their ids never reach
                // the item-id set.
                if (display == null) continue;

                String name = display.method_68564("Name", "");
                class_2499 loreList = display.method_10554("Lore").orElse(null);
                List<String> lore = new ArrayList<>();
                if (loreList != null) {
                    for (class_2520 line : loreList) {
                        String s = line.method_68658().orElse("");
                        if (s != null) lore.add(s);
                    }
                }

                out.add(new DecodedItem(name, id, lore));
            }

            // Reached only when every item decoded, so the list is returned in reverse order of
            // the stored list.
            Collections.reverse(out);
        } catch (Exception ignored) {
        }

        return out;
    }

    @Environment(EnvType.CLIENT)
    private record DecodedItem(String name, String id, List<String> lore) {
    }

    /**
     * MP shows the number when it is non-negative. Otherwise it shows "N/A" if an armor blob
     * existed and "API off" if not. The tunings hover is attached only when at least one tuning
     * was read, in map order.
     */
    private static void sendOverviewLine(int cataLevel, double classAvg, String selectedClass, int magicalPower, boolean inventoryApi, Map<String, Integer> tunings) {
        String mpText = magicalPower >= 0 ? "§e" + magicalPower : (inventoryApi ? "§7N/A" : "§cAPI off");
        String clazz = selectedClass == null ? "None" : selectedClass;
        class_5250 line = class_2561.method_43470("  §4Cata Level: §b" + cataLevel + " §f| §dClass Avg: §b" + String.format("%.1f", classAvg) + " §f| §bClass: §e" + clazz + " §f| §dMP: " + mpText);

        if (tunings != null && !tunings.isEmpty()) {
            StringBuilder hover = new StringBuilder("§dTunings");
            for (Map.Entry<String, Integer> entry : tunings.entrySet()) {
                hover.append("\n§7").append(uppercaseFirst(entry.getKey())).append(": §f").append(entry.getValue());
            }
            line.method_10862(line.method_10866().method_10949(new class_2568.class_10613(class_2561.method_43470(hover.toString()))));
        }

        sendText(line);
    }

    /**
     * The LinkedHashMap keeps the JSON key order for the hover. Non-integer values are skipped.
     */
    private static Map<String, Integer> readTunings(JsonObject stats) {
        Map<String, Integer> out = new LinkedHashMap<>();
        JsonObject tuningObj = getObj(stats, "tunings");
        if (tuningObj == null) return out;
        for (Map.Entry<String, JsonElement> entry : tuningObj.entrySet()) {
            try {
                out.put(entry.getKey(), entry.getValue().getAsInt());
            } catch (Exception ignored) {
            }
        }
        return out;
    }

    /**
     * Both calls start at floor 1. A null component, meaning no completion data, sends nothing.
     */
    private static void sendCompletionComponents(JsonObject catacombs, JsonObject masterCatacombs, String f7Pb, String m7Pb) {
        class_2561 floorComp = buildCompletionComponent("  §aFloor Completions §7(F7): " + f7Pb, getObj(catacombs, "tier_completions"), getObj(catacombs, "fastest_time_s_plus"), 1, "§2§l●§a");
        if (floorComp != null) sendText(floorComp);

        class_2561 masterComp = buildCompletionComponent("  §l§4Master Completions §7(M7): " + m7Pb, getObj(masterCatacombs, "tier_completions"), getObj(masterCatacombs, "fastest_time_s_plus"), 1, "§c§l●§4");
        if (masterComp != null) sendText(masterComp);
    }

    @SuppressWarnings("null")
    private static class_2561 buildCompletionComponent(String title, JsonObject completionObj, JsonObject pbObj, int minFloor, String bulletStyle) {
        if (completionObj == null || completionObj.entrySet().isEmpty()) return null;

        int maxFloor = minFloor;
        for (Map.Entry<String, JsonElement> entry : completionObj.entrySet()) {
            try {
                maxFloor = Math.max(maxFloor, Integer.parseInt(entry.getKey()));
            } catch (Exception ignored) {
            }
        }

        StringBuilder hover = new StringBuilder();
        for (int floor = minFloor; floor <= maxFloor; floor++) {
            if (hover.length() > 0) hover.append("\n");
            Integer completions = getNestedInt(completionObj, Integer.toString(floor));
            Integer pb = pbObj == null ? null : getNestedInt(pbObj, Integer.toString(floor));
            String floorName = (minFloor == 0 && floor == 0) ? "Entrance" : Integer.toString(floor);

            hover.append(bulletStyle).append(" Floor ").append(floorName).append(": §e");
            if (completions == null) {
                hover.append("§cDNF");
            } else {
                hover.append(completions).append(" §7(§6S+ §e").append(formatPb(pb)).append("§7)");
            }
        }

        class_5250 line = class_2561.method_43470(title);
        class_2583 style = line.method_10866()
            .method_10949(new class_2568.class_10613(class_2561.method_43470(hover.toString())));
        line.method_10862(style);
        return line;
    }

}
