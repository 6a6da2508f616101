/*
 * Converts a dp value to pixels with DensityUtils and the app context; the float is cut to an int
 * first, so 2.9 dp is converted as 2.
 */
package app.actionsheet2;

import app.AppContextHolder;

import app.display.DensityUtils;

public final class UnitConverter {
    public static final int toPixels(float f) {
        return DensityUtils.instance.dpToPx(AppContextHolder.accessor.getAppContext(), (int) f);
    }
}
