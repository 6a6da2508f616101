package resid;

/**
 * View ids of the media toast layout (media_toast_view), equal to the R values.
 */
public final class ToastViewIds {

    private ToastViewIds() {
    }

    public static final int toastContainer = com.dalveren.foody.driver.R.id.toastContainer;
    public static final int toastIcon = com.dalveren.foody.driver.R.id.toastIcon;
    public static final int toastMessage = com.dalveren.foody.driver.R.id.toastMessage;
}
