package ellalin.xenaddons.features.impl.dungeons.secretroutes;

import java.awt.Point;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_310;

import ellalin.xenaddons.features.impl.dungeons.secretroutes.dungeon.DungeonRoom;
import ellalin.xenaddons.features.impl.dungeons.secretroutes.dungeon.DungeonScanner;
import ellalin.xenaddons.features.impl.dungeons.secretroutes.dungeon.RoomComponent;

/**
 * The current room's rotation, read from the blue terracotta that marks one corner of the room
 * (the corners of its cells' bounding box): the marked corner is the one RoomRotationUtils maps to
 * relative 0,0, so min x/min z is "S", max x/min z "W", max x/max z "N" and min x/max z "E".
 */
@Environment(EnvType.CLIENT)
public class RoomDirectionUtils {
    private static DungeonRoom scannedRoom;
    private static String direction;
    private static Point corner;

    /**
     * Null when there is no room or no marked corner.
     */
    public static String roomDirection() {
        update();
        return direction;
    }

    public static Point roomCorner() {
        update();
        return corner;
    }

    private static void update() {
        DungeonRoom room = DungeonScanner.currentRoom;
        // A room is read once, or again while its marker has not been found.
        if (room == scannedRoom && direction != null) return;
        scannedRoom = room;
        direction = null;
        corner = null;
        class_1937 world = class_310.method_1551().field_1687;
        if (room == null || world == null) return;

        int minX = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        for (RoomComponent c : room.roomComponents) {
            minX = Math.min(minX, c.x());
            minZ = Math.min(minZ, c.z());
            maxX = Math.max(maxX, c.x() + 30);
            maxZ = Math.max(maxZ, c.z() + 30);
        }
        String[] directions = {"S", "W", "N", "E"};
        int[][] corners = {{minX, minZ}, {maxX, minZ}, {maxX, maxZ}, {minX, maxZ}};
        for (int i = 0; i < 4; i++) {
            for (int y = 0; y < 256; y++) {
                if (DungeonScanner.blockName(world.method_8320(new class_2338(corners[i][0], y, corners[i][1]))).equals("blue_terracotta")) {
                    direction = directions[i];
                    corner = new Point(corners[i][0], corners[i][1]);
                    return;
                }
            }
        }
    }
}
