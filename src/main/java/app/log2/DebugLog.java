/*
 * Wraps android.util.Log so that each level writes only when debugEnabled is true and the message
 * is non-null. In every other case it returns -1 instead of Log's result.
 */
package app.log2;

import android.util.Log;

public final class DebugLog {

    /**
     * Defaults to false, so nothing is logged until a caller sets it.
     */
    public static boolean debugEnabled;

    public static int debug(String tag, String msg) {
        return debugEnabled && msg != null ? Log.d(tag, msg) : -1;
    }

    public static int error(String tag, String msg) {
        return debugEnabled && msg != null ? Log.e(tag, msg) : -1;
    }

    public static int info(String tag, String msg) {
        return debugEnabled && msg != null ? Log.i(tag, msg) : -1;
    }

    public static int verbose(String tag, String msg) {
        return debugEnabled && msg != null ? Log.v(tag, msg) : -1;
    }

    public static int warn(String tag, String msg) {
        return debugEnabled && msg != null ? Log.w(tag, msg) : -1;
    }
}
