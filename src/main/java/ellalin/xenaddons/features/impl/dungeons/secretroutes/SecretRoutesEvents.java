/*
 * Client-side handlers that move a dungeon room's secret route forward when the player finishes
 * the current step. Block clicks advance INTERACT steps and can clear the lever marker. A "that
 * chest is locked" chat line turns lever rendering on and may step the route back one. onTick
 * checks bat, interact and item proximity and, every fifth call, compares the inventory for secret
 * items. All state is static and shared by these paths, resetState clears it, and init must run
 * once to register the block and chat handlers.
 */
package ellalin.xenaddons.features.impl.dungeons.secretroutes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_746;

import ellalin.xenaddons.features.impl.dungeons.SecretRoutesModule;

@Environment(EnvType.CLIENT)
public class SecretRoutesEvents {

    // --- cooldowns ---
    private static final long INTERACT_COOLDOWN = 110;
    /**
     * Together these debounce repeated clicks on the same position; a click on a different
     * position is never blocked.
     */
    private static long lastInteractTime = 0;
    private static class_2338 lastInteractPos = null;

    /**
     * Maps each item display name to its total count, summed over all inventory slots, as of the
     * last pickup check.
     */
    private static final Map<String, Integer> previousInventory = new HashMap<>();
    private static int tickCounter = 0;

    /**
     * A null target means no dwell timer is running; otherwise the start time marks when the
     * player first came near that ITEM step.
     */
    private static long itemProximityStartMillis = 0;
    private static class_2338 itemProximityTarget = null;

    /**
     * The same dwell timer as the item pair, kept separately for INTERACT steps.
     */
    private static long interactProximityStartMillis = 0;
    private static class_2338 interactProximityTarget = null;

    /**
     * These are matched as case-insensitive substrings of item names, so "Trap" also matches any
     * longer name that contains it.
     */
    public static final String[] VALID_SECRET_ITEMS = {
        "Decoy", "Defuse Kit", "Dungeon Chest Key", "Healing VIII",
        "Inflatable Jerry", "Spirit Leap", "Training Weights", "Trap", "Treasure Talisman"
    };

    /**
     * Both chat events feed the same handler, so the locked-chest line is caught whichever path
     * delivers it.
     */
    public static void init() {
        UseBlockCallback.EVENT.register(SecretRoutesEvents::onUseBlock);

        // --- register BOTH handlers ---
        ClientReceiveMessageEvents.GAME.register((message, overlay) ->
        handleLockedChestMessage(message.getString())
        );

        ClientReceiveMessageEvents.ALLOW_CHAT.register((message, signedMessage, sender, params, receptionTimestamp) -> {
            handleLockedChestMessage(message.getString());
            return true; // allow chat
        });
    }

