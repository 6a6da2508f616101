package app.files;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Whether the activity behind a context is gone, so that dialogs and views are not shown on a dead window.
 */
public class ActivityUtils {

    /**
     * True for a null context, and for an activity (or a wrapper of one) that is finishing or destroyed.
     */
    public static boolean isActivityGone(Context context) {
        if (context == null) {
            return true;
        }
        Context base = context;
        while (base instanceof ContextWrapper && !(base instanceof Activity)) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        if (base instanceof Activity) {
            Activity activity = (Activity) base;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }
}
