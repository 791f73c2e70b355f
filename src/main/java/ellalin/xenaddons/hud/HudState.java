/*
 * Holds one shared static PetNotification; the private constructor blocks instantiation.
 */
package ellalin.xenaddons.hud;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class HudState {
    public static final PetNotification PET_NOTIFICATION = new PetNotification();

    private HudState() {
    }
}