    // --------------------- INTERACT ---------------------
    public static class_1269 onUseBlock(class_1657 player, class_1937 world, class_1268 hand, class_3965 hitResult) {
        // Every early exit and the final return give the same field_5811 constant, so this handler
        // only observes clicks.
        if (!SecretRoutesModule.INSTANCE.isEnabled()) return class_1269.field_5811;
        if (!LocationUtils.isInDungeons()) return class_1269.field_5811;
        if (hand != class_1268.field_5808) return class_1269.field_5811;

        long currentTime = System.currentTimeMillis();
        class_2338 pos = hitResult.method_17777();
        // Only a repeat on the same pos is debounced, measured from the last accepted click. If a
        // click is accepted at 1000 ms, one at 1050 is dropped (50 < 110) and one at 1120 passes;
        // dropped clicks do not move the window.
        if (lastInteractPos != null && lastInteractPos.equals(pos) && currentTime - lastInteractTime < INTERACT_COOLDOWN)
            return class_1269.field_5811;

        lastInteractTime = currentTime;
        lastInteractPos = pos;
        // This is recorded before the block filter, so a click on any block updates it; the
        // locked-chest handler later compares it with the previous route step.
        SecretUtils.lastInteract = pos;

        class_2248 block = world.method_8320(pos).method_26204();

        // Clicks on blocks other than these five constants stop here and never advance the route.
        if (block != class_2246.field_10034 &&
        block != class_2246.field_10380 &&
        block != class_2246.field_10363 &&
        block != class_2246.field_10432 &&
        block != class_2246.field_10481) return class_1269.field_5811;



        Room currentRoom = OnEnterNewRoom.currentRoom;
        // The route advances only when the clicked pos equals the current INTERACT step's location
        // exactly.
        if (currentRoom != null && currentRoom.getSecretType() == Room.SECRET_TYPES.INTERACT) {
            class_2338 interactPos = currentRoom.getSecretLocation();
            if (interactPos != null && pos.equals(interactPos)) {
                System.out.println("[SecretRoutes] Interacted with correct secret at " + pos);
                currentRoom.nextSecret();
            }
        }

        // Lever cleanup
        if (block == class_2246.field_10363 && SecretUtils.renderLever && SecretUtils.currentLeverPos != null) {
            // currentLeverPos is room-relative, so it is turned into world coordinates with the
            // room's direction and corner before comparing. A match clears the lever state that
            // the locked-chest message turned on.
            class_2338 targetLever = RoomRotationUtils.relativeToActual(
                SecretUtils.currentLeverPos,
                RoomDirectionUtils.roomDirection(),
                RoomDirectionUtils.roomCorner()
            );
            if (pos.equals(targetLever)) SecretUtils.resetValues();
        }



        return class_1269.field_5811;
    }

    // --------------------- CHAT: LOCKED CHEST ---------------------
    private static void handleLockedChestMessage(String raw) {
        if (!SecretRoutesModule.INSTANCE.isEnabled()) return;
        if (!LocationUtils.isInDungeons()) return;
        if (raw == null) return;

        // strip formatting codes
        String clean = raw.replaceAll("\u00a7[0-9a-fk-or]", "");

        // Lower-casing plus a substring test means surrounding text and letter case in the line do
        // not matter.
        if (!clean.toLowerCase().contains("that chest is locked")) return;

        // activate lever render
        SecretUtils.renderLever = true;

        // if the last interact was the previous route step, step back to it
        Room currentRoom = OnEnterNewRoom.currentRoom;
        // At index 0 there is no previous step, so only lever rendering is enabled. Otherwise, for
        // currentSecretIndex 3, the step at position 2 is read below.
        if (currentRoom == null || currentRoom.currentSecretRoute == null || currentRoom.currentSecretIndex <= 0) return;

        // Missing keys, a short location array, non-numeric entries or an index past the route's
        // end all throw here and leave the route as it was.
        try {
            JsonObject prev = currentRoom.currentSecretRoute.get(currentRoom.currentSecretIndex - 1).getAsJsonObject();
            if (!prev.has("secret")) return;
            JsonObject secret = prev.get("secret").getAsJsonObject();
            // Only a previous step whose secret type is "interact" (in any case) can trigger a
            // step back.
            if (!secret.has("type") || !"interact".equalsIgnoreCase(secret.get("type").getAsString())) return;
            if (SecretUtils.lastInteract == null) return;

            JsonArray loc = secret.get("location").getAsJsonArray();
            class_2338 previousRelativeSecretPos = new class_2338(loc.get(0).getAsInt(), loc.get(1).getAsInt(), loc.get(2).getAsInt());
            // The last clicked pos is converted into the room's relative frame so it can be
            // compared with the stored relative location.
            class_2338 relativeLastInteract = RoomRotationUtils.actualToRelative(
                SecretUtils.lastInteract,
                RoomDirectionUtils.roomDirection(),
                RoomDirectionUtils.roomCorner()
            );

            // When the locked chest was the block clicked for the previous step, lastSecretKeybind
            // moves the route back to it.
            if (previousRelativeSecretPos.equals(relativeLastInteract)) {
                currentRoom.lastSecretKeybind();
            }
        } catch (Exception ignored) {
            // malformed route data is ignored
        }
    }

