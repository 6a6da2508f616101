package sdkinfo;

/**
 * The SDK-versions page's layouts, equal to the R values.
 */
public final class AppConfigProvider {

    private AppConfigProvider() {
    }

    public static final int ACTIVITY_LAYOUT = com.dalveren.foody.driver.R.layout.sdkversions_activity_sdk_versions;
    public static final int ITEM_LAYOUT = com.dalveren.foody.driver.R.layout.sdkversions_item_sdk_info;
}
