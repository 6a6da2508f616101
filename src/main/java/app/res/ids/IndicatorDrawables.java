package app.res.ids;

/**
 * The image browser's page dots, equal to the R values.
 */
public final class IndicatorDrawables {

    private IndicatorDrawables() {
    }

    public static final int activeDot = com.dalveren.foody.driver.R.drawable.camera_indicator_dot_active;
    public static final int inactiveDot = com.dalveren.foody.driver.R.drawable.camera_indicator_dot_inactive;
}
