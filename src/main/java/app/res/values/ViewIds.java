package app.res.values;

/**
 * Resource ids read by name, equal to the R values.
 */
public final class ViewIds {

    private ViewIds() {
    }

    public static final int footerText = com.dalveren.foody.driver.R.id.footer_text;
    public static final int image = com.dalveren.foody.driver.R.id.image;
    public static final int loadingList = com.dalveren.foody.driver.R.id.loading_list;
    public static final int message = com.dalveren.foody.driver.R.id.message;
    public static final int progress = com.dalveren.foody.driver.R.id.progress;
    public static final int progressList = com.dalveren.foody.driver.R.id.progress_list;
    public static final int subtitleText = com.dalveren.foody.driver.R.id.subtitle_text;
    public static final int titleText = com.dalveren.foody.driver.R.id.title_text;
}
