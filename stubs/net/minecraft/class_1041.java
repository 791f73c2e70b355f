// Stand-in for Minecraft's Window (class_1041): the GLFW window handle, its size and the GUI scale.
package net.minecraft;

public class class_1041 {
    private final long handle;
    private final int width, height, scale;

    public class_1041(long handle, int width, int height, int scale) {
        this.handle = handle;
        this.width = width;
        this.height = height;
        this.scale = scale;
    }

    // handle
    public long method_4490() { return handle; }
    // framebuffer width, height
    public int method_4480() { return width; }
    public int method_4507() { return height; }
    // scaled (GUI) width, height
    public int method_4486() { return width / scale; }
    public int method_4502() { return height / scale; }

    // GUI scale factor
    public double method_4495() { return scale; }
}
