package ellalin.xenaddons.features.impl.misc.cooldown;

import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;

/**
 * Abilities whose cooldowns are tracked. Each one has its cooldown in seconds, the colour its
 * countdown is drawn in and whether a right click (else a left click) triggers it.
 */
@Environment(EnvType.CLIENT)
public enum ItemAbility {
    WITHER_SHIELD_SCROLL(10, AbilityColor.YELLOW, true),
    SHADOW_WARP_SCROLL(10, AbilityColor.DARK_PURPLE, true),
    IMPLOSION_SCROLL(10, AbilityColor.RED, true),
    WITHER_IMPACT(5, AbilityColor.LIGHT_PURPLE, true);

    public final int cooldownSeconds;
    public final AbilityColor color;
    public final boolean rightClick;

    ItemAbility(int cooldownSeconds, AbilityColor color, boolean rightClick) {
        this.cooldownSeconds = cooldownSeconds;
        this.color = color;
        this.rightClick = rightClick;
    }

    /**
     * The abilities a stack carries, read from its ability scrolls.
     */
    public static Set<ItemAbility> getAbilities(class_1799 stack) {
        return AbilityScrollsParser.getAllAbilityScrolls(stack);
    }
}
