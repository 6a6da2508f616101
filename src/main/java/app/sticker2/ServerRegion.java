package app.sticker2;

import com.dalveren.foody.driver.R;

/**
 * Strings of the sticker picker's failed and offline states.
 */
public final class ServerRegion {
    public static final int loadFailedText = R.string.load_failed;
    public static final int noNetworkText = R.string.network_error_title;
    public static final int retryText = R.string.media_sdk_btn_retry;

    private ServerRegion() {
    }
}
