/*
 * Integer constants naming two theme attribute resource IDs for callers.
 */
package app.res.ids;

public final class ThemeAttrs {
    public static final int themeColorAttr        = 0x7f01006b;
    public static final int themeSizeAttr         = 0x7f01006e;
}
