package app.res.values2;

/**
 * Holds one int id, assigned once when the class initializes.
 */
public final class DrawableRes2 {

    static {
        drawableIcon = 0x7f0803fd;
    }

    public static final int drawableIcon;

    // Named members read by callers, equal to the R values.
    public static final int ic_folder_arrow = com.dalveren.foody.driver.R.drawable.ic_folder_arrow;
}
