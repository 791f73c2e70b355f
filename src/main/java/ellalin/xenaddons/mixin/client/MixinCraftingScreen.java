/*
 * After class_479's init, when XenAddons.instance.hideRecipeBook is set, scans the screen's
 * children and sets field_22764 and field_22763 to false on each class_339 whose method_25368 is
 * 20 and method_25364 is 18; any other widget with that size is affected too.
 */
package ellalin.xenaddons.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_437;
import net.minecraft.class_479;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ellalin.xenaddons.XenAddons;

@Environment(EnvType.CLIENT)
@Mixin(class_479.class)
public abstract class MixinCraftingScreen extends class_437 {

    /**
     * Needed for the class to compile as a class_437 subclass, which lets onInit call the
     * inherited method_25396.
     */
    protected MixinCraftingScreen(class_2561 title) {
        super(title);
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void onInit(CallbackInfo ci) {
        if (XenAddons.instance.hideRecipeBook) {
            for (class_364 element : this.method_25396()) {
                if (element instanceof class_339) {
                    class_339 widget = (class_339) element;

                    // The recipe book toggle is the 20x18 button
                    if (widget.method_25368() == 20 && widget.method_25364() == 18) {
                        widget.field_22764 = false;
                        widget.field_22763 = false;
                    }
                }
            }
        }
    }
}
