// Stand-in for Minecraft's SoundManager (class_1144): playing a sound prints "[sound] <id> <volume> <pitch>".
package net.minecraft;

public class class_1144 {
    public void play(class_1113 sound) {
        class_310.OUT.add("[sound] " + sound.method_4775() + " " + sound.volume + " " + sound.pitch);
    }
}
