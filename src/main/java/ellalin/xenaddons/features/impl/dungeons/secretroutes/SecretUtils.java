/*
 * Turns route JSON into boxes and lines in the world. Every room-relative point passes through
 * actual, which uses the rotation and corner that RoomDirectionUtils currently reads, so placement
 * depends on that marker being found. renderingCallback and renderLockedChestLever draw through
 * AnotherRenderingUtil, so they rely on the frame state it stores and run inside its
 * preRenderCallback. resetValues clears the per-room flags when checkForNewRoom starts a new room.
 */
package ellalin.xenaddons.features.impl.dungeons.secretroutes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_243;

import ellalin.xenaddons.features.impl.dungeons.SecretRoutesModule;
import ellalin.xenaddons.settings.BooleanSetting;

/**
 * Draws route steps. A step lists room-relative points per kind ("etherwarps", "mines",
 * "interacts", "superbooms", "enderpearls"), its path ("locations") and its "secret".
 */
@Environment(EnvType.CLIENT)
public class SecretUtils {
    /**
     * The last block the player used, in world coordinates.
     */
    public static class_2338 lastInteract;
    /**
     * Cleared by resetValues whenever a new room starts.
     */
    public static boolean renderLever = false;
    /**
     * Room-relative.
     */
    public static class_2338 currentLeverPos;

    /**
     * currentLeverPos is not cleared here, because checkForNewRoom sets it right after this call.
     */
    public static void resetValues() {
        renderLever = false;
        lastInteract = null;
    }

    /**
     * A room-relative [x, y, z] in world coordinates, through the room's rotation and corner.
     */
    static class_2338 actual(JsonArray rel) {
        return actual(new class_2338(rel.get(0).getAsInt(), rel.get(1).getAsInt(), rel.get(2).getAsInt()));
    }

    private static class_2338 actual(class_2338 rel) {
        return RoomRotationUtils.relativeToActual(rel, RoomDirectionUtils.roomDirection(), RoomDirectionUtils.roomCorner());
    }

    private static class_243 center(class_2338 pos) {
        // Adds 0.5 on each axis so lines meet the middle of a block; for example, 10,64,-3 becomes
        // 10.5,64.5,-2.5.
        return new class_243(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
    }

    /**
     * Draws the current step, or every step of the route with Full route or Render steps on.
     */
    public static void renderingCallback(JsonObject waypoints, int index) {
        SecretRoutesModule m = SecretRoutesModule.INSTANCE;
        Room room = OnEnterNewRoom.currentRoom;
        // With either setting on, every step of the route is drawn, and the waypoints passed in
        // are used only for the player line below. With no current room, only the passed step is
        // drawn.
        if ((m.wholeRoute.getValue() || m.allSteps.getValue()) && room != null) {
            for (JsonElement step : room.currentSecretRoute) renderStep(m, step.getAsJsonObject());
        } else {
            renderStep(m, waypoints);
        }

        if (m.playerWaypointLine.getValue()) {
            JsonArray path = waypoints.getAsJsonArray("locations");
            // The line runs from the camera to the step's first path point. When the path is
            // missing or empty, it runs straight to the secret.
            class_2338 next = path != null && !path.isEmpty() ? actual(path.get(0).getAsJsonArray())
                : actual(waypoints.getAsJsonObject("secret").getAsJsonArray("location"));
            AnotherRenderingUtil.drawLine(AnotherRenderingUtil.cameraPos, center(next), m.lineColor.getValue());
        }
    }

    private static void renderStep(SecretRoutesModule m, JsonObject step) {
        renderPoints(step, "etherwarps", m.renderEtherwarps, m.etherwarpFullBlock, 0xFF00FF);
        renderPoints(step, "mines", m.renderMines, m.mineFullBlock, 0xFFAA00);
        renderPoints(step, "interacts", m.renderInteracts, m.interactsFullBlock, 0x0000FF);
        renderPoints(step, "superbooms", m.renderSuperboom, m.superboomsFullBlock, 0xFF0000);
        renderPoints(step, "enderpearls", m.renderEnderpearls, m.enderpearlFullBlock, 0x00FFFF);

        JsonObject secret = step.getAsJsonObject("secret");
        // The type is lower-cased, so its case in the JSON does not matter. Types other than item,
        // interact and bat draw no secret box.
        switch (secret.get("type").getAsString().toLowerCase()) {
            case "item" -> renderBox(actual(secret.getAsJsonArray("location")), m.renderSecretsItem, m.secretsItemFullBlock, 0x00FF00);
            case "interact" -> renderBox(actual(secret.getAsJsonArray("location")), m.renderSecretInteract, m.secretsInteractFullBlock, 0x00FF00);
            case "bat" -> renderBox(actual(secret.getAsJsonArray("location")), m.renderSecretBat, m.secretsBatFullBlock, 0x00FF00);
            default -> { }
        }

        JsonArray path = step.getAsJsonArray("locations");
        if (m.renderLines.getValue() && path != null) {
            // Consecutive points are joined, so n points give n-1 segments. For example, 4 points
            // draw 3 lines, and a single point draws none.
            for (int i = 0; i + 1 < path.size(); i++) {
                AnotherRenderingUtil.drawLine(center(actual(path.get(i).getAsJsonArray())),
                    center(actual(path.get(i + 1).getAsJsonArray())), m.lineColor.getValue());
            }
        }
    }

    private static void renderPoints(JsonObject step, String kind, BooleanSetting show, BooleanSetting fullBlock, int rgb) {
        JsonArray points = step.getAsJsonArray(kind);
        // A step that lacks this kind draws nothing for it.
        if (points == null) return;
        for (JsonElement point : points) renderBox(actual(point.getAsJsonArray()), show, fullBlock, rgb);
    }

    /**
     * A full block is drawn filled, otherwise as the block's outline; both in Box Alpha.
     */
    private static void renderBox(class_2338 pos, BooleanSetting show, BooleanSetting fullBlock, int rgb) {
        if (!show.getValue()) return;
        // A Box Alpha of 0.5 gives round(127.5) = 128, which is shifted into the top byte: 0x80 <<
        // 24 | 0x00FF00 = 0x8000FF00.
        int alpha = Math.round(AnotherRenderingUtil.filledBoxAlpha * 255);
        AnotherRenderingUtil.drawBox(pos, alpha << 24 | rgb, fullBlock.getValue());
    }

    /**
     * After "That chest is locked", the room's lever is drawn until it is used.
     */
    public static void renderLockedChestLever() {
        // Needs both the flag and a lever position from the room data. The lever is always drawn
        // filled and yellow.
        if (!renderLever || currentLeverPos == null) return;
        int alpha = Math.round(AnotherRenderingUtil.filledBoxAlpha * 255);
        AnotherRenderingUtil.drawBox(actual(currentLeverPos), alpha << 24 | 0xFFFF00, true);
    }
}
