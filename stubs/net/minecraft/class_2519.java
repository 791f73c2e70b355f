// Stand-in for Minecraft's NBT string (class_2519): a string value, NBT type id 8.
package net.minecraft;

import java.util.Optional;

public record class_2519(String comp_3831) implements class_2520 {
    public byte method_10711() {
        return 8;
    }

    public Optional<String> method_68658() {
        return Optional.of(comp_3831);
    }
}
