/*
 * Rewrites the tooltip lines that class_437's static getTooltipFromItem returns. Each returned
 * line is passed through GoatedPlayersManager.applyVisualWordsForTooltip into a new list. When
 * ItemPriceModule is enabled and the stack has a pricing id, bazaar price lines are appended; the
 * lowest BIN line is appended only when there is no bazaar price. ItemQualityTooltip then adds its
 * lines, and the new list replaces the return value. A null or empty result, or a screen titled
 * "Party Finder", leaves the original tooltip as it was.
 */
package ellalin.xenaddons.mixin.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import ellalin.xenaddons.config.GoatedPlayersManager;
import ellalin.xenaddons.features.ModuleManager;
import ellalin.xenaddons.features.impl.dungeons.ItemQualityTooltip;
import ellalin.xenaddons.features.impl.misc.ItemPriceModule;
import ellalin.xenaddons.utils.ItemPriceManager;

@Environment(EnvType.CLIENT)
@Mixin(class_437.class)
public class MixinScreenTooltipVisualWords {

    @Inject(method = "getTooltipFromItem", at = @At("RETURN"), cancellable = true)
    private static void xenaddons$replaceItemTooltipText(
            class_310 client,
            class_1799 stack,
            CallbackInfoReturnable<List<class_2561>> cir) {
        List<class_2561> original = cir.getReturnValue();
        if (original == null || original.isEmpty()) {
            return;
        }
        // On the Party Finder screen every change is skipped, including the price and quality
        // lines.
        if (isPartyFinderScreen(client)) {
            return;
        }

        // The lines go into a fresh list, so the returned list is swapped out rather than
        // modified.
        List<class_2561> replaced = new ArrayList<>(original.size());
        for (class_2561 line : original) {
            replaced.add(GoatedPlayersManager.applyVisualWordsForTooltip(line));
        }

        ItemPriceModule itemPrice = ModuleManager.getModule(ItemPriceModule.class);
        if (itemPrice != null && itemPrice.isEnabled()) {
            // Called on every tooltip build while the module is enabled, before any price is
            // looked up.
            ItemPriceManager.requestRefreshIfNeeded();
            String itemId = ItemPriceManager.resolvePricingId(stack);
            if (itemId != null) {
                // Clamped so a reported count of 0 or less still counts as one item.
                int count = Math.max(1, stack.method_7947());
                // The bazaar price is only fetched when showBzPrice is on; a null here sends
                // control to the lowest BIN branch.
                ItemPriceManager.BazaarPrice bazaar = itemPrice.showBzPrice.getValue()
                        ? ItemPriceManager.getBazaarPrice(itemId)
                        : null;
                if (bazaar != null) {
                    // A single item shows totals for 64 when shift is held, while a stack of 16
                    // shows totals for 16.
                    int stackAmountForShift = count > 1 ? count : 64;
                    long handle = client.method_22683().method_4490();
                    // Either shift key counts; both are polled directly on the window handle.
                    boolean shiftDown = GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS
                            || GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS;
                    int multiplier = shiftDown ? stackAmountForShift : 1;
                    addPriceSectionSpacer(replaced);
                    // The hint line appears only while shift is up, naming the multiplier that
                    // pressing it would apply.
                    if (!shiftDown) {
                        replaced.add(class_2561.method_43470("§7[SHIFT show x" + stackAmountForShift + "]"));
                    }
                    // Each of the four lines is added only if its price is non-null.
                    addBazaarLine(replaced, "Bazaar Buy", bazaar.buy(), multiplier);
                    addBazaarLine(replaced, "Bazaar Sell", bazaar.sell(), multiplier);
                    addBazaarLine(replaced, "Bazaar Insta-Buy", bazaar.instaBuy(), multiplier);
                    addBazaarLine(replaced, "Bazaar Insta-Sell", bazaar.instaSell(), multiplier);
                } else if (itemPrice.showAhPrice.getValue()) {
                    Double lowestBin = ItemPriceManager.getLowestBin(itemId);
                    if (lowestBin != null) {
                        addPriceSectionSpacer(replaced);
                        replaced.add(class_2561.method_43470("§b§lLowest BIN: §6" + ItemPriceManager.formatCoins(lowestBin)));
                    }
                }
            }
        }
        ItemQualityTooltip.appendQualityBonus(replaced, stack);
        cir.setReturnValue(replaced);
    }

    /**
     * Needs the exact title text "Party Finder"; a null client, screen or title counts as not on
     * that screen.
     */
    private static boolean isPartyFinderScreen(class_310 client) {
        if (client == null || client.field_1755 == null || client.field_1755.method_25440() == null) {
            return false;
        }
        return "Party Finder".equals(client.field_1755.method_25440().getString());
    }

    private static void addBazaarLine(List<class_2561> tooltip, String label, Double price, int multiplier) {
        if (price == null) {
            return;
        }
        // The multiplier is floored at 1; a price of 2.5 with a multiplier of 64 is shown as
        // 160.0.
        double shown = price * Math.max(1, multiplier);
        tooltip.add(class_2561.method_43470("§b§l" + label + ": §6" + ItemPriceManager.formatCoins(shown)));
    }

    /**
     * Adds one blank line before a price section, unless the tooltip is empty or already ends in a
     * blank line, so blank lines never stack up.
     */
    private static void addPriceSectionSpacer(List<class_2561> tooltip) {
        if (tooltip.isEmpty()) {
            return;
        }
        class_2561 last = tooltip.get(tooltip.size() - 1);
        if (last.getString().isEmpty()) {
            return;
        }
        tooltip.add(class_2561.method_43470(""));
    }
}
