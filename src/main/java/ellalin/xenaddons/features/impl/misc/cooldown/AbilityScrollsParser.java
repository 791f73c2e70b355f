/*
 * Reads the ability scrolls stored in an item stack's custom data and turns them into a set of
 * ItemAbility values. It takes the ExtraAttributes compound, or the root when that compound is
 * absent. It reads a list under "ability_scroll" or "ABILITY_SCROLL", upper-cases each entry and
 * keeps the three known tokens. When all three are present, the set is replaced by WITHER_IMPACT
 * alone.
 */
package ellalin.xenaddons.features.impl.misc.cooldown;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_9279;

@Environment(EnvType.CLIENT)
final class AbilityScrollsParser {
    private AbilityScrollsParser() {}

    static Set<ItemAbility> getAllAbilityScrolls(class_1799 stack) {
        Set<ItemAbility> out = new HashSet<>();
        // A null or empty stack, or missing custom data, yields an empty mutable set rather than
        // null.
        if (stack == null || stack.method_7960()) return out;

        class_9279 customData = stack.method_58694(net.minecraft.class_9334.field_49628);
        if (customData == null) return out;
        class_2487 root = customData.method_57461();
        if (root == null) return out;

        // Fall back to the root tag when there is no ExtraAttributes compound.
        class_2487 extra = root.method_10562("ExtraAttributes").orElse(root);

        // The upper-case key is tried only when the lower-case list is absent; a present but empty
        // lower-case list returns early without checking the other key.
        class_2499 scrolls = extra.method_10554("ability_scroll").orElseGet(() -> extra.method_10554("ABILITY_SCROLL").orElse(null));
        if (scrolls == null || scrolls.isEmpty()) return out;

        for (net.minecraft.class_2520 element : scrolls) {
            // An element with no string value becomes "" and falls through to default. Locale.ROOT
            // keeps the upper-casing independent of the system locale.
            String token = element.method_68658().orElse("").toUpperCase(java.util.Locale.ROOT);
            switch (token) {
                case "WITHER_SHIELD" -> out.add(ItemAbility.WITHER_SHIELD_SCROLL);
                case "SHADOW_WARP" -> out.add(ItemAbility.SHADOW_WARP_SCROLL);
                case "IMPLOSION" -> out.add(ItemAbility.IMPLOSION_SCROLL);
                default -> {
                }
            }
        }

        // For example, tokens wither_shield, SHADOW_WARP and implosion give three scrolls, which
        // collapse to the single combined ability; any two of them stay as separate entries.
        if (out.contains(ItemAbility.WITHER_SHIELD_SCROLL) && out.contains(ItemAbility.SHADOW_WARP_SCROLL) && out.contains(ItemAbility.IMPLOSION_SCROLL)) {
            out.clear();
            out.add(ItemAbility.WITHER_IMPACT);
        }

        return out;
    }
}
