package app.filepreview;

import com.dalveren.foody.driver.R;

/**
 * View ids that the toast (toast_with_icon) and the loading overlay (include_horizontal_album_layout) are read by.
 */
public final class ToastViewIds {

    private ToastViewIds() {
    }

    public static final int toastViewIconId = R.id.toast_icon;
    public static final int toastViewTextId = R.id.toast_message;
    public static final int progressWheel = R.id.progress_wheel;
    public static final int progressText = R.id.progress_text;
    /** The activity's content frame, which the loading overlay is added to. */
    public static final int frameLayout = android.R.id.content;
}
