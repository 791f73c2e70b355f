/*
 * Provides a static init entry point whose body is empty, so calling it has no effect.
 */
package ellalin.xenaddons.features.impl.misc.zguegaddons;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ZguegAddonsFeatures {
    public static void init() {
    }
}
