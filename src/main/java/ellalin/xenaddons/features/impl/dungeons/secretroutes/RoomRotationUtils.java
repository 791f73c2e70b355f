/*
 * Maps positions between room-relative offsets and world coordinates for the rotations "N", "E",
 * "S" and "W". The corner Point supplies world x from its x and world z from its y. Each direction
 * has an int overload and a double overload with the same formulas, and y always passes through
 * unchanged. A null corner counts as the origin, and a null or unrecognized rotation is treated as
 * "S", where the offset is simply added to the corner. actualToRelative undoes relativeToActual
 * for the same rotation and corner.
 */
package ellalin.xenaddons.features.impl.dungeons.secretroutes;

import java.awt.Point;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;

import ellalin.xenaddons.features.impl.dungeons.secretroutes.multistorage.Triple;

@Environment(EnvType.CLIENT)
public class RoomRotationUtils {
    /**
     * Example: rotation "W", corner (100,200) and relative (1,5,2) give (100-2, 5, 200+1) =
     * (98,5,201).
     */
    public static class_2338 relativeToActual(class_2338 relative, String rotation, Point corner) {
        if (corner == null) {
            corner = new Point(0, 0);
        }
        if (rotation == null) {
            rotation = "S";
        }

        // The (int) casts truncate a fractional corner; the double overloads keep the fraction.
        int cx = (int) corner.getX(), cz = (int) corner.getY();
        int rx = relative.method_10263(), ry = relative.method_10264(), rz = relative.method_10260();

        return switch (rotation) {
            case "W" -> new class_2338(cx - rz, ry, cz + rx);  // West
            case "N" -> new class_2338(cx - rx, ry, cz - rz);  // North
            case "E" -> new class_2338(cx + rz, ry, cz - rx);  // East
            default -> new class_2338(cx + rx, ry, cz + rz);   // South
        };
    }

    public static Triple<Double, Double, Double> relativeToActual(double rx, double ry, double rz, String rotation, Point corner) {
        if (corner == null) {
            corner = new Point(0, 0);
        }
        if (rotation == null) {
            rotation = "S";
        }

        double cx = corner.getX(), cz = corner.getY();

        return switch (rotation) {
            case "W" -> new Triple<>(cx - rz, ry, cz + rx);
            case "N" -> new Triple<>(cx - rx, ry, cz - rz);
            case "E" -> new Triple<>(cx + rz, ry, cz - rx);
            default -> new Triple<>(cx + rx, ry, cz + rz);
        };
    }

    public static class_2338 actualToRelative(class_2338 actual, String rotation, Point corner) {
        if (corner == null) {
            corner = new Point(0, 0);
        }
        if (rotation == null) {
            rotation = "S";
        }

        int cx = (int) corner.getX(), cz = (int) corner.getY();
        int dx = actual.method_10263() - cx, dy = actual.method_10264(), dz = actual.method_10260() - cz;

        // These cases invert the rotations in relativeToActual. For "W" and corner (100,200),
        // actual (98,5,201) gives dx=-2 and dz=1 and returns (1,5,2).
        return switch (rotation) {
            case "W" -> new class_2338(dz, dy, -dx);
            case "N" -> new class_2338(-dx, dy, -dz);
            case "E" -> new class_2338(-dz, dy, dx);
            default -> new class_2338(dx, dy, dz);
        };
    }

    public static Triple<Double, Double, Double> actualToRelative(double ax, double ay, double az, String rotation, Point corner) {
        if (corner == null) {
            corner = new Point(0, 0);
        }
        if (rotation == null) {
            rotation = "S";
        }

        double cx = corner.getX(), cz = corner.getY();
        double dx = ax - cx, dz = az - cz;

        return switch (rotation) {
            case "W" -> new Triple<>(dz, ay, -dx);
            case "N" -> new Triple<>(-dx, ay, -dz);
            case "E" -> new Triple<>(-dz, ay, dx);
            default -> new Triple<>(dx, ay, dz);
        };
    }
}
