package app.log4;

import android.util.Log;

import androidx.annotation.NonNull;

public final class AppLogger {

    @NonNull
    public static String TAG = "Logger";

    /**
     * Starts as the no-op logger, so calls made before a real logger is assigned are discarded.
     */
    public static AbstractLogger logger = LogDefaults.NO_OP_LOGGER;

    public static LoggerConfig defaultValue = LogDefaults.DEFAULT_VALUE;

    public static void debug(String tag, String message) {
        log(Log.DEBUG, tag, message, null);
    }

    public static void error(String tag, String message) {
        log(Log.ERROR, tag, message, null);
    }

    public static void error(String tag, String message, Throwable throwable) {
        log(Log.ERROR, tag, message, throwable);
    }

    @NonNull
    public static String formatMessage(String tag, String message) {
        // A null tag gives the bare message, or "" when that is also null; a tag with a null
        // message prints "[tag]: null".
        return tag == null ? (message == null ? "" : message) : ("[" + tag + "]: " + message);
    }

    public static void info(String tag, String message) {
        log(Log.INFO, tag, message, null);
    }

    public static void log(int level, String tag, String message, Throwable throwable) {
        logger.log(level, TAG, tag, message, throwable);
    }

    public static void verbose(String tag, String message) {
        log(Log.VERBOSE, tag, message, null);
    }

    /**
     * Passes a null tag, so the message is logged without the bracketed prefix.
     */
    public static void warn(String message) {
        log(Log.WARN, null, message, null);
    }

    public static void warn(String tag, String message) {
        log(Log.WARN, tag, message, null);
    }

    public static void warn(String tag, String message, Throwable throwable) {
        log(Log.WARN, tag, message, throwable);
    }
}
