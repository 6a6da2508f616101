package pageload;

import android.os.SystemClock;

import app.log3.MediaLog;

/**
 * Times the template page from its creation (start) to its destruction (stop) and logs how long it
 * was open.
 */
public final class PageLoadTracker {
    private static final String TAG = "SSZPageLoadTracker";
    private static long startMillis;

    private PageLoadTracker() {
    }

    public static synchronized void start() {
        startMillis = SystemClock.uptimeMillis();
    }

    public static synchronized void stop() {
        if (startMillis > 0) {
            MediaLog.logDebug(TAG, "template page open for " + (SystemClock.uptimeMillis() - startMillis) + " ms");
            startMillis = 0;
        }
    }
}
