package app.res.values2;

/**
 * Layouts of the media selector, equal to the R values.
 */
public final class LayoutRes {

    private LayoutRes() {
    }

    public static final int activity_media_selector = com.dalveren.foody.driver.R.layout.activity_media_selector;
}
