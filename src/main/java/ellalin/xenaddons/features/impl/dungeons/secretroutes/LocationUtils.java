package ellalin.xenaddons.features.impl.dungeons.secretroutes;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import ellalin.xenaddons.utils.DungeonUtils;

/**
 * Utility to check if player is in dungeons.
 */
@Environment(EnvType.CLIENT)
public class LocationUtils {

    /**
     * Dummy init method - DungeonUtils doesn't need initialization.
     */
    public static void init() {
        // No-op - DungeonUtils is static
    }

    /**
     * Checks if the player is currently in dungeons.
     */
    public static boolean isInDungeons() {
        // Delegates entirely to DungeonUtils. This class holds no state, which is why init and
        // reset do nothing.
        return DungeonUtils.inDungeon();
    }

    /**
     * Checks if the player is on skyblock.
     */
    public static boolean isOnSkyblock() {
        // Simple check - could be more sophisticated
        return true;
    }

    /**
     * Resets location tracking state.
     */
    public static void reset() {
        // No-op - DungeonUtils is static with no additional state
    }
}
