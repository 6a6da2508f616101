package app.resid;

/**
 * View ids of the media loading layout (media_loading_view), equal to the R values.
 */
public final class LoadingViewIds {

    private LoadingViewIds() {
    }

    public static final int dot_one = com.dalveren.foody.driver.R.id.dot_one;
    public static final int dot_two = com.dalveren.foody.driver.R.id.dot_two;
    public static final int dot_three = com.dalveren.foody.driver.R.id.dot_three;
    public static final int tv_loading_tip = com.dalveren.foody.driver.R.id.tv_loading_tip;
}
