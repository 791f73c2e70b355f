/*
 * Holds three values of independent types that are fixed at construction. The getters return them
 * as stored, and there are no setters, so a Triple's fields cannot be reassigned.
 */
package ellalin.xenaddons.features.impl.dungeons.secretroutes.multistorage;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class Triple<A, B, C> {
    private final A one;
    private final B two;
    private final C three;

    public Triple(A one, B two, C three) {
        this.one = one;
        this.two = two;
        this.three = three;
    }

    public A getOne() { return one; }
    public B getTwo() { return two; }
    public C getThree() { return three; }
}
