package sdkinfo;

/**
 * Resource ids read by name, equal to the R values.
 */
public final class ViewIds {

    private ViewIds() {
    }

    public static final int RECYCLER_VIEW = com.dalveren.foody.driver.R.id.recycler_view;
    public static final int SEARCH_INPUT = com.dalveren.foody.driver.R.id.search_input;
}
