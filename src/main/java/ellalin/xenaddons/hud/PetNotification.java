/*
 * Keeps a title, subtitle and tick countdown for a timed notification: show stores both texts and
 * sets the countdown, each tick call lowers it by one but never below zero, and isActive is true
 * only while enabled is set and ticks remain, so a non-positive duration is never active.
 */
package ellalin.xenaddons.hud;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public final class PetNotification {
    private class_2561 title = class_2561.method_43473();
    private class_2561 subtitle = class_2561.method_43473();
    private int ticksLeft = 0;

    public float scale = 2.5f;
    public int yOffset = -20;
    public boolean enabled = true;

    public void show(class_2561 title, class_2561 subtitle, int durationTicks) {
        this.title = title;
        this.subtitle = subtitle;
        this.ticksLeft = durationTicks;
    }

    public void tick() {
        if (ticksLeft > 0) {
            ticksLeft--;
        }
    }

    public boolean isActive() {
        return enabled && ticksLeft > 0;
    }

    public class_2561 getTitle() {
        return title;
    }

    public class_2561 getSubtitle() {
        return subtitle;
    }
}
