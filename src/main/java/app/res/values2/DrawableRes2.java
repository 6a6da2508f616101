package app.res.values2;

/**
 * Holds one int id, assigned once when the class initializes.
 */
public final class DrawableRes2 {

    static {
        drawableIcon = 0x7f0803fd;
    }

    public static final int drawableIcon;
}
