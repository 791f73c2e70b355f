/*
 * After drawSlot finishes, draws the cooldown overlay for each container slot, passing the slot's
 * stack, field_7873 and field_7872.
 */
package ellalin.xenaddons.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1735;
import net.minecraft.class_332;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ellalin.xenaddons.features.impl.misc.CooldownItemsTracker;

@Environment(EnvType.CLIENT)
@Mixin(class_465.class)
public abstract class MixinHandledScreenCooldownItems {
    @Inject(method = "drawSlot", at = @At("TAIL"))
    private void xenaddons$cooldownItems$drawSlot(class_332 context, class_1735 slot, CallbackInfo ci) {
        // Calls method_7677 itself, so it gets the slot's own stack rather than the one
        // MixinHandledScreenExpTableSolver substitutes inside drawSlot.
        CooldownItemsTracker.renderContainerItem(context, slot.method_7677(), slot.field_7873, slot.field_7872);
    }
}
