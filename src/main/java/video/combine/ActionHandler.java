/*
 * Filters event bundles from the camera and passes accepted actions to dispatchAction, which logs
 * the action and can report a text result through the callback's onFileSaved.
 */
package video.combine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.log3.MediaLog;

public class ActionHandler {

    public static void dispatchAction(Context context, long action, EventCallback callback) {
        StringBuilder error = new StringBuilder();
        MediaLog.logDebug("ALDEN", "doHandleSTAction:" + action);
        String exception = error.toString();
        if (!TextUtils.isEmpty(exception)) callback.onFileSaved(exception);
    }

    public static void handleActionBundle(Context context, Bundle evt, EventCallback callback) {
        // Only bundles with ATYPE 1 and a positive ACTION get through. The -1 defaults turn
        // missing keys into rejections.
        if (context == null || evt == null) return;
        int type = evt.getInt("ATYPE", -1);
        if (type != 1) return;
        long action = evt.getLong("ACTION", -1L);
        if (action <= 0) return;
        dispatchAction(context, action, callback);
    }
}
