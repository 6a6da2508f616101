package res;

/**
 * Resource ids read by name, equal to the R values.
 */
public final class StringIds {

    private StringIds() {
    }

    public static final int dataUsageWarning = com.dalveren.foody.driver.R.string.data_usage_warning;
    public static final int media_network_exception = com.dalveren.foody.driver.R.string.media_network_exception;
    public static final int media_picture_loading_retry = com.dalveren.foody.driver.R.string.media_picture_loading_retry;
    public static final int networkUnavailable = com.dalveren.foody.driver.R.string.network_unavailable;
    public static final int noNetwork = com.dalveren.foody.driver.R.string.no_network;
    public static final int ssz_data_usage_hint = com.dalveren.foody.driver.R.string.ssz_data_usage_hint;
    public static final int ssz_network_disconnected = com.dalveren.foody.driver.R.string.ssz_network_disconnected;
}
