// Stand-in for Minecraft's SoundInstance (class_1113): a sound to play, with volume and pitch.
package net.minecraft;

public class class_1113 {
    public final class_2960 id;
    public final float volume;
    public final float pitch;

    public class_1113(class_2960 id, float volume, float pitch) {
        this.id = id;
        this.volume = volume;
        this.pitch = pitch;
    }

    // id
    public class_2960 method_4775() {
        return id;
    }
}
