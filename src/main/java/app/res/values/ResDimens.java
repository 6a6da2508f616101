/*
 * Integer constants naming two dimension resource IDs for callers.
 */
package app.res.values;

public final class ResDimens {
    public static final int pageHorizontalMargin  = 0x7f070404;
    public static final int previewPadding        = 0x7f07041b;
}
