/*
 * Client-side drawing helpers for two kinds of output. The first is flat screen drawing through a
 * class_332 context: rectangle borders and plain or centred text. The second is world-space lines
 * and boxes, written as vertices into a buffer taken from a class_4597. The 3D methods unpack an
 * ARGB int into float channels, translate the class_4587 stack by the negated camera position, and
 * then emit vertices that each carry a colour and a normal. drawBox passes the filled or outlined
 * case to one of two private vertex writers, and darken is a standalone colour helper that works
 * in HSB space.
 */
package ellalin.xenaddons.utils;

import java.awt.Color;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;

@Environment(value=EnvType.CLIENT)
public class RenderUtils {
    /**
     * Covers the four edges of the rectangle from (x, y) to (x + width, y + height) with one
     * method_25294 call each, every strip one unit thick and inside the rectangle. The top and
     * bottom strips span the full width and the side strips the full height, so each corner lies
     * in two strips. For x=0, y=0, width=10, height=5 the strips are row 0, row 4, column 0 and
     * column 9.
     */
    public static void drawBorder(class_332 context, int x, int y, int width, int height, int color) {
        context.method_25294(x, y, x + width, y + 1, color);
        context.method_25294(x, y + height - 1, x + width, y + height, color);
        context.method_25294(x, y, x + 1, y + height, color);
        context.method_25294(x + width - 1, y, x + width, y + height, color);
    }

    /**
     * The shadow flag picks between method_25303 and method_51433, and the latter is given an
     * explicit false as its last argument.
     */
    public static void drawText(class_332 context, class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        if (shadow) {
            context.method_25303(textRenderer, text, x, y, color);
        } else {
            context.method_51433(textRenderer, text, x, y, color, false);
        }
    }

    public static void drawCenteredText(class_332 context, class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        // Shifts the left edge by half of textWidth using integer division. A 51-wide string at
        // x=100 starts at 100 - 25 = 75, so odd widths sit half a unit right of true centre.
        int textWidth = textRenderer.method_1727(text);
        RenderUtils.drawText(context, textRenderer, text, x - textWidth / 2, y, color, shadow);
    }

    /**
     * Keeps the alpha byte, hue and saturation, and scales HSB brightness by 0.8. For example,
     * 0x80FF0000 is hue 0, saturation 1, brightness 1. Its brightness becomes 0.8, HSBtoRGB yields
     * 0xFFCC0000, and the low 24 bits 0xCC0000 joined with the original 0x80 alpha give
     * 0x80CC0000.
     */
    public static int darken(int color) {
        float[] hsv = new float[3];
        Color.RGBtoHSB(color >> 16 & 0xFF, color >> 8 & 0xFF, color & 0xFF, hsv);
        hsv[2] = hsv[2] * 0.8f;
        // HSBtoRGB always fills the top byte with 0xFF, so that byte is masked off and the input's
        // own alpha byte is ORed back in.
        return color & 0xFF000000 | Color.HSBtoRGB(hsv[0], hsv[1], hsv[2]) & 0xFFFFFF;
    }

