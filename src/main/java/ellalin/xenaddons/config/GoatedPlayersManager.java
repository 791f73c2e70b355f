package ellalin.xenaddons.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;

@Environment(EnvType.CLIENT)
public final class GoatedPlayersManager {
    /**
     * A classpath resource read from the mod jar: {"players": [names], "words": {word: replacement}}.
     */
    private static final String GOATED_PLAYERS_RESOURCE = "/assets/xenaddons/visual/goatedPlayers.json";
    private static final Pattern AMPERSAND_CODE = Pattern.compile("(?i)&([0-9A-FK-ORX])");

    private static final Set<String> PLAYERS = new HashSet<>();
    /**
     * Replaced in the resource's entry order.
     */
    private static final Map<String, String> WORDS = new LinkedHashMap<>();

    static {
        init();
    }

    private GoatedPlayersManager() {
    }

    /**
     * Clearing first means a second init replaces the lists. A missing or unreadable resource
     * leaves them empty.
     */
    public static void init() {
        PLAYERS.clear();
        WORDS.clear();
        try (InputStream stream = GoatedPlayersManager.class.getResourceAsStream(GOATED_PLAYERS_RESOURCE)) {
            if (stream == null) {
                return;
            }
            try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                for (JsonElement name : root.getAsJsonArray("players")) {
                    PLAYERS.add(name.getAsString().toLowerCase());
                }
                for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("words").entrySet()) {
                    WORDS.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        } catch (Exception ignored) {
        }
    }

    public static boolean isGoated(String name) {
        return name != null && PLAYERS.contains(name.toLowerCase());
    }

    public static String applyVisualWords(String text) {
        if (text == null) {
            return null;
        }
        for (Map.Entry<String, String> entry : WORDS.entrySet()) {
            text = text.replace(entry.getKey(), entry.getValue());
        }
        return text;
    }

    /**
     * "&a" becomes "§a"; an ampersand before anything but a code character stays.
     */
    public static String normalizeLegacyCodes(String text) {
        if (text == null) {
            return null;
        }
        return AMPERSAND_CODE.matcher(text).replaceAll("§$1");
    }

    /**
     * The same line is returned when no word is listed in it. Otherwise each styled part is
     * rebuilt with its words replaced and its style kept.
     */
    public static class_2561 applyVisualWordsForTooltip(class_2561 line) {
        if (line == null || applyVisualWords(line.getString()).equals(line.getString())) {
            return line;
        }
        class_5250 out = class_2561.method_43473();
        line.method_27658((style, string) -> {
            out.method_10852(class_2561.method_43470(applyVisualWords(string)).method_10862(style));
            return Optional.empty();
        }, class_2583.field_24360);
        return out;
    }
}