    // --------------------- TICK ---------------------
    public static void onTick(class_310 client) {
        if (!SecretRoutesModule.INSTANCE.isEnabled()) return;

        class_746 player = client.field_1724;
        if (player == null) return;
        // Leaving dungeons clears all timers, the inventory snapshot and the finished rooms.
        if (!LocationUtils.isInDungeons()) { resetState(); return; }

        // With no current room, or no location for the step, both dwell timers keep their values.
        Room currentRoom = OnEnterNewRoom.currentRoom;
        if (currentRoom != null) {
            Room.SECRET_TYPES secretType = currentRoom.getSecretType();
            class_2338 secretPos = currentRoom.getSecretLocation();
            if (secretPos != null) {
                class_2338 pPos = player.method_24515();

                // Bat steps need no dwell: being within 5 blocks on every axis during a single
                // call advances at once. For example, a player at (10,70,10) and a bat at
                // (14,66,15) differ by 4, 4 and 5.
                if (secretType == Room.SECRET_TYPES.BAT && Math.abs(pPos.method_10263() - secretPos.method_10263()) <= 5
                && Math.abs(pPos.method_10264() - secretPos.method_10264()) <= 5 && Math.abs(pPos.method_10260() - secretPos.method_10260()) <= 5) {
                    System.out.println("[SecretRoutes] Near bat! Moving to next secret.");
                    currentRoom.nextSecret();
                }

                if (secretType == Room.SECRET_TYPES.INTERACT) {
                    // "Near" means within 2 on every axis, a 5x5x5 box around the target;
                    // (10,64,10) against (12,65,9) differs by 2, 1 and 1, so it counts.
                    boolean nearInteract = Math.abs(pPos.method_10263() - secretPos.method_10263()) <= 2 &&
                    Math.abs(pPos.method_10264() - secretPos.method_10264()) <= 2 &&
                    Math.abs(pPos.method_10260() - secretPos.method_10260()) <= 2;
                    if (nearInteract) {
                        long now = System.currentTimeMillis();
                        if (interactProximityTarget != null && interactProximityTarget.equals(secretPos)) {
                            // The player must stay in the box on the same target for 1200 ms. If
                            // first seen at 0 ms, a check at 600 ms does nothing and the first
                            // check at 1200 ms or later advances.
                            if (now - interactProximityStartMillis >= 1200) {
                                // The step is read again and advanced only if its location and
                                // type still match the timed target.
                                class_2338 stillTarget = currentRoom.getSecretLocation();
                                if (stillTarget != null && stillTarget.equals(interactProximityTarget)
                                && currentRoom.getSecretType() == Room.SECRET_TYPES.INTERACT) {
                                    System.out.println("[SecretRoutes] Interact proximity fallback triggered at " + stillTarget);
                                    currentRoom.nextSecret();
                                    // Clearing the timer after advancing means a next INTERACT
                                    // step inside the same box starts its own 1200 ms wait.
                                    interactProximityStartMillis = 0;
                                    interactProximityTarget = null;
                                }
                            }
                        } else {
                            // A new target, including a different step that is also nearby,
                            // restarts the timer from now.
                            interactProximityTarget = secretPos;
                            interactProximityStartMillis = now;
                        }
                    } else {
                        // Leaving the box for even one call discards the elapsed time.
                        interactProximityStartMillis = 0;
                        interactProximityTarget = null;
                    }
                } else {
                    // Any step type other than INTERACT clears this timer, so an old start time
                    // cannot carry over into a later INTERACT step.
                    interactProximityStartMillis = 0;
                    interactProximityTarget = null;
                }

                // This mirrors the INTERACT dwell logic with the item timer pair, the same 2-block
                // box and the same 1200 ms wait.
                if (secretType == Room.SECRET_TYPES.ITEM) {
                    boolean nearItem = Math.abs(pPos.method_10263() - secretPos.method_10263()) <= 2 &&
                    Math.abs(pPos.method_10264() - secretPos.method_10264()) <= 2 &&
                    Math.abs(pPos.method_10260() - secretPos.method_10260()) <= 2;
                    if (nearItem) {
                        long now = System.currentTimeMillis();
                        if (itemProximityTarget != null && itemProximityTarget.equals(secretPos)) {
                            if (now - itemProximityStartMillis >= 1200) {
                                class_2338 stillTarget = currentRoom.getSecretLocation();
                                if (stillTarget != null && stillTarget.equals(itemProximityTarget) &&
                                currentRoom.getSecretType() == Room.SECRET_TYPES.ITEM) {
                                    System.out.println("[SecretRoutes] Item proximity fallback triggered at " + stillTarget);
                                    currentRoom.nextSecret();
                                    itemProximityStartMillis = 0;
                                    itemProximityTarget = null;
                                }
                            }
                        } else {
                            itemProximityTarget = secretPos;
                            itemProximityStartMillis = now;
                        }
                    } else {
                        itemProximityStartMillis = 0;
                        itemProximityTarget = null;
                    }
                } else {
                    itemProximityStartMillis = 0;
                    itemProximityTarget = null;
                }
            }
        }

        // The counter is only incremented here, so the inventory check runs on calls 5, 10, 15 and
        // so on after a reset.
        if (++tickCounter % 5 == 0) checkItemPickup(player);
    }

