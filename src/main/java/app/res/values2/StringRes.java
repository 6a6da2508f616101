package app.res.values2;

/**
 * Strings of the media selector, equal to the R values.
 */
public final class StringRes {

    private StringRes() {
    }

    public static final int picker_title = com.dalveren.foody.driver.R.string.picker_title;
    public static final int no_photo_tip = com.dalveren.foody.driver.R.string.no_photo_tip;
}
