/*
 * Observes three player actions of class_636 at HEAD without cancelling any. interactItem passes
 * the stack in the used hand to CooldownItemsTracker.onItemRightClick and then
 * CustomHyperionSoundHandler.onItemUse; attackEntity and attackBlock both pass the player's
 * method_6047 stack to onItemLeftClick, so the tracker gets the same call for entity and block
 * hits.
 */
package ellalin.xenaddons.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_310;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import ellalin.xenaddons.features.impl.misc.CooldownItemsTracker;
import ellalin.xenaddons.features.impl.misc.CustomHyperionSoundHandler;

@Environment(EnvType.CLIENT)
@Mixin(class_636.class)
public class MixinClientPlayerInteractionManagerCooldownItems {

    @Inject(method = "interactItem", at = @At("HEAD"))
    private void xenaddons$trackItemClick(class_1657 player, class_1268 hand,
                                          CallbackInfoReturnable<class_1269> cir) {
        // A null player or hand leaves no stack to look up, so nothing is reported.
        if (player == null || hand == null) {
            return;
        }
        class_1799 stack = player.method_5998(hand);
        CooldownItemsTracker.onItemRightClick(stack);
        CustomHyperionSoundHandler.onItemUse(stack);
    }

    @Inject(method = "attackEntity", at = @At("HEAD"))
    private void xenaddons$trackLeftClickEntity(class_1657 player, class_1297 target, CallbackInfo ci) {
        if (player == null) {
            return;
        }
        CooldownItemsTracker.onItemLeftClick(player.method_6047());
    }

    @Inject(method = "attackBlock", at = @At("HEAD"))
    private void xenaddons$trackLeftClickBlock(class_2338 pos, class_2350 direction,
                                               CallbackInfoReturnable<Boolean> cir) {
        // attackBlock only receives a position and direction, so the player is taken from the
        // client returned by method_1551; with no player the left click goes unreported.
        class_310 client = class_310.method_1551();
        class_1657 player = client.field_1724;
        if (player == null) {
            return;
        }
        CooldownItemsTracker.onItemLeftClick(player.method_6047());
    }
}