    // --------------------- ITEM PICKUP ---------------------
    private static void checkItemPickup(class_746 player) {
        // This builds a fresh snapshot keyed by display name; two stacks of 16 with the same name
        // become one entry of 32.
        Map<String, Integer> currentInventory = new HashMap<>();
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (!stack.method_7960()) {
                String itemName = stack.method_7964().getString();
                currentInventory.put(itemName, currentInventory.getOrDefault(itemName, 0) + stack.method_7947());
            }
        }

        for (Map.Entry<String, Integer> entry : currentInventory.entrySet()) {
            String itemName = entry.getKey();
            int currentCount = entry.getValue();
            int previousCount = previousInventory.getOrDefault(itemName, 0);

            // Only a gain counts: holding 2 keys after previously holding 1 gives 2 > 1, while
            // drops or unchanged counts are skipped. Right after a reset the snapshot is empty, so
            // any matching item already carried looks like a gain.
            if (currentCount > previousCount && isSecretItem(itemName)) {
                Room currentRoom = OnEnterNewRoom.currentRoom;
                // Each matching name that grew calls nextSecret on its own, so gains of two
                // different items can advance two steps if each step is ITEM and in range at that
                // moment.
                if (currentRoom != null && currentRoom.getSecretType() == Room.SECRET_TYPES.ITEM) {
                    class_2338 itemPos = currentRoom.getSecretLocation();
                    if (itemPos != null) {
                        class_2338 pPos = player.method_24515();
                        if (pPos.method_10262(itemPos) <= 100) { // 10 blocks radius
                            System.out.println("[SecretRoutes] Picked up secret item: " + itemName);
                            currentRoom.nextSecret();
                        }
                    }
                }
            }
        }

        // The snapshot is replaced on every check, whether or not anything advanced, so each gain
        // is counted once.
        previousInventory.clear();
        previousInventory.putAll(currentInventory);
    }

    /**
     * Null becomes an empty string, which matches no entry; every section sign and the character
     * after it are removed before the lower-cased substring test.
     */
    private static boolean isSecretItem(String itemName) {
        String normalized = itemName == null ? "" : itemName.replaceAll("\u00a7.", "").toLowerCase();
        for (String item : VALID_SECRET_ITEMS) if (normalized.contains(item.toLowerCase())) return true;
        return false;
    }

    /**
     * Called on each onTick outside dungeons; it returns the timers, the click cooldown and the
     * inventory snapshot to their start values.
     */
    public static void resetState() {
        previousInventory.clear();
        tickCounter = 0;
        itemProximityStartMillis = 0;
        itemProximityTarget = null;
        interactProximityStartMillis = 0;
        interactProximityTarget = null;
        lastInteractPos = null;
        lastInteractTime = 0;
        SecretRouteProgressTracker.clear();
    }




}
