package ellalin.xenaddons.features.impl.dungeons.secretroutes;

import com.google.gson.JsonArray;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;

import ellalin.xenaddons.features.impl.dungeons.secretroutes.dungeon.DungeonRoom;
import ellalin.xenaddons.features.impl.dungeons.secretroutes.dungeon.DungeonScanner;

@Environment(EnvType.CLIENT)
public class OnEnterNewRoom {
    /**
     * The scanned room's route, or null when the route data does not have that room.
     */
    public static Room currentRoom;

    private static DungeonRoom lastScanned;

    /**
     * Starts a new Room, at its first step, whenever the scanned room changes.
     */
    public static void checkForNewRoom() {
        DungeonRoom scanned = DungeonScanner.currentRoom;
        if (scanned == lastScanned) return;
        lastScanned = scanned;

        SecretUtils.resetValues();
        // The room data may give the room-relative position of the lever that opens a locked chest.
        JsonArray lever = scanned == null ? null : scanned.data.getAsJsonArray("lever");
        SecretUtils.currentLeverPos = lever == null ? null : new class_2338(lever.get(0).getAsInt(), lever.get(1).getAsInt(), lever.get(2).getAsInt());
        currentRoom = scanned != null && Room.hasRoute(scanned.getName()) ? new Room(scanned.getName()) : null;
    }
}
