package res;

/**
 * Drawables read by name, equal to the R values.
 */
public final class DrawableIds {

    private DrawableIds() {
    }

    public static final int closeIcon = com.dalveren.foody.driver.R.drawable.close_icon;
    public static final int magicPlaceholder = com.dalveren.foody.driver.R.drawable.media_placeholder;
    public static final int selectIcon = com.dalveren.foody.driver.R.drawable.scan_select_icon;
}
