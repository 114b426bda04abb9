/*
 * Classifies a color as dark or light by its YUV luma, then picks white or black as a contrasting
 * foreground.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.ColorMatrix;

public class ColorUtils {

    static int[] toYuv(int color) {
        final ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setRGB2YUV();
        final float[] m = colorMatrix.getArray();
        final int r = Color.red(color);
        final int g = Color.green(color);
        final int b = Color.blue(color);
        final int[] yuvColor = new int[3];
        // The ColorMatrix array is a 4x5 row-major matrix, so indices 0-2, 5-7 and 10-12 hold the
        // RGB weights of the Y, U and V rows. U and V are shifted by 127 to sit around the middle
        // of the range.
        yuvColor[0] = roundToInt(m[0] * r + m[1] * g + m[2] * b);
        yuvColor[1] = roundToInt(m[5] * r + m[6] * g + m[7] * b) + 127;
        yuvColor[2] = roundToInt(m[10] * r + m[11] * g + m[12] * b) + 127;
        return yuvColor;
    }

    public static int isDarkColor(int color) {
        final int[] yuvColor = toYuv(color);
        return (yuvColor[0]) < 127 ? 1 : 0;
    }

    public static int getContrastColor(int color) {
        if(isDarkColor(color)==1){
            return Color.WHITE;
        } else {
            return Color.BLACK;
        }
    }
    private static int roundToInt(float d) { return Math.round(d); }
}
