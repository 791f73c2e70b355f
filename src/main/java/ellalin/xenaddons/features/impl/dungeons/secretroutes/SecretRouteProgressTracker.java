/*
 * Remembers which dungeon rooms have been seen completed, keyed by room name plus a number derived
 * from the room's components; a mark lasts until clear(). Both queries build the key from
 * DungeonScanner.currentRoom. When no key can be built, marking does nothing and the query returns
 * false.
 */
package ellalin.xenaddons.features.impl.dungeons.secretroutes;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import ellalin.xenaddons.features.impl.dungeons.secretroutes.dungeon.DungeonRoom;
import ellalin.xenaddons.features.impl.dungeons.secretroutes.dungeon.DungeonScanner;
import ellalin.xenaddons.features.impl.dungeons.secretroutes.dungeon.RoomComponent;

@Environment(EnvType.CLIENT)
public final class SecretRouteProgressTracker {
    private static final Set<String> completedRoomKeys = new HashSet<>();

    private SecretRouteProgressTracker() {
    }

    public static void markCurrentRoomCompleted() {
        String key = getCurrentRoomKey();
        if (key != null) {
            completedRoomKeys.add(key);
        }
    }

    public static boolean isCurrentRoomCompleted() {
        String key = getCurrentRoomKey();
        return key != null && completedRoomKeys.contains(key);
    }

    public static void clear() {
        completedRoomKeys.clear();
    }

    /**
     * Returns null when there is no room, no room data, or no components.
     */
    private static String getCurrentRoomKey() {
        DungeonRoom room = DungeonScanner.currentRoom;
        if (room == null || room.data == null || room.roomComponents == null || room.roomComponents.isEmpty()) {
            return null;
        }

        // Each hash packs x into the high 32 bits and z into the low 32; the long cast comes
        // before the shift because Java shifts an int by the count modulo 32. Taking the minimum
        // makes the key independent of component order. For example, components (x=-1,z=2) and
        // (x=0,z=-5) hash to -4294967294 and 4294967291, so the key ends in "#-4294967294".
        long minHash = Long.MAX_VALUE;
        for (RoomComponent component : room.roomComponents) {
            long h = ((long) component.x() << 32) ^ (component.z() & 0xFFFFFFFFL);
            if (h < minHash) {
                minHash = h;
            }
        }

        return room.getName() + "#" + minHash;
    }
}
