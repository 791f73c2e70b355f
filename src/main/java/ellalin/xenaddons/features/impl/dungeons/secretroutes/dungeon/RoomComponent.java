package ellalin.xenaddons.features.impl.dungeons.secretroutes.dungeon;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * One 32-block cell of a room, named by its corner on DungeonRoomManager's grid (the cell spans
 * x..x+30 and z..z+30).
 */
@Environment(EnvType.CLIENT)
public record RoomComponent(int x, int z) {
}
