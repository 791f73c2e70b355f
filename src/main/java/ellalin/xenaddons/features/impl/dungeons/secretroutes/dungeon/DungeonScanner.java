/*
 * Runs on every client tick while the player is in a dungeon. It asks DungeonRoomManager for the
 * cell corner under the player, and keeps currentRoom while that cell belongs to it. Otherwise it
 * fingerprints the cell, searches rooms.json for a room listing that fingerprint, and grows the
 * match across matching neighbour cells. The found room's name is passed back to
 * DungeonRoomManager. Outside dungeons, or with no player or world, currentRoom is cleared on each
 * tick. init loads the room list and registers the tick listener, so nothing is scanned before it
 * runs.
 */
package ellalin.xenaddons.features.impl.dungeons.secretroutes.dungeon;

import java.awt.Point;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;

import ellalin.xenaddons.features.impl.dungeons.DungeonRoomManager;
import ellalin.xenaddons.features.impl.dungeons.secretroutes.LocationUtils;

/**
 * Names the room the player stands in. A cell's fingerprint lists the blocks of its centre column
 * (x+15, z+15) from the bottom up as "y:name" separated by spaces, air left out; rooms.json gives
 * each room's name and the fingerprints of its cells.
 */
@Environment(EnvType.CLIENT)
public class DungeonScanner {
    public static DungeonRoom currentRoom;

    /**
     * Empty when rooms.json cannot be read, and then no room is ever found.
     */
    private static JsonArray rooms;

    public static void init() {
        rooms = load();
        ClientTickEvents.END_CLIENT_TICK.register(DungeonScanner::scan);
    }

    private static JsonArray load() {
        try (InputStream stream = DungeonScanner.class.getResourceAsStream("/assets/xenaddons/secretroutes/rooms.json")) {
            return JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (Exception e) {
            e.printStackTrace();
            return new JsonArray();
        }
    }

    private static void scan(class_310 client) {
        if (client.field_1724 == null || client.field_1687 == null || !LocationUtils.isInDungeons()) {
            currentRoom = null;
            return;
        }
        class_2338 pos = client.field_1724.method_24515();
        // The player's block position goes in as a vector of its integer coordinates, without a
        // 0.5 centre offset.
        DungeonRoomManager.updateCurrentRoom(new class_243(pos.method_10263(), pos.method_10264(), pos.method_10260()));
        Point corner = DungeonRoomManager.getCorner();
        RoomComponent cell = new RoomComponent(corner.x, corner.y);
        // The room is kept while the player stays in one of its cells.
        if (currentRoom != null && currentRoom.roomComponents.contains(cell)) return;
        // A cell that matches no room sets currentRoom to null, and setRoomName is then not
        // called.
        currentRoom = findRoom(client.field_1687, cell);
        if (currentRoom != null) DungeonRoomManager.setRoomName(currentRoom.getName());
    }

    /**
     * The room whose data lists this cell's fingerprint, joined with the neighbouring cells that
     * match its other fingerprints; null when no room matches.
     */
    private static DungeonRoom findRoom(class_1937 world, RoomComponent start) {
        String core = fingerprint(world, start);
        for (JsonElement element : rooms) {
            List<String> cores = new ArrayList<>();
            for (JsonElement c : element.getAsJsonObject().getAsJsonArray("cells")) cores.add(c.getAsString());
            // remove takes out only one copy of the match. A room that lists the same fingerprint
            // for two cells therefore still needs the second copy from a neighbour.
            if (!cores.remove(core)) continue;

            DungeonRoom room = new DungeonRoom(element.getAsJsonObject());
            room.roomComponents.add(start);
            Deque<RoomComponent> queue = new ArrayDeque<>(List.of(start));
            // The room grows breadth-first and stops once every listed fingerprint is matched, or
            // when the queue runs out of cells. A partly matched room is still returned.
            while (!queue.isEmpty() && !cores.isEmpty()) {
                RoomComponent cell = queue.poll();
                // A neighbour lies one 32-block cell away along x or z; for example, -200,-200
                // leads to -168,-200.
                for (int[] d : new int[][]{{32, 0}, {-32, 0}, {0, 32}, {0, -32}}) {
                    RoomComponent next = new RoomComponent(cell.x() + d[0], cell.z() + d[1]);
                    if (!room.roomComponents.contains(next) && cores.remove(fingerprint(world, next))) {
                        room.roomComponents.add(next);
                        queue.add(next);
                    }
                }
            }
            return room;
        }
        return null;
    }

    private static String fingerprint(class_1937 world, RoomComponent cell) {
        StringBuilder sb = new StringBuilder();
        // Scans y 0 through 255 at the cell's centre. For example, stone at 68 and glass at 70
        // give "68:stone 70:glass".
        for (int y = 0; y < 256; y++) {
            class_2680 state = world.method_8320(new class_2338(cell.x() + 15, y, cell.z() + 15));
            if (state.method_26215()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(y).append(':').append(blockName(state));
        }
        return sb.toString();
    }

    /**
     * "block.minecraft.stone" gives "stone".
     */
    public static String blockName(class_2680 state) {
        String key = state.method_26204().method_9539();
        // Keeps whatever follows the last dot. A key with no dot is returned whole, since
        // lastIndexOf gives -1 and the substring starts at 0.
        return key.substring(key.lastIndexOf('.') + 1);
    }
}
