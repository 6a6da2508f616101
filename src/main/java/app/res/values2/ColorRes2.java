/*
 * Exposes two color resource ids as static ints assigned in a static initializer.
 */
package app.res.values2;

public final class ColorRes2 {

    static {
        colorPrimary = 0x7f06005e;
        colorSecondary = 0x7f060066;
    }

    public static final int colorPrimary;
    public static final int colorSecondary;
}