    public static void drawLine(class_4587 matrices, class_4597 consumers, class_243 cameraPos, class_243 start, class_243 end, int color, float width) {
        // Each byte of the ARGB int is scaled to the range 0 to 1.
        float a = (float)(color >> 24 & 0xFF) / 255.0f;
        float r = (float)(color >> 16 & 0xFF) / 255.0f;
        float g = (float)(color >> 8 & 0xFF) / 255.0f;
        float b = (float)(color & 0xFF) / 255.0f;
        // An alpha byte of zero is read as fully opaque, so a colour written as plain 0xRRGGBB,
        // such as 0x00FF00, still shows; drawBox uses 0.5 for the same case.
        if (a == 0.0f) {
            a = 1.0f;
        }
        class_4588 buffer = consumers.method_73477(class_1921.method_23594());
        matrices.method_22903();
        // The origin moves to start minus the camera position, so the first vertex is (0, 0, 0)
        // and the second is the start-to-end offset. The translation sits between the method_22903
        // and method_22909 calls that enclose it.
        matrices.method_22904(start.field_1352 - cameraPos.field_1352, start.field_1351 - cameraPos.field_1351, start.field_1350 - cameraPos.field_1350);
        Matrix4f matrix = matrices.method_23760().method_23761();
        float dx = (float)(end.field_1352 - start.field_1352);
        float dy = (float)(end.field_1351 - start.field_1351);
        float dz = (float)(end.field_1350 - start.field_1350);
        // The line shader widens the line across its normal, so the normal is the line's direction.
        float length = (float)Math.sqrt(dx * dx + dy * dy + dz * dz);
        // For start (0, 0, 0) and end (3, 4, 0) the length is 5 and the normal is (0.6, 0.8, 0);
        // both vertices carry that same normal.
        float nx = dx / length, ny = dy / length, nz = dz / length;
        buffer.method_22918(matrix, 0.0f, 0.0f, 0.0f).method_22915(r, g, b, a).method_22914(nx, ny, nz);
        buffer.method_22918(matrix, dx, dy, dz).method_22915(r, g, b, a).method_22914(nx, ny, nz);
        matrices.method_22909();
    }

    public static void drawBox(class_4587 matrices, class_4597 consumers, class_243 cameraPos, class_238 box, int color, boolean filled) {
        float a = (float)(color >> 24 & 0xFF) / 255.0f;
        float r = (float)(color >> 16 & 0xFF) / 255.0f;
        float g = (float)(color >> 8 & 0xFF) / 255.0f;
        float b = (float)(color & 0xFF) / 255.0f;
        if (a == 0.0f) {
            a = 0.5f;
        }
        // Filled boxes use the method_49042 layer, while outlines use the same method_23594 layer
        // as drawLine.
        class_4588 buffer = consumers.method_73477(filled ? class_1921.method_49042() : class_1921.method_23594());
        matrices.method_22903();
        // Only the camera position is subtracted here, so both vertex writers place the box's own
        // coordinates directly.
        matrices.method_22904(-cameraPos.field_1352, -cameraPos.field_1351, -cameraPos.field_1350);
        Matrix4f matrix = matrices.method_23760().method_23761();
        if (filled) {
            RenderUtils.drawBoxFaces(matrix, buffer, box, r, g, b, a);
        } else {
            RenderUtils.drawBoxOutline(matrix, buffer, box, r, g, b, a);
        }
        matrices.method_22909();
    }

