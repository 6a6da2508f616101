/*
 * Exposes one drawable resource id as a static int assigned in a static initializer.
 */
package app.res.drawables;

public final class IconRes {

    static {
        iconPlaceholder = 0x7f08045e;
    }

    public static final int iconPlaceholder;
}
