/*
 * Keeps static room state (a name, a rotation label and a corner) and maps room-relative
 * coordinates to world coordinates. updateCurrentRoom only recomputes the corner; name and
 * rotation change only through their setters. relativeToActual uses whatever rotation and corner
 * were last stored, and all callers share them.
 */
package ellalin.xenaddons.features.impl.dungeons;

import java.awt.Point;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_243;

@Environment(EnvType.CLIENT)
public class DungeonRoomManager {
    private static String roomName = "undefined";
    private static String rotation = "NW";
    /**
     * The Point's y field holds the Z corner, not a height.
     */
    private static Point corner = new Point(0, 0);

    /**
     * This snaps the position to a 32-block grid offset by 8. For example, x=-200.3 gives shifted
     * floor(-191.8) = -192, floorMod(-192,32)=0, grid -192, and corner -200. With x=10, the corner
     * is -8.
     */
    public static void updateCurrentRoom(class_243 pos) {
        double shiftedX = Math.floor(pos.field_1352 + 8.5);
        double shiftedZ = Math.floor(pos.field_1350 + 8.5);
        // floorMod keeps the remainder non-negative, so negative positions round down to the grid
        // rather than toward zero.
        int gridX = (int) (shiftedX - Math.floorMod((int) shiftedX, 32));
        int gridZ = (int) (shiftedZ - Math.floorMod((int) shiftedZ, 32));
        corner = new Point(gridX - 8, gridZ - 8);
    }

    public static String getRoomName() { return roomName; }
    public static void setRoomName(String name) { roomName = name; }
    public static String getRotation() { return rotation; }
    public static void setRotation(String rot) { rotation = rot; }
    public static Point getCorner() { return corner; }

    public static class_2338 relativeToActual(int relX, int relY, int relZ) {
        int x, z;
        // Example with corner (-200,-8) and relative X,Z (5,3): NW gives (-195,-5), NE (-203,-3),
        // SE (-205,-11) and SW (-197,-13). Y passes through unchanged.
        switch (rotation) {
            case "NW": x = relX + corner.x; z = relZ + corner.y; break;
            case "NE": x = -(relZ - corner.x); z = relX + corner.y; break;
            case "SE": x = -(relX - corner.x); z = -(relZ - corner.y); break;
            case "SW": x = relZ + corner.x; z = -(relX - corner.y); break;
            // Any other rotation string gives X and Z of 0 while keeping relY.
            default: x = 0; z = 0;
        }
        return new class_2338(x, relY, z);
    }

    /**
     * Uses the same mapping as the int overload, kept in doubles without rounding.
     */
    public static class_243 relativeToActual(double relX, double relY, double relZ) {
        double x, z;
        switch (rotation) {
            case "NW": x = relX + corner.x; z = relZ + corner.y; break;
            case "NE": x = -(relZ - corner.x); z = relX + corner.y; break;
            case "SE": x = -(relX - corner.x); z = -(relZ - corner.y); break;
            case "SW": x = relZ + corner.x; z = -(relX - corner.y); break;
            default: x = 0; z = 0;
        }
        return new class_243(x, relY, z);
    }
}
