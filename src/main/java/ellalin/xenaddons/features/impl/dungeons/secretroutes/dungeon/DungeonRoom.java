package ellalin.xenaddons.features.impl.dungeons.secretroutes.dungeon;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The cells of one room joined together, with the room data they matched.
 */
@Environment(EnvType.CLIENT)
public class DungeonRoom {
    public final JsonObject data;
    public final List<RoomComponent> roomComponents = new ArrayList<>();

    public DungeonRoom(JsonObject data) {
        this.data = data;
    }

    public String getName() {
        return data.get("name").getAsString();
    }
}
