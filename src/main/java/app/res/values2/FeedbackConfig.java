package app.res.values2;

/**
 * View ids of the media selector's folder list, equal to the R values.
 */
public final class FeedbackConfig {

    private FeedbackConfig() {
    }

    public static final int folderRecyclerView = com.dalveren.foody.driver.R.id.folder_recycler_view;
    public static final int folderName = com.dalveren.foody.driver.R.id.folder_name;
}