    /**
     * Writes 24 vertices as six groups of four, one group per face, in the order minY, maxY, minZ,
     * maxZ, minX, maxX. Each group shares the axis normal pointing out of that face, for example
     * (0, -1, 0) for the minY face.
     */
    private static void drawBoxFaces(Matrix4f matrix, class_4588 buffer, class_238 box, float r, float g, float b, float a) {
        // The six class_238 bounds are narrowed to float to match the vertex calls.
        float minX = (float)box.field_1323;
        float minY = (float)box.field_1322;
        float minZ = (float)box.field_1321;
        float maxX = (float)box.field_1320;
        float maxY = (float)box.field_1325;
        float maxZ = (float)box.field_1324;
        buffer.method_22918(matrix, minX, minY, minZ).method_22915(r, g, b, a).method_22914(0.0f, -1.0f, 0.0f);
        buffer.method_22918(matrix, maxX, minY, minZ).method_22915(r, g, b, a).method_22914(0.0f, -1.0f, 0.0f);
        buffer.method_22918(matrix, maxX, minY, maxZ).method_22915(r, g, b, a).method_22914(0.0f, -1.0f, 0.0f);
        buffer.method_22918(matrix, minX, minY, maxZ).method_22915(r, g, b, a).method_22914(0.0f, -1.0f, 0.0f);
        buffer.method_22918(matrix, minX, maxY, minZ).method_22915(r, g, b, a).method_22914(0.0f, 1.0f, 0.0f);
        buffer.method_22918(matrix, minX, maxY, maxZ).method_22915(r, g, b, a).method_22914(0.0f, 1.0f, 0.0f);
        buffer.method_22918(matrix, maxX, maxY, maxZ).method_22915(r, g, b, a).method_22914(0.0f, 1.0f, 0.0f);
        buffer.method_22918(matrix, maxX, maxY, minZ).method_22915(r, g, b, a).method_22914(0.0f, 1.0f, 0.0f);
        buffer.method_22918(matrix, minX, minY, minZ).method_22915(r, g, b, a).method_22914(0.0f, 0.0f, -1.0f);
        buffer.method_22918(matrix, minX, maxY, minZ).method_22915(r, g, b, a).method_22914(0.0f, 0.0f, -1.0f);
        buffer.method_22918(matrix, maxX, maxY, minZ).method_22915(r, g, b, a).method_22914(0.0f, 0.0f, -1.0f);
        buffer.method_22918(matrix, maxX, minY, minZ).method_22915(r, g, b, a).method_22914(0.0f, 0.0f, -1.0f);
        buffer.method_22918(matrix, minX, minY, maxZ).method_22915(r, g, b, a).method_22914(0.0f, 0.0f, 1.0f);
        buffer.method_22918(matrix, maxX, minY, maxZ).method_22915(r, g, b, a).method_22914(0.0f, 0.0f, 1.0f);
        buffer.method_22918(matrix, maxX, maxY, maxZ).method_22915(r, g, b, a).method_22914(0.0f, 0.0f, 1.0f);
        buffer.method_22918(matrix, minX, maxY, maxZ).method_22915(r, g, b, a).method_22914(0.0f, 0.0f, 1.0f);
        buffer.method_22918(matrix, minX, minY, minZ).method_22915(r, g, b, a).method_22914(-1.0f, 0.0f, 0.0f);
        buffer.method_22918(matrix, minX, minY, maxZ).method_22915(r, g, b, a).method_22914(-1.0f, 0.0f, 0.0f);
        buffer.method_22918(matrix, minX, maxY, maxZ).method_22915(r, g, b, a).method_22914(-1.0f, 0.0f, 0.0f);
        buffer.method_22918(matrix, minX, maxY, minZ).method_22915(r, g, b, a).method_22914(-1.0f, 0.0f, 0.0f);
        buffer.method_22918(matrix, maxX, minY, minZ).method_22915(r, g, b, a).method_22914(1.0f, 0.0f, 0.0f);
        buffer.method_22918(matrix, maxX, maxY, minZ).method_22915(r, g, b, a).method_22914(1.0f, 0.0f, 0.0f);
        buffer.method_22918(matrix, maxX, maxY, maxZ).method_22915(r, g, b, a).method_22914(1.0f, 0.0f, 0.0f);
        buffer.method_22918(matrix, maxX, minY, maxZ).method_22915(r, g, b, a).method_22914(1.0f, 0.0f, 0.0f);
    }

