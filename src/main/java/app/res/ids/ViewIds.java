package app.res.ids;

/**
 * Resource ids read by name, equal to the R values.
 */
public final class ViewIds {

    private ViewIds() {
    }

    public static final int aspectRatioLayout = com.dalveren.foody.driver.R.id.aspect_ratio_layout;
    public static final int textureView = com.dalveren.foody.driver.R.id.texture_view;
}
