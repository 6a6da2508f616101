package video.events;

import android.os.Bundle;

import app.log3.MediaLog;

/**
 * The common handling of a numbered play event that a page's listener receives: it is logged with
 * the listener that got it, the extras spelled out.
 */
public final class PlayEventDispatcher {
    private static final String TAG = "PlayEventDispatcher";

    private PlayEventDispatcher() {
    }

    public static void dispatchPlayEvent(PlayEventListener listener, int event, Bundle extra) {
        MediaLog.logDebug(TAG, "onPlayEvent " + event + " -> " + listener.getClass().getName()
                + (extra == null ? "" : " " + extra));
    }
}
