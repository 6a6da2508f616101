package app.log5;

import android.util.Log;

/**
 * Utils class for logging wrapper.
 */
public final class LogHelper {

    /**
     * @param logger caller logger
     * @param tag    tag for logging
     * @param msg    message to log
     */
    public static void debug(AppConfigProvider logger, String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(AppConfigProvider logger, String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void errorWithThrowable(AppConfigProvider logger, String tag, String msg, Throwable tn) {
        Log.e(tag, msg, tn);
    }
}
