package mediacore;

/**
 * Resource ids read by name, equal to the R values.
 */
public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int GALLERY_SMALL_WIDGET = com.dalveren.foody.driver.R.layout.gallery_small_widget;
}
