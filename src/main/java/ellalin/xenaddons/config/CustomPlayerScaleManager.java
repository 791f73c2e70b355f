/*
 * Holds per-player x, y and z scale factors keyed by UUID, read from a JSON resource bundled on
 * the classpath. init clears the map and reparses the resource, whose root maps UUID strings to
 * objects carrying sizeX/sizeY/sizeZ or x/y/z numbers. get then looks players up by UUID. A
 * missing resource, malformed JSON or a bad entry is skipped without error, leaving the map empty
 * or partly filled.
 */
package ellalin.xenaddons.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class CustomPlayerScaleManager {
    /**
     * The leading slash makes getResourceAsStream resolve from the classpath root rather than this
     * class's package.
     */
    private static final String COSMETIC_PEOPLE_RESOURCE = "/assets/xenaddons/visual/cosmeticPeople.json";

    private CustomPlayerScaleManager() {
    }

    /**
     * Insertion-ordered; two keys that parse to the same UUID, such as one id in upper and lower
     * case, keep the later entry's scale.
     */
    private static final Map<UUID, PlayerScale> SCALES = new LinkedHashMap<>();

    /**
     * Clears earlier scales before reloading, so a second call replaces the map's contents.
     */
    public static void init() {
        SCALES.clear();
        loadFromCosmeticPeopleResource();
    }

    /**
     * Returns whether any scale was loaded; every exception, including unreadable JSON, is
     * swallowed and reported as false.
     */
    private static boolean loadFromCosmeticPeopleResource() {
        try (InputStream stream = CustomPlayerScaleManager.class.getResourceAsStream(COSMETIC_PEOPLE_RESOURCE)) {
            // A null stream means the resource is not on the classpath.
            if (stream == null) {
                return false;
            }

            try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                JsonElement root = JsonParser.parseReader(reader);
                if (!root.isJsonObject()) {
                    return false;
                }
                return loadFromCosmeticPeopleObject(root.getAsJsonObject());
            }
        } catch (Exception ignored) {
            return false;
        }
    }

    private static boolean loadFromCosmeticPeopleObject(JsonObject root) {
        for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
            UUID uuid;
            try {
                // Keys that are not valid UUID strings are skipped instead of failing the whole
                // file.
                uuid = UUID.fromString(entry.getKey());
            } catch (Exception ignored) {
                continue;
            }

            if (!entry.getValue().isJsonObject()) {
                continue;
            }

            JsonObject obj = entry.getValue().getAsJsonObject();

            PlayerScale scale = parseScale(obj);
            if (scale == null) {
                continue;
            }

            SCALES.put(uuid, scale);
        }

        // init has just cleared the map, so true means this file yielded at least one scale.
        return !SCALES.isEmpty();
    }

    /**
     * Each axis prefers the sizeX-style key and falls back to the short name, defaulting to 1.0
     * when both are absent; e.g. {"sizeY": 2} gives (1.0, 2.0, 1.0), and an object with none of
     * the six keys yields null.
     */
    private static PlayerScale parseScale(JsonObject obj) {
        Float x = getOptionalFloat(obj, "sizeX");
        Float y = getOptionalFloat(obj, "sizeY");
        Float z = getOptionalFloat(obj, "sizeZ");

        if (x == null) {
            x = getOptionalFloat(obj, "x");
        }
        if (y == null) {
            y = getOptionalFloat(obj, "y");
        }
        if (z == null) {
            z = getOptionalFloat(obj, "z");
        }

        if (x == null && y == null && z == null) {
            return null;
        }

        return new PlayerScale(
                x != null ? x : 1.0f,
                y != null ? y : 1.0f,
                z != null ? z : 1.0f
        );
    }

    private static Float getOptionalFloat(JsonObject obj, String key) {
        if (!obj.has(key)) {
            return null;
        }
        try {
            // A numeric string like "2" is accepted; values such as "abc" or an object make
            // getAsFloat throw, which counts as absent.
            return obj.get(key).getAsFloat();
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Returns null both for a null UUID and for a player with no configured scale.
     */
    public static PlayerScale get(UUID uuid) {
        if (uuid == null) {
            return null;
        }
        return SCALES.get(uuid);
    }

    @Environment(EnvType.CLIENT)
    public record PlayerScale(float x, float y, float z) {
    }
}
