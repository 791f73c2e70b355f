/*
 * Converts block positions to and from the "x:y:z" text form, tests whether two positions lie
 * within a cube around each other, measures straight-line distance, and subtracts the truncated
 * coordinates read through the client's field_1773. Where a distance input is null or unparsable,
 * Integer.MAX_VALUE comes back instead of a real distance.
 */
package ellalin.xenaddons.features.impl.dungeons.secretroutes;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_310;

import ellalin.xenaddons.features.impl.dungeons.secretroutes.multistorage.Triple;

@Environment(EnvType.CLIENT)
public class BlockUtils {
    /**
     * A null position gives ":::". blockPos(String) parses that back to null, because split drops
     * the trailing empty parts and index 0 is then out of range.
     */
    public static String blockPos(class_2338 pos) {
        if (pos == null) {
            return ":::";
        }
        return pos.method_10263() + ":" + pos.method_10264() + ":" + pos.method_10260();
    }

    public static class_2338 blockPos(String pos) {
        // Any failure (null text, fewer than three parts, a non-numeric part) returns null. Parts
        // beyond the third are ignored, so "1:2:3:4" gives 1, 2, 3.
        try {
            String[] parts = pos.split(":");
            return new class_2338(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The check is inclusive on each axis, a cube of side 2*dist+1 around pos2. With dist 1,
     * (11,63,9) matches (10,64,10); dist 0 means the positions are equal. Both arguments must be
     * non-null.
     */
    public static boolean compareBlocks(class_2338 pos1, class_2338 pos2, int dist) {
        return pos1.method_10263() >= pos2.method_10263() - dist && pos1.method_10263() <= pos2.method_10263() + dist &&
               pos1.method_10264() >= pos2.method_10264() - dist && pos1.method_10264() <= pos2.method_10264() + dist &&
               pos1.method_10260() >= pos2.method_10260() - dist && pos1.method_10260() <= pos2.method_10260() + dist;
    }

    /**
     * Integer.MAX_VALUE is larger than any real distance, so a missing position loses every
     * nearest-position comparison. Example: (0,0,0) to (3,4,0) gives 5.
     */
    public static double blockDistance(class_2338 pos1, class_2338 pos2) {
        if (pos1 == null || pos2 == null) {
            return Integer.MAX_VALUE;
        }

        double xdiff = Math.abs(pos1.method_10263() - pos2.method_10263());
        double ydiff = Math.abs(pos1.method_10264() - pos2.method_10264());
        double zdiff = Math.abs(pos1.method_10260() - pos2.method_10260());

        return Math.sqrt(Math.pow(xdiff, 2) + Math.pow(ydiff, 2) + Math.pow(zdiff, 2));
    }

    public static double blockDistance(class_2338 pos1, String pos2) {
        class_2338 pos2Block = blockPos(pos2);
        if (pos2Block == null) {
            return Integer.MAX_VALUE;
        }
        return blockDistance(pos1, pos2Block);
    }

    // relative to player
    public static class_2338 relativeToPlayer(class_2338 pos) {
        Triple<Integer, Integer, Integer> rel_pos = relativeToPlayer(pos.method_10263(), pos.method_10264(), pos.method_10260());
        return new class_2338(rel_pos.getOne(), rel_pos.getTwo(), rel_pos.getThree());
    }

    public static Triple<Integer, Integer, Integer> relativeToPlayer(int worldX, int worldY, int worldZ) {
        class_310 mc = class_310.method_1551();
        // The (int) cast truncates toward zero, so a coordinate of -0.5 becomes 0, not -1.
        int playerX = (int) mc.field_1773.method_19418().method_19326().field_1352; // x
        int playerY = (int) mc.field_1773.method_19418().method_19326().field_1351; // y
        int playerZ = (int) mc.field_1773.method_19418().method_19326().field_1350; // z

        return new Triple<>(worldX - playerX, worldY - playerY, worldZ - playerZ);
    }
}
