/*
 * Hooks three points of class_465 for ExperimentationTableSolverTracker. A redirect swaps the
 * stack drawSlot draws, and a TAIL inject adds text and a highlight over the finished slot. A HEAD
 * inject on mouseClicked lets the tracker swallow a click. Each hook leaves the decision to the
 * tracker; a null or false answer means nothing changes.
 */
package ellalin.xenaddons.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import ellalin.xenaddons.features.impl.misc.ExperimentationTableSolverTracker;

/**
 * Exp Table Solver hooks: a remembered Superpairs item is drawn in place of a hidden one, with its
 * XP text and the next-click highlight over each slot; a click the solver rejects is dropped.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_465.class)
public abstract class MixinHandledScreenExpTableSolver {

    @Redirect(method = "drawSlot", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1735;method_7677()Lnet/minecraft/class_1799;"))
    private class_1799 xenaddons$expTable$visualStack(class_1735 slot) {
        // Applies to every method_7677 call inside drawSlot; a null answer falls back to the
        // slot's own stack.
        class_1799 visual = ExperimentationTableSolverTracker.getSuperpairsVisualStack(slot);
        return visual != null ? visual : slot.method_7677();
    }

    @Inject(method = "drawSlot", at = @At("TAIL"))
    private void xenaddons$expTable$drawSlotOverlay(class_332 context, class_1735 slot, CallbackInfo ci) {
        String text = ExperimentationTableSolverTracker.getSuperpairsOverlayText(slot);
        if (text != null) {
            // The text is right-aligned so that it ends at field_7873 + 17; a 12-wide string
            // starts at field_7873 + 5.
            class_327 textRenderer = class_310.method_1551().field_1772;
            context.method_51433(textRenderer, text, slot.field_7873 + 17 - textRenderer.method_1727(text), slot.field_7872 + 9, 0xFFFFFF55, true);
        }
        // Drawn after the text, so the highlight lies over it.
        ExperimentationTableSolverTracker.renderSlotHighlight(context, slot);
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void xenaddons$expTable$mouseClicked(class_11909 click, boolean doubled, CallbackInfoReturnable<Boolean> cir) {
        if (ExperimentationTableSolverTracker.onHandledScreenMouseClicked((class_465<?>) (Object) this, click.method_74245())) {
            // Setting a return value cancels the rest of mouseClicked and reports the click as
            // handled.
            cir.setReturnValue(true);
        }
    }
}
