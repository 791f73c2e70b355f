// Stand-in for Minecraft's BlockHitResult (class_3965): the block a use aims at.
package net.minecraft;

public class class_3965 {
    private final class_2338 pos;
    public final class_2350 side;

    public class_3965(class_2338 pos, class_2350 side) {
        this.pos = pos;
        this.side = side;
    }

    // block pos
    public class_2338 method_17777() {
        return pos;
    }
}
