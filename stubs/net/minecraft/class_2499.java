// Stand-in for Minecraft's NBT list (class_2499): an ordered list of NBT elements, NBT type id 9.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> elements = new ArrayList<>();

    public byte method_10711() {
        return 9;
    }

    public class_2520 get(int index) {
        return elements.get(index);
    }

    public int size() {
        return elements.size();
    }

    public void add(int index, class_2520 element) {
        elements.add(index, element);
    }
}
