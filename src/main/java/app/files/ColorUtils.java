/*
 * Converts between "#RRGGBB" or "#AARRGGBB" strings and packed ARGB ints.
 */
package app.files;

import android.graphics.Color;

public class ColorUtils {
    public static int parseColor(String colorString) {
        int color = Color.RED;
        if (colorString.length() > 1 && colorString.charAt(0) == '#') {
            // Non-hex text throws NumberFormatException. For "#336699" the OR below sets alpha to
            // opaque, giving 0xFF336699, and lengths other than 7 or 9 return red.
            long l = Long.parseLong(colorString.substring(1), 16);
            if (colorString.length() == 7) {
                l |= 0xFFFFFFFFFF000000L;
            } else {
                if (colorString.length() != 9) {
                    return color;
                }
            }
            color = (int) l;
        }
        return color;
    }

    public static String formatColor(int color) {
        // Always gives eight uppercase digits, so Color.RED becomes "#FFFF0000".
        return String.format("#%08X", (0xFFFFFFFF & color));
    }
}
