/*
 * Extends class_465 so that the merged code can read the screen's x, y and field_22793 as
 * inherited fields. Drawing runs at the end of render so the buttons lie over the screen. The
 * click hook runs first in mouseClicked, so a hit button takes the click.
 */
package ellalin.xenaddons.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_1703;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_465;
import net.minecraft.class_490;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import ellalin.xenaddons.XenAddons;
import ellalin.xenaddons.features.impl.misc.InvButton;

/**
 * Draws the active profile's InvButtons on the inventory screen while the module is enabled; a
 * click on one sends its command.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_490.class)
public abstract class MixinInventoryScreenInvButtons extends class_465<class_1703> {

    /**
     * Java needs this constructor because class_465 is extended; it only forwards to super.
     */
    protected MixinInventoryScreenInvButtons(class_1703 handler, class_2561 title) {
        super(handler, title);
    }

    @Inject(method = "render", at = @At("TAIL"))
    private void xenaddons$drawInvButtons(class_332 context, int mouseX, int mouseY, float deltaTicks, CallbackInfo ci) {
        if (XenAddons.instance.enabled) {
            InvButton.drawAll(context, this.field_22793, this.x, this.y, mouseX, mouseY, XenAddons.instance.showTooltips);
        }
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void xenaddons$clickInvButton(class_11909 click, boolean doubled, CallbackInfoReturnable<Boolean> cir) {
        // Only clicks whose method_74245() is 0 are considered, and only while enabled; any other
        // click is handled by the screen as usual.
        if (!XenAddons.instance.enabled || click.method_74245() != 0) {
            return;
        }
        InvButton button = InvButton.at(this.x, this.y, click.comp_4798(), click.comp_4799());
        if (button != null) {
            button.send();
            // Cancels the screen's own handling, so the click doesn't also act on whatever lies
            // under the button.
            cir.setReturnValue(true);
        }
    }
}
