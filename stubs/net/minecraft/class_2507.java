// Stand-in for Minecraft's NBT I/O (class_2507): reads the binary NBT format from a gzip stream
// (root compound; byte, short, int, long, float, double, string, list, compound and the array types).
package net.minecraft;

import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * The tracker argument is ignored here, so neither the bytes read nor the nesting depth is capped,
 * unlike Minecraft, whose NbtSizeTracker can limit both; byte, int and long arrays come back as a
 * private record with no typed getters.
 */
public final class class_2507 {
    // readCompressed
    public static class_2487 method_10629(InputStream stream, class_2505 tracker) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(stream)))) {
            if (in.readByte() != 10) {
                throw new IOException("Root tag must be a compound");
            }
            in.readUTF();
            return (class_2487) read(in, (byte) 10);
        }
    }

    private static class_2520 read(DataInput in, byte type) throws IOException {
        switch (type) {
            case 1: return new class_2481(in.readByte());
            case 2: return new class_2516(in.readShort());
            case 3: return new class_2497(in.readInt());
            case 4: return new class_2503(in.readLong());
            case 5: return new class_2494(in.readFloat());
            case 6: return new class_2489(in.readDouble());
            case 7: {
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                return new ArrayTag(type, bytes);
            }
            case 8: return new class_2519(in.readUTF());
            case 9: {
                byte elementType = in.readByte();
                int size = in.readInt();
                class_2499 list = new class_2499();
                for (int i = 0; i < size; i++) {
                    list.add(read(in, elementType));
                }
                return list;
            }
            case 10: {
                class_2487 compound = new class_2487();
                for (byte t = in.readByte(); t != 0; t = in.readByte()) {
                    compound.method_10566(in.readUTF(), read(in, t));
                }
                return compound;
            }
            case 11: {
                int[] ints = new int[in.readInt()];
                for (int i = 0; i < ints.length; i++) ints[i] = in.readInt();
                return new ArrayTag(type, ints);
            }
            case 12: {
                long[] longs = new long[in.readInt()];
                for (int i = 0; i < longs.length; i++) longs[i] = in.readLong();
                return new ArrayTag(type, longs);
            }
            default: throw new IOException("Unknown NBT type " + type);
        }
    }

    /** Byte, int and long arrays (types 7, 11, 12): kept as read; the mod never looks inside them. */
    private record ArrayTag(byte method_10711, Object values) implements class_2520 {
    }
}
