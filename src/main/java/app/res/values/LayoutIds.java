package app.res.values;

/**
 * Resource ids read by name, equal to the R values.
 */
public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int cardPreview = com.dalveren.foody.driver.R.layout.card_preview;
    public static final int loadingList = com.dalveren.foody.driver.R.layout.loading_list;
    public static final int progressList = com.dalveren.foody.driver.R.layout.progress_list;
    public static final int text = com.dalveren.foody.driver.R.layout.text;
    public static final int textBlock = com.dalveren.foody.driver.R.layout.text_block;
}