    /**
     * Each edge is two consecutive vertices, giving 12 segments from 24 vertices: four around the
     * bottom, four around the top, then the four vertical edges. This is why every corner of the
     * two rings appears twice. Each vertex carries its edge's direction as the normal.
     */
    private static void drawBoxOutline(Matrix4f matrix, class_4588 buffer, class_238 box, float r, float g, float b, float a) {
        float minX = (float)box.field_1323;
        float minY = (float)box.field_1322;
        float minZ = (float)box.field_1321;
        float maxX = (float)box.field_1320;
        float maxY = (float)box.field_1325;
        float maxZ = (float)box.field_1324;
        buffer.method_22918(matrix, minX, minY, minZ).method_22915(r, g, b, a).method_22914(1.0f, 0.0f, 0.0f);
        buffer.method_22918(matrix, maxX, minY, minZ).method_22915(r, g, b, a).method_22914(1.0f, 0.0f, 0.0f);
        buffer.method_22918(matrix, maxX, minY, minZ).method_22915(r, g, b, a).method_22914(0.0f, 0.0f, 1.0f);
        buffer.method_22918(matrix, maxX, minY, maxZ).method_22915(r, g, b, a).method_22914(0.0f, 0.0f, 1.0f);
        buffer.method_22918(matrix, maxX, minY, maxZ).method_22915(r, g, b, a).method_22914(-1.0f, 0.0f, 0.0f);
        buffer.method_22918(matrix, minX, minY, maxZ).method_22915(r, g, b, a).method_22914(-1.0f, 0.0f, 0.0f);
        buffer.method_22918(matrix, minX, minY, maxZ).method_22915(r, g, b, a).method_22914(0.0f, 0.0f, -1.0f);
        buffer.method_22918(matrix, minX, minY, minZ).method_22915(r, g, b, a).method_22914(0.0f, 0.0f, -1.0f);
        // The top ring repeats the bottom ring's four edges and normals at maxY instead of minY.
        buffer.method_22918(matrix, minX, maxY, minZ).method_22915(r, g, b, a).method_22914(1.0f, 0.0f, 0.0f);
        buffer.method_22918(matrix, maxX, maxY, minZ).method_22915(r, g, b, a).method_22914(1.0f, 0.0f, 0.0f);
        buffer.method_22918(matrix, maxX, maxY, minZ).method_22915(r, g, b, a).method_22914(0.0f, 0.0f, 1.0f);
        buffer.method_22918(matrix, maxX, maxY, maxZ).method_22915(r, g, b, a).method_22914(0.0f, 0.0f, 1.0f);
        buffer.method_22918(matrix, maxX, maxY, maxZ).method_22915(r, g, b, a).method_22914(-1.0f, 0.0f, 0.0f);
        buffer.method_22918(matrix, minX, maxY, maxZ).method_22915(r, g, b, a).method_22914(-1.0f, 0.0f, 0.0f);
        buffer.method_22918(matrix, minX, maxY, maxZ).method_22915(r, g, b, a).method_22914(0.0f, 0.0f, -1.0f);
        buffer.method_22918(matrix, minX, maxY, minZ).method_22915(r, g, b, a).method_22914(0.0f, 0.0f, -1.0f);
        // The vertical edges run from minY to maxY at the four corners, in the order (minX, minZ),
        // (maxX, minZ), (maxX, maxZ), (minX, maxZ), all with normal (0, 1, 0).
        buffer.method_22918(matrix, minX, minY, minZ).method_22915(r, g, b, a).method_22914(0.0f, 1.0f, 0.0f);
        buffer.method_22918(matrix, minX, maxY, minZ).method_22915(r, g, b, a).method_22914(0.0f, 1.0f, 0.0f);
        buffer.method_22918(matrix, maxX, minY, minZ).method_22915(r, g, b, a).method_22914(0.0f, 1.0f, 0.0f);
        buffer.method_22918(matrix, maxX, maxY, minZ).method_22915(r, g, b, a).method_22914(0.0f, 1.0f, 0.0f);
        buffer.method_22918(matrix, maxX, minY, maxZ).method_22915(r, g, b, a).method_22914(0.0f, 1.0f, 0.0f);
        buffer.method_22918(matrix, maxX, maxY, maxZ).method_22915(r, g, b, a).method_22914(0.0f, 1.0f, 0.0f);
        buffer.method_22918(matrix, minX, minY, maxZ).method_22915(r, g, b, a).method_22914(0.0f, 1.0f, 0.0f);
        buffer.method_22918(matrix, minX, maxY, maxZ).method_22915(r, g, b, a).method_22914(0.0f, 1.0f, 0.0f);
    }
}
