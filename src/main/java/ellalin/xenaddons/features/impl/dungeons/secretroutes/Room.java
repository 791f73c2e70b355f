/*
 * Tracks progress through one room's secret route. The routes come from the bundled routes.json,
 * parsed once into a static object when the class loads. If the resource cannot be read, the stack
 * trace is printed and an empty object is kept, so hasRoute is false for every name. Callers check
 * hasRoute before constructing, since a name with no route gives a null array. The index moves
 * forward through nextSecret and back through lastSecretKeybind, and currentSecretWaypoints is
 * recomputed after each move.
 */
package ellalin.xenaddons.features.impl.dungeons.secretroutes;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;

/**
 * A room's secret route (routes.json: per room name, an array of steps) and the step the player is
 * on. Step locations are room-relative.
 */
@Environment(EnvType.CLIENT)
public class Room {
    public enum SECRET_TYPES { INTERACT, ITEM, BAT }

    private static final JsonObject ROUTES = load();

    public final JsonArray currentSecretRoute;
    public int currentSecretIndex = 0;
    /**
     * The current step; null once the route is completed.
     */
    public JsonObject currentSecretWaypoints;

    public Room(String name) {
        currentSecretRoute = ROUTES.getAsJsonArray(name);
        currentSecretWaypoints = step();
    }

    public static boolean hasRoute(String name) {
        return ROUTES.has(name);
    }

    private static JsonObject load() {
        try (InputStream stream = Room.class.getResourceAsStream("/assets/xenaddons/secretroutes/routes.json")) {
            return JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
            return new JsonObject();
        }
    }

    private JsonObject step() {
        // With a three-step route, index 3 counts as completed and gives null.
        return isCompleted() ? null : currentSecretRoute.get(currentSecretIndex).getAsJsonObject();
    }

    public SECRET_TYPES getSecretType() {
        if (currentSecretWaypoints == null) return null;
        // The JSON type is upper-cased to match the enum, so item becomes ITEM. A type outside the
        // enum makes valueOf throw.
        return SECRET_TYPES.valueOf(currentSecretWaypoints.getAsJsonObject("secret").get("type").getAsString().toUpperCase());
    }

    /**
     * The current step's secret in world coordinates.
     */
    public class_2338 getSecretLocation() {
        if (currentSecretWaypoints == null) return null;
        return SecretUtils.actual(currentSecretWaypoints.getAsJsonObject("secret").getAsJsonArray("location"));
    }

    public void nextSecret() {
        // The index stops at the route size, so extra calls leave the route completed.
        if (!isCompleted()) currentSecretIndex++;
        currentSecretWaypoints = step();
    }

    public void nextSecretKeybind() {
        nextSecret();
    }

    public void lastSecretKeybind() {
        // The index stops at 0. Going back from a completed route reopens the last step.
        if (currentSecretIndex > 0) currentSecretIndex--;
        currentSecretWaypoints = step();
    }

    /**
     * True once the player is past the last step.
     */
    public boolean isCompleted() {
        return currentSecretIndex >= currentSecretRoute.size();
    }
}
