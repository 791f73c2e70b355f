// Stand-in for Minecraft's NBT element (class_2520): the base of every NBT value, with its type id
// and the string / compound views (empty unless the value is one).
package net.minecraft;

import java.util.Optional;

public interface class_2520 {
    byte method_10711();

    default Optional<String> method_68658() {
        return Optional.empty();
    }

    default Optional<class_2487> method_68571() {
        return Optional.empty();
    }
}
