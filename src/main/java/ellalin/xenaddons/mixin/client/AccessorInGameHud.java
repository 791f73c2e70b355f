/*
 * Mixin accessor on class_329 that adds setters for its titleFadeInTicks, titleStayTicks and
 * titleFadeOutTicks fields, letting other code write the three title timing values directly.
 */
package ellalin.xenaddons.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_329;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public interface AccessorInGameHud {
    @Accessor("titleFadeInTicks")
    void setTitleFadeInTicks(int fadeInTicks);

    @Accessor("titleStayTicks")
    void setTitleStayTicks(int stayTicks);

    @Accessor("titleFadeOutTicks")
    void setTitleFadeOutTicks(int fadeOutTicks);
}
